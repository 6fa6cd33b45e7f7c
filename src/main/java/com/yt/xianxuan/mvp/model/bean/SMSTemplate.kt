package com.yt.xianxuan.mvp.model.bean

import java.io.Serializable

/**
 * 短信模板
 */
data class SMSTemplate(
    var content: String = "", // 内容
    var createTime: String = "", // 创建时间
    var id: Int = 0, // 模板id
    var name: String = "", // 模板名称
    var status: String = "", // 状态
    var title: String = "", // 标题
    var updateTime: String = "", // 更新时间
    var userId: String = "",  // 用户id
    var powerAttorney: String = ""//委托书
) : Serializable
