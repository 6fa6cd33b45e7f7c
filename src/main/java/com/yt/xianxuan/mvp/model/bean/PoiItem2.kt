package com.yt.xianxuan.mvp.model.bean

import java.io.Serializable

/**
 * Data 地图
 */
data class PoiItem2(
        // 地图api
        var dt: String = "高德地图",
        // 地点类型
        var type: String = "",
        // 地点电话
        var tel: String = "",
        // 地点名称
        var name: String = "",
        // 地点位置
        var address: String = ""
): Serializable
