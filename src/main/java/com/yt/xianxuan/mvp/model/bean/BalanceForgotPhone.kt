/*
 * Serializable wrapper around a single phone string, empty by default.
 */
package com.yt.xianxuan.mvp.model.bean

import java.io.Serializable

data class BalanceForgotPhone(var phone: String ="") : Serializable
