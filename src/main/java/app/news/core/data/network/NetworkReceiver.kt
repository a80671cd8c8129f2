package app.news.core.data.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

import app.news.core.data.util.Utils

/**
 * Reports connectivity changes to its listener; immediateCheck is true for the state delivered at
 * registration (the sticky broadcast) rather than for a change.
 */
class NetworkReceiver(private val context: Context) : BroadcastReceiver() {

    var listener: NetworkStateListener? = null

    /**
     * isInitialStickyBroadcast separates the registration-time state from a real change;
     * connectivity is read afresh, not from the intent.
     */
    override fun onReceive(context: Context, intent: Intent) {
        listener?.onNetworkStateChanged(isInitialStickyBroadcast, Utils.isNetworkConnected(context))
    }

    /**
     * False when there is no active network, it is not connected, or it is not Wi-Fi.
     */
    fun isOnWifi(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected && networkInfo.type == ConnectivityManager.TYPE_WIFI
    }

    interface NetworkStateListener {
        fun onNetworkStateChanged(immediateCheck: Boolean, connected: Boolean)
    }
}
