package com.yt.xianxuan.mvp.model.bean

/**
 * type defaults to "1" when left unset. money stays an unparsed String. The server checks
 * withdrawalPassword against the user's own.
 */
data class WithDrawApply(var type: String = "1", var money: String = "", var withdrawalName: String = "", var withdrawalsAccount: String = "", var withdrawalPassword: String = "")
