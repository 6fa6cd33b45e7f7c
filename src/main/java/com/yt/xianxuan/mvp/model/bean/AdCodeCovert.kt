/*
 * Holds a name with its adcode and citycode, each defaulting to empty.
 */
package com.yt.xianxuan.mvp.model.bean

data class AdCodeCovert(
    var name: String = "",
    var adcode: String = "",
    var citycode: String = ""
)
