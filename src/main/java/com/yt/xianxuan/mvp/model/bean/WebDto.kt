/*
 * Not Serializable; the numeric id and status default to -1.
 */
package com.yt.xianxuan.mvp.model.bean

data class WebDto(var id: Int = -1, var title: String = "", var content: String = "", var status: Int = -1, var imgs: String = "")
