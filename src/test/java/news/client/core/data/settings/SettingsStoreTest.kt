package news.client.core.data.settings

import news.client.core.ui.items.SettingsItem

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsStoreTest {

    private val store = SettingsStore(RuntimeEnvironment.getApplication())

    @Test
    fun partsLeftNullKeepTheirStoredValues() {
        val first = store.load()
        assertTrue(first.autoPlaySettings!!.enabled)
        assertFalse(first.autoPlayMobileNetSettings!!.enabled)
        first.pushSettings!![2].isChecked = true
        first.newspackSettings!![0].isChecked = true
        store.save(NotificationSettings(pushSettings = first.pushSettings, newsSettings = first.newspackSettings))

        store.save(NotificationSettings(null, null, SettingsItem("auto_play", enabled = false),
                SettingsItem("auto_play_mobile_net", enabled = true)))

        val loaded = store.load()
        assertEquals(listOf(false, false, true), loaded.pushSettings!!.map { it.isChecked })
        assertEquals(listOf(true, false), loaded.newspackSettings!!.map { it.isChecked })
        assertFalse(loaded.autoPlaySettings!!.enabled)
        assertTrue(loaded.autoPlayMobileNetSettings!!.enabled)
    }
}
