/*
 * Wraps a single string id, empty by default, and is not Serializable.
 */
package com.yt.xianxuan.mvp.model.bean

data class SendResult(
    var id: String = ""
)
