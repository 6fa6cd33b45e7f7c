/*
 * Carries the connectivity state; BaseActivity shows a toast when isConnected is false.
 */
package com.yt.xianxuan.event

class NetworkChangeEvent(val isConnected: Boolean)
