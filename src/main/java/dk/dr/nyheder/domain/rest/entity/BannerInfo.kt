/*
 * Holds indexes for the top and content banners, the banner list, and two show-flags that arrive
 * as strings and are read as booleans.
 */
package dk.dr.nyheder.domain.rest.entity

import com.google.gson.annotations.SerializedName

data class BannerInfo(
    @SerializedName("topBanner")
    val topBannerIndex: Int,
    @SerializedName("contentBanner")
    val contentBannerIndex: Int,
    @SerializedName("banners")
    val banners: List<Banner>,
    @SerializedName("showTopBanner")
    val showTopBanner: String?,
    @SerializedName("showContentBanner")
    val showContentBanner: String?
) {
    /**
     * Only the exact string "true" counts; null, "false" or "TRUE" all give false.
     */
    val shouldShowContentBanner: Boolean
        get() = "true" == showContentBanner

    val shouldShowTopBanner: Boolean
        get() = "true" == showTopBanner
}
