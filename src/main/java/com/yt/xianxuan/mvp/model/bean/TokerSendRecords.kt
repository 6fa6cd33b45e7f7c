/*
 * Holds one send record's id, phone, status and reason, and is Serializable so instances can be
 * written with Java serialization.
 */
package com.yt.xianxuan.mvp.model.bean

import java.io.Serializable

data class TokerSendRecords(
    var id: String="",
    var reason: String = "",
    var phone: String = "",
    var status: String = "",
): Serializable
