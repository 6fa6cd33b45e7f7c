package com.yt.xianxuan.mvp.model.bean

import java.io.Serializable

/**
 * 物资
 */
data class Supply(
        var campId: String = "", // 集结地id
        var userid: String = "", // 对应用户id
        var details: String = "",      // 物资描述
        var name: String = "",     // 名称
        var status: String = "",             // 状态
        var imgs: String = "", // 物资图片资源
        var title: String = "",    // 标题
        var mainCamp: String = "",   // 集结点
        var phone:String=""

) : Serializable
