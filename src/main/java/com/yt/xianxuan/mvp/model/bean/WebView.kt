/*
 * Serializable pair of a title and dictName, both defaulting empty.
 */
package com.yt.xianxuan.mvp.model.bean

import java.io.Serializable

data class WebView(var title: String = "", var dictName: String = "") : Serializable
