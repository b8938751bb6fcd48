/*
 * Holds page event key constants and Context helpers that fetch the ConnectivityManager and report
 * whether the active network is connected or connecting.
 */
package network.util

import android.content.Context
import android.net.ConnectivityManager

const val page = "page"
const val pageType = "page_type"

const val eventPageOnResume = "__event_page_on_resume" //PageResume

fun Context.getConnectivityManager(): ConnectivityManager? {
    return getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
}

/**
 * Wifi、移动网络、以太网 均为连接状态
 */
fun Context.isNetworkConnected(): Boolean {
    return applicationContext
        ?.getConnectivityManager()
        ?.let { manager ->
            runCatching { manager.activeNetworkInfo?.isConnectedOrConnecting }.getOrNull()
        } ?: false
}
