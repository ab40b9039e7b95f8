/*
 * Reports whether the active network exists and is connected, querying ConnectivityManager afresh
 * on each call.
 */
package com.pelritro

import android.content.Context
import android.net.ConnectivityManager

class ConnectionHandler(private val context: Context) {
    fun isConnectingToInternet(): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the safe call yields null, which compares as false.
        return cm.activeNetworkInfo?.isConnected == true
    }
}
