/*
 * Serializable withdrawal record; type, status and money all stay text.
 */
package com.yt.xianxuan.mvp.model.bean

import java.io.Serializable

data class WithDraw(var type: String = "", var status: String = "", var money: String = "", var createTime: String = "") : Serializable
