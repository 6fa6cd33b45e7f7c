/*
 * Wraps one mailbox string, which has no default and must be given.
 */
package com.yt.xianxuan.mvp.model.bean

data class MailBox(

    var mailbox: String

)
