package com.yt.xianxuan.mvp.model.bean

import java.io.Serializable

/**
 * Every property has a default, so a no-argument constructor also exists. Serializing needs
 * TokerZd and TokerUser to be Serializable too. With no serialVersionUID declared, adding or
 * removing a field changes the computed ID, so older serialized copies can no longer be read.
 */
data class User(
    //年龄
    var age: String = "",
    //地区
    var area: String = "",
    //余额
    var balance: Double = 0.0,
    //市
    var city: String = "",
    //创建时间
    var createTime: String = "",
    //当前设备
    var currentEquipment: String = "",
    //导出次数
    var exportTimes: Int = 0,
    var fcjr: String = "",
    var frequency: Int = 0,
    //性别
    var gender: String = "",
    //主键
    var id: Int = 0,
    //营业执照
    var businessLicense: String = "",
    //审核
    var toExamine: String = "",
    //邀请码
    var invitationCode: String = "",
    //主营
    var mainBusiness: String = "",
    //会员天数
    var memberDays: Int = 0,
    //会员等级
    var membershipLevel: String = "",
    //名称
    var nickName: String = "",
    //密码
    var password: String = "",
    //手机号
    var phone: String = "",
    //用户头像
    var avatarImg: String = "",
    //省
    var province: String = "",
    //注册地
    var registerLand: String = "",
    //注册机型
    var registeredModel: String = "",
    //短信数量
    var shortMessageNumber: Int = 0,
    //状态
    var status: String = "",
    var tokerZd: List<TokerZd> = listOf(),
    //用户信息
    var tokerUser: TokerUser? = null,
    //修改时间
    var updateTime: String = "",
    //版本号
    var versionNumber: String = "",
    var yd: String = "",
    var startTime: String = "",
    var endTime: String = "",
    var withdrawalPassword: String = ""
) : Serializable
