/*
 * Holds one bill record; all fields have defaults, with id set to -1, so Bill() builds an empty
 * instance.
 */
package com.yt.xianxuan.mvp.model.bean

import java.io.Serializable

data class Bill(
    var createTime: String = "",
    var describes: String = "",
    var id: Int = -1,
    var orderId: String = "",
    var merchantId: String = "",
    var money: String = "",
    var tokerUser: TokerUser = TokerUser(),
    var type: Int = 0,
    var userId: String = ""
) : Serializable
