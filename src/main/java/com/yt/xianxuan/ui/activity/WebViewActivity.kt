/*
 * Shows a web page whose address comes from a dictionary lookup. The "webview" extra gives the
 * title and the dict name, the presenter fetches that dict, and showDictDetail loads the first
 * entry's label as the URL. initView turns on JavaScript and DOM storage for the page.
 */
package com.yt.xianxuan.ui.activity

import android.os.Bundle
import com.yt.xianxuan.R
import com.yt.xianxuan.base.BaseMvpActivity
import com.yt.xianxuan.mvp.contract.DictDetailContract
import com.yt.xianxuan.mvp.model.bean.Dict
import com.yt.xianxuan.mvp.model.bean.WebView
import com.yt.xianxuan.mvp.presenter.DictDetailPresenter
import kotlinx.android.synthetic.main.activity_webview.*

class WebViewActivity : BaseMvpActivity<DictDetailContract.View, DictDetailContract.Presenter>(), DictDetailContract.View {

    override fun initData(savedInstanceState: Bundle?) {
        // A non-null cast, so starting this screen without the extra crashes.
        val page=intent.getSerializableExtra("webview") as WebView

        mPresenter?.getDicDetail(page.dictName)

        tv_title.text=page.title
        iv_back.setOnClickListener {
            finish()
        }
    }

    override fun initView() {
        super.initView()
        webView.settings.javaScriptEnabled=true
        webView.settings.domStorageEnabled=true
    }

    override fun createPresenter(): DictDetailContract.Presenter=DictDetailPresenter()

    override fun showDictDetail(data: List<Dict>) {
        // The first entry's label is taken as the URL; an empty list throws here.
        webView.loadUrl(data[0].label)
    }

    override fun start() {
    }

    override fun attachLayoutRes(): Int=R.layout.activity_webview
}
