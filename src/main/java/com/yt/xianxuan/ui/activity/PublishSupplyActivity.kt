/*
 * Reuses the demand publishing form for supplies. The form's Supply goes through publishSupply,
 * and on success a pending-review toast shows and the user's supply list opens.
 */
package com.yt.xianxuan.ui.activity

import android.content.Intent
import android.widget.TextView
import android.widget.Toast
import com.yt.xianxuan.R
import com.yt.xianxuan.mvp.model.bean.Supply

/**
 * @description 发布供应: the demand form, published as a supply
 */
class PublishSupplyActivity : PublishDemandActivity() {

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title).text = "发布供应"
    }

    override fun send(supply: Supply) {
        mPresenter?.publishSupply(supply)
    }

    override fun showResult() {
        Toast.makeText(this, "已提交，等待审核", Toast.LENGTH_SHORT).show()
        startActivity(Intent(this, MineProviderActivity::class.java))
        // Finishing keeps the form off the back stack.
        finish()
    }
}
