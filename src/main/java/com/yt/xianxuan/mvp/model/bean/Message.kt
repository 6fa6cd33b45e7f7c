/*
 * Holds a serializable message; id and createTime have no defaults and must be given.
 */
package com.yt.xianxuan.mvp.model.bean

import java.io.Serializable

data class Message(
    var id: Int,
    var createTime: String,
    var newsContent: String = "",
    var newsTitle: String = "",
    var status: String = ""
) : Serializable
