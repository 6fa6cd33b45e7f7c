/*
 * Displays one Message's title, content and creation time. The caller must put a Message under the
 * "message" extra, as MessageActivity does, or the cast in start fails.
 */
package com.yt.xianxuan.ui.activity

import android.os.Bundle

import com.yt.xianxuan.R
import com.yt.xianxuan.base.BaseActivity
import com.yt.xianxuan.mvp.model.bean.Message

import kotlinx.android.synthetic.main.activity_message_detail.*

class MessageDetailActivity : BaseActivity() {
    override fun initView() {
        tv_title.text = getString(R.string.message_detail)
        iv_back.setOnClickListener { finish() }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_message_detail
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun start() {
        val message = intent.getSerializableExtra("message") as Message
        tv_news_title.text = message.newsTitle
        tv_content.text = message.newsContent
        tv_time.text = message.createTime
    }


}
