/*
 * Reuses the template viewing screen as a creation form that starts from a new template holding
 * only the cached user's id.
 */
package com.yt.xianxuan.ui.activity

import android.widget.TextView
import com.google.gson.Gson
import com.yt.xianxuan.R
import com.yt.xianxuan.mvp.model.bean.SMSTemplate
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.utils.Preference

/**
 * 新增短信模板: the template form, filled into a new template of the logged-in user, which then
 * waits for review.
 */
class CreateTemplateActivity : LookTemplateActivity() {

    private var localUser: String by Preference("user", "")

    override fun start() {
        findViewById<TextView>(R.id.tv_title).text = "新增模板"
        // Parses the cached user JSON only for its id, which the template stores as a string.
        smsTemplate = SMSTemplate(userId = Gson().fromJson(localUser, User::class.java).id.toString())
    }
}
