/*
 * Wraps the BannerInfo that the JSON carries under the key "banner".
 */
package dk.dr.nyheder.domain.rest.entity

import com.google.gson.annotations.SerializedName

data class BannerResponse(
    @SerializedName("banner")
    val bannerInfo: BannerInfo
)
