/*
 * Serializable record of an amount, description, time and nested TokerUser.
 */
package com.yt.xianxuan.mvp.model.bean

import java.io.Serializable

/**
 * money stays text; defaults on every property give it a no-argument constructor.
 */
data class TokerZd(var createTime: String = "",
                   var describes: String = "",
                   var id: Int = 0,
                   var money: String = "",
                   var tokerUser: TokerUser = TokerUser(),
                   var type: Int = 0,
                   var userId: String = "") : Serializable
