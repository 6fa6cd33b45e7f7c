package com.yt.xianxuan.mvp.model.bean

import java.io.Serializable

/**
 * 发送邮件
 */
data class SendMail(
        var mailbox: String = "",//发送邮箱
        var massId: Int = 0,//群发id
        var tokerRecordDtoList:List< TokerRecord>?=null,//记录列表
        var status: Int = 0// 状态
) : Serializable
