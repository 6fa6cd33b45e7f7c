/*
 * Project id and integer amount must be given; subject and body default empty.
 */
package com.yt.xianxuan.mvp.model.bean

data class PayDto(
        var projectId: Int,
        var totalAmount: Int,
        var subject:String = "",
        var body:String = ""
)
