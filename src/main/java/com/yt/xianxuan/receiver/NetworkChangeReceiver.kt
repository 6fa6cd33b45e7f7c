/*
 * Answers connectivity broadcasts by posting a NetworkChangeEvent on the default EventBus. A
 * connected result is posted only when it differs from the stored has_network value. A
 * disconnected result is posted on every broadcast. This class only reads hasNetwork and never
 * writes it.
 */
package com.yt.xianxuan.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.yt.xianxuan.event.NetworkChangeEvent
import com.yt.xianxuan.utils.NetWorkUtil
import com.yt.xianxuan.utils.Preference
import org.greenrobot.eventbus.EventBus

class NetworkChangeReceiver : BroadcastReceiver() {
    /**
     * Read through Preference under the key has_network, defaulting to true when nothing is
     * stored.
     */
    private var hasNetwork: Boolean by Preference("has_network", true)
    override fun onReceive(context: Context, intent: Intent) {
        val networkConnected = NetWorkUtil.isNetworkConnected(context)
        if (networkConnected) {
            // networkConnected is true here, so this posts only when hasNetwork is false.
            if (networkConnected != hasNetwork) {
                EventBus.getDefault().post(NetworkChangeEvent(true))
            }
        } else { //无网络
            EventBus.getDefault().post(NetworkChangeEvent(false))
        }
    }
}
