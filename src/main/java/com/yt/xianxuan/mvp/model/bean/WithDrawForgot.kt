/*
 * Serializable holder for a phone number, a code and a new withdrawal password, each defaulting to
 * an empty string.
 */
package com.yt.xianxuan.mvp.model.bean

import java.io.Serializable

class WithDrawForgot(var phone: String = "",
                     var code: String = "",
                     var withdrawalPassword: String = ""
) : Serializable{

}
