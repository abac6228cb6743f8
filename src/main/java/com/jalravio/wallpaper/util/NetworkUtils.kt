/*
 * Reads connectivity from the active network info. A null context, a missing service or no active
 * network all count as not connected.
 */
package com.jalravio.wallpaper.util

import android.content.Context
import android.net.ConnectivityManager

@Suppress("DEPRECATION")
object NetworkUtils {

    private fun activeNetwork(context: Context?) =
            (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.activeNetworkInfo

    fun isAvailable(context: Context): Boolean = activeNetwork(context)?.isConnected == true

    /**
     * Needs both a connected state and the Wi-Fi type.
     */
    fun isWifiConnected(context: Context?): Boolean =
            activeNetwork(context)?.let { it.isConnected && it.type == ConnectivityManager.TYPE_WIFI } == true
}
