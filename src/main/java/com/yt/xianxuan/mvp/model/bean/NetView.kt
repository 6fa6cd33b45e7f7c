package com.yt.xianxuan.mvp.model.bean

import java.io.Serializable

/**
 * One enterprise row, in the data's single-letter columns; phone is set by the list screen.
 */
data class NetView(
    var a: String = "",
    var b: String = "",
    var c: String = "",
    var f: String = "",
    var g: String = "",
    var j: String = "",
    var x: String = "",
    var z: String = "",
    var phone: String = ""
) : Serializable
