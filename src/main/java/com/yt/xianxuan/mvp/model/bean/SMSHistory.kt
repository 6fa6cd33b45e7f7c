package com.yt.xianxuan.mvp.model.bean

import java.io.Serializable

// 定义上次发送记录数据模型
data class SMSHistory(
        var createTime: String="",
        var id: String="",
        var phone: String="",
        var tokerSendRecords: List<TokerSendRecords>?=null
) : Serializable
