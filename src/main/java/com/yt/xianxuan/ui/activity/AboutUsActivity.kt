/*
 * Shows a static about screen with a back button, two agreement links and a version label. Each
 * link starts WebViewActivity with a WebView extra built from a display title and a key string.
 * The same "webview" extra name is used for both links. The version text is set in start rather
 * than initView.
 */
package com.yt.xianxuan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.yt.xianxuan.R
import com.yt.xianxuan.base.BaseActivity
import com.yt.xianxuan.mvp.model.bean.WebView

/**
 * @desc 关于我们
 */
class AboutUsActivity : BaseActivity() {
    override fun attachLayoutRes(): Int {
        return R.layout.activity_about_us
    }

    override fun initData(savedInstanceState: Bundle?) = Unit

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "关于我们"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // For putExtra to accept a WebView object, it must be Parcelable or Serializable.
        findViewById<TextView>(R.id.privacy_policy).setOnClickListener { startActivity(Intent(this, WebViewActivity::class.java).putExtra("webview", WebView("隐私保护协议", "privacy_policy"))) }
        findViewById<TextView>(R.id.user_agreement).setOnClickListener { startActivity(Intent(this, WebViewActivity::class.java).putExtra("webview", WebView("软件许可服务协议", "user_agreement"))) }
    }

    override fun start() {
        // The version is a fixed literal and is not read from package info, so it must be edited
        // by hand when the app version changes.
        findViewById<TextView>(R.id.tv_version).text = "1.1.5"
    }
}
