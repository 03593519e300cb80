// Stand-in for the maker's library (not to be had here): the network check and the dialog it keeps.
package com.mankirat.approck.lib

import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager

object Utils {
    var alertDialog: Dialog? = null

    @Suppress("DEPRECATION")
    fun hasInternetConnection(context: Context, callback: (Boolean) -> Unit) {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        callback(connectivity?.activeNetworkInfo?.isConnected == true)
    }
}
