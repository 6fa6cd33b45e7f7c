/*
 * Agency row of id, phone, nickname, membership level and serial, all strings.
 */
package com.yt.xianxuan.mvp.model.bean

data class Agency(
    var id: String = "",
    var phone: String = "",
    var nickName: String = "",
    var membershipLevel: String = "", //会员等级
    var serial: String = "" //序号
)
