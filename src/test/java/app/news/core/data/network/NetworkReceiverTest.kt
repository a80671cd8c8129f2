/*
 * Drives NetworkReceiver through simulated connectivity broadcasts under Robolectric and checks
 * both its Wi-Fi query and the connected flags it reports. Each step swaps the shadow
 * ConnectivityManager's active network, broadcasts CONNECTIVITY_ACTION and idles the main looper
 * so the receiver has run before the assertions.
 */
package app.news.core.data.network

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo

import org.robolectric.RuntimeEnvironment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * NetworkInfo, its states and CONNECTIVITY_ACTION are deprecated Android APIs that this test is
 * built on.
 */
@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class NetworkReceiverTest {

    private val context = RuntimeEnvironment.getApplication()
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val reports = mutableListOf<Boolean>()
    private val receiver = NetworkReceiver(context).apply {
        listener = object : NetworkReceiver.NetworkStateListener {
            override fun onNetworkStateChanged(immediateCheck: Boolean, connected: Boolean) {
                reports.add(connected)
            }
        }
    }

    private fun network(type: Int, connected: Boolean) {
        val state = if (connected) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED
        val detailed = if (connected) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED
        shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detailed, type, 0, true, state))
        context.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Broadcasts are delivered on the main looper; without idling it, the receiver would not
        // yet have seen the change.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun reportsConnectivityAndWifiAsTheNetworkChanges() {
        context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))

        network(ConnectivityManager.TYPE_WIFI, true)
        assertTrue(receiver.isOnWifi())

        network(ConnectivityManager.TYPE_MOBILE, true)
        assertFalse(receiver.isOnWifi())

        network(ConnectivityManager.TYPE_WIFI, false)
        assertFalse(receiver.isOnWifi())

        // No active network at all is sent separately, because network() always builds a
        // NetworkInfo.
        shadowOf(connectivityManager).setActiveNetworkInfo(null)
        context.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(receiver.isOnWifi())

        // Four broadcasts give four reports in order: Wi-Fi up, mobile up, Wi-Fi down, no network.
        // The last two report disconnected.
        assertEquals(listOf(true, true, false, false), reports)
    }
}
