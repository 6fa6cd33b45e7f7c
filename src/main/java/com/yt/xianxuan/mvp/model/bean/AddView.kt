/*
 * Serializable holder of an id plus a provider flag, true by default.
 */
package com.yt.xianxuan.mvp.model.bean

import java.io.Serializable

data class AddView(var id: String = "",var isProvider:Boolean = true) : Serializable
