/*
 * Shows the static activity_licence layout; the lifecycle hooks BaseActivity requires are left
 * empty, so the screen has no behavior of its own.
 */
package com.yt.xianxuan.ui.activity

import android.os.Bundle
import com.yt.xianxuan.R
import com.yt.xianxuan.base.BaseActivity

/**
 * 用户协议
 */
class LicenceActivity: BaseActivity() {
    override fun attachLayoutRes(): Int {
        return R.layout.activity_licence
    }

    override fun start() {
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView() {
    }
}
