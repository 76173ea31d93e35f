/*
 * Connectivity check used to decide between network and local data.
 */
package com.welrolor.maintenance.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * Tells whether the device has a connected network, so view models choose between the server and
 * the local store.
 */
object NetworkUtils {

    /**
     * activeNetworkInfo is deprecated, hence the suppression. A missing service or no active
     * network gives false.
     */
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return connectivityManager?.activeNetworkInfo?.isConnected == true
    }

    /**
     * Gives the same answer as isNetworkAvailable.
     */
    fun isOnline(context: Context): Boolean = isNetworkAvailable(context)
}
