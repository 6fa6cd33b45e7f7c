/*
 * Reports whether the active network is connected; no active network counts as not connected.
 */
package com.yt.xianxuan.utils

import android.content.Context
import android.net.ConnectivityManager

object NetWorkUtil {
    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
