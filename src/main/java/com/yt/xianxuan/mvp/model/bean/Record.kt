/*
 * Holds a Serializable set of string fields and an optional TokerRecord list; every string
 * defaults to empty, but the list defaults to null rather than QFDX's empty list, so readers must
 * null-check it.
 */
package com.yt.xianxuan.mvp.model.bean

import java.io.Serializable

data class Record(
        var id:String="",
        var keyword:String="",
        var createTime:String="",
        var distance:String="",
        var area:String="",
        var city:String="",
        var province:String="",
        var mapType:String="",
        var cityWeight: String = "",//选取的城市图钉权重
        var g: String = "",//所选取的城市经度
        var h: String = "",//所选取的城市维度
        var i: String = "",//所选取的城市在地图上画的圈的大小
        var redCount:String="",
        var tokerRecord:List<TokerRecord>?=null
):Serializable
