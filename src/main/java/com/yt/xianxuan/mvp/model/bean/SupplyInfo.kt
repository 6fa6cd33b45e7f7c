/*
 * Holds one supply entry as mutable, serializable properties, all defaulted so an instance can be
 * constructed without arguments and filled afterwards.
 */
package com.yt.xianxuan.mvp.model.bean

import java.io.Serializable

/**
 * Only gender (default "1") and isProvider (default true) start non-empty; the numeric fields
 * start at 0.
 */
data class SupplyInfo(

    var campId: String = "",
    var createTime: String = "",
    var deleteTag: Int = 0,
    var id: Int = 0,
    var userid: String = "",
    var details: String = "",
    var name: String = "",
    var status: String = "",
    var imgs: String = "",
    var title: String = "",
    var mainCamp: String = "",
    var phone: String = "",
    var gender: String = "1",
    var views: String = "",
    var updateTime: String = "",

    var isProvider:Boolean =true,

    ) : Serializable
