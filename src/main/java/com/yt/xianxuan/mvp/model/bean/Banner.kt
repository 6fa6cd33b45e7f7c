/*
 * Banner entry with numeric id and sx, plus image, name and link strings.
 */
package com.yt.xianxuan.mvp.model.bean

data class Banner(
    var id: Int = 0,
    var img: String = "",
    var name: String = "",
    var sx: Int = 0,
    var link: String = ""
)
