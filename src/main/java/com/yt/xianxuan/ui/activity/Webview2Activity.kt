/*
 * Shows the page for a banner link in a WebView with JavaScript and DOM storage turned on;
 * HomeFragment passes the URL.
 */
package com.yt.xianxuan.ui.activity

import android.os.Bundle
import com.yt.xianxuan.R
import com.yt.xianxuan.base.BaseActivity
import kotlinx.android.synthetic.main.activity_webview.*

/**
 * Opens the page given under the "link" extra.
 */
class Webview2Activity : BaseActivity() {

    override fun attachLayoutRes(): Int = R.layout.activity_webview

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView() {
        iv_back.setOnClickListener { finish() }
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
    }

    override fun start() {
        // The settings are applied in initView before start loads the page; a missing extra falls
        // back to the empty string.
        webView.loadUrl(intent.getStringExtra("link") ?: "")
    }
}
