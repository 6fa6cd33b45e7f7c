/*
 * Holds a new and old password pair, both empty by default.
 */
package com.yt.xianxuan.mvp.model.bean

data class ModifyPasswordDto(
        //新密码
        var newPass: String = "",
        //旧密码
        var oldPass: String = ""
)
