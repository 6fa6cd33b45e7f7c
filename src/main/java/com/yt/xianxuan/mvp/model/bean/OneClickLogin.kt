/*
 * Groups location, device, value and token strings for one-click login, each empty by default.
 */
package com.yt.xianxuan.mvp.model.bean

data class OneClickLogin (
        var area:String  = "",
        var city:String  = "",
        var currentEquipment:String  = "",
        var province:String  = "",
        var registeredModel:String  = "",
        var value: String  = "",
        var token:String  = ""
)
