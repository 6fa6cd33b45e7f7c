/*
 * Carries a token string plus integer loginType, extending BaseBean and serializable.
 */
package com.yt.xianxuan.mvp.model.bean

import java.io.Serializable

data class TokenResult(
        var token: String = "",
        var loginType: Int = 0,
) :  BaseBean(),Serializable
