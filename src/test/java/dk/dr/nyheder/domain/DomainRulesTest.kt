/*
 * Checks two entity rules on plain objects: banner flags that Gson parses from their string
 * values, and file-type group lookup by name and by extension.
 */
package dk.dr.nyheder.domain

import com.google.gson.Gson
import dk.dr.nyheder.domain.rest.entity.BannerResponse
import dk.dr.nyheder.domain.rest.entity.FileGroup
import dk.dr.nyheder.domain.rest.entity.FileTypes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DomainRulesTest {

    @Test
    fun bannerFlagsCountOnlyTheExactStringTrue() {
        // "true" turns the top flag on while "True" leaves the content flag off; the indices pick
        // banners by position, so 1 gives "b" and 0 gives "a" with height 90.
        val json = """{"banner":{"topBanner":1,"contentBanner":0,"showTopBanner":"true","showContentBanner":"True",
            "banners":[{"name":"a","height":90},{"name":"b"}]}}"""
        val info = Gson().fromJson(json, BannerResponse::class.java).bannerInfo
        assertTrue(info.shouldShowTopBanner)
        assertFalse(info.shouldShowContentBanner)
        assertEquals("b", info.banners[info.topBannerIndex].name)
        assertEquals(90, info.banners[info.contentBannerIndex].height)
    }

    @Test
    fun fileTypesMatchGroupNamesAndExtensionsIgnoringCase() {
        val images = FileGroup(setOf("jpg", "png"), "Image")
        // Two groups match "IMAGE" when case is ignored, and the first one in the list is
        // returned.
        val types = FileTypes(listOf(images, FileGroup(setOf("mp4"), "image"), FileGroup(setOf("mp4"), "Video")))
        assertEquals(images, types.getFileGroup("IMAGE"))
        assertNull(types.getFileGroup("audio"))
        assertNull(types.getFileGroup(null))
        assertTrue(images.supportsFileExtension("PNG"))
        assertFalse(images.supportsFileExtension("gif"))
        // A group with a null extension set supports no extension.
        assertFalse(FileGroup(null, "x").supportsFileExtension("jpg"))
    }
}
