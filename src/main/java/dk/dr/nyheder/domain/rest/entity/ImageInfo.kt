/*
 * Describes one image: its pixel size, 0 when not set, plus optional text such as credits and
 * caption.
 */
package dk.dr.nyheder.domain.rest.entity

data class ImageInfo(
        var width:Int = 0,
        var height:Int = 0,
        var copyright:String? = null,
        var photographer:String? = null,
        var url:String? = null,
        var caption:String? = null,
        var display:String? = null)
