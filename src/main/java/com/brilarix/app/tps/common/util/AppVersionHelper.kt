/*
 * Reports whether the active network is connected, returning false when there is no active network
 * at all.
 */
package com.brilarix.app.tps.common.util

import android.content.Context
import android.net.ConnectivityManager

object AppVersionHelper {

    /**
     * 是否有可用网络
     */
    @JvmStatic
    fun isNetworkAvailable(): Boolean {
        // Uses the application context from UiUtils, so callers need no context of their own.
        val cm = UiUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.isConnected == true
    }
}
