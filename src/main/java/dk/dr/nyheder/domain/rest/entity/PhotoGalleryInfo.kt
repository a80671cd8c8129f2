/*
 * Pairs a gallery's image list with an offset, which starts at zero.
 */
package dk.dr.nyheder.domain.rest.entity

data class PhotoGalleryInfo(var offset:Int = 0, var images:List<ImageInfo>? = null)
