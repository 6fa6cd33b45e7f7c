/*
 * Holds paging, filter and sort fields for a query, which default to page 0 with size 20.
 */
package com.yt.xianxuan.mvp.model.bean

data class TokerSupplyQueryCriteria (
    var page: Int=0 ,
    var size: Int=20 ,
    var status :String="",
    var userId:String="",
    var campId:String="",
    var title: String = "",
    var sort: String = "id,desc"
)
