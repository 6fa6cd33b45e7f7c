/*
 * Holds a serializable label and value, plus a sort key and a selection flag that starts false.
 */
package com.yt.xianxuan.mvp.model.bean

import java.io.Serializable

data class Dict(
    var id: String = "",
    var label: String = "",
    var dictSort: String = "",
    var value: String = "",
    var selected: Boolean = false
) : Serializable
