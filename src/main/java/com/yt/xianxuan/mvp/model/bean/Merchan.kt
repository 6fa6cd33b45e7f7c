/*
 * Holds a business license string that defaults to empty.
 */
package com.yt.xianxuan.mvp.model.bean

data class Merchan(
    var businessLicense: String = ""
)
