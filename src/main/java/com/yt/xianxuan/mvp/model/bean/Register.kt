/*
 * Registration payload in which phone, code, password and passwords must be given; gender defaults
 * to "0", registerLand to 烟台市, and the other fields to empty strings.
 */
package com.yt.xianxuan.mvp.model.bean

data class Register(
        var phone:String
        ,var code: String
        ,var password: String
        ,var passwords:String
        ,var city: String=""
        ,var age: String=""
        ,var registerLand: String="烟台市"
        ,var registeredModel: String=""
        ,var versionNumber: String=""
        , var gender: String="0"
        ,var invitationCode: String=""

)
