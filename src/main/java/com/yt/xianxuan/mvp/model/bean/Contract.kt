/*
 * Pairs a name with a phone number, both empty by default.
 */
package com.yt.xianxuan.mvp.model.bean

data class Contract(
    var name: String = "",
    var phone: String = ""
)
