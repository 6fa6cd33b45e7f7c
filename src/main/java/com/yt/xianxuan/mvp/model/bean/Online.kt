package com.yt.xianxuan.mvp.model.bean

import java.io.Serializable

/**
 * Data 客服
 */
data class Online(
        // 昵称
        var name: String = "",
        // 客服类型
        var type:String = "",
        // 客服对应电话号码
        var phone:String = "",
         // 客服对应微信号
        var wechat:String = ""
): Serializable
