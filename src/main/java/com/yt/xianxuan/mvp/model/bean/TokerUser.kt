package com.yt.xianxuan.mvp.model.bean

import java.io.Serializable

/**
{
"id": 0,
"nickName": "string",
"phone": "string",
"password": "string",
"age": 0,
"gender": "string",
"province": "string",
"city": "string",
"area": "string",
"currentEquipment": "string",
"membershipLevel": "string",
"registerLand": "string",
"invitationCode": "string",
"withdrawalPassword": "string",
"yd": "string",
"mainBusiness": "string",
"fcjr": "string",
"registeredModel": "string",
"versionNumber": "string",
"exportTimes": 0,
"shortMessageNumber": 0,
"frequency": 0,
"balance": 0,
"memberDays": 0,
"status": "string",
"createTime": "string",
"updateTime": "string"
}
 */

data class TokerUser (
    var age:Int=0,
    var area:String="",
    var balance:Double=0.0,
    var city:String="",
    var createTime:String="",
    var currentEquipment:String="",
    var exportTimes:Int=0,
    var fcjr:String="",
    var frequency:Int=0,
    var gender:String="",
    var id:Int=0,
    var invitationCode:String="",
    var mainBusiness:String="",
    var memberDays:Int=0,
    var membershipLevel:String="",
    var nickName:String="",
    var password:String="",
    var phone:String="",
    var province:String="",
    var registerLand:String="",
    var registeredModel:String="",
    var shortMessageNumber:Int=0,
    var status:String="",
    var updateTime:String="",
    var versionNumber:String="",
    var yd:String="",
    var withdrawalPassword:String=""
):Serializable
