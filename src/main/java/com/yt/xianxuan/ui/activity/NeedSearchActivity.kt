/*
 * Shows demand entries filtered by the title query passed in from NeedActivity, reusing the
 * category list layout without paging. start stores the query, every onResume sends it again as a
 * single ten-entry request, and showDemandList puts the result in the list.
 */
package com.yt.xianxuan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yt.xianxuan.R
import com.yt.xianxuan.adapter.SupplyInfoAdapter
import com.yt.xianxuan.base.BaseMvpActivity
import com.yt.xianxuan.ext.setNewOrAddData
import com.yt.xianxuan.mvp.contract.SupplyDemandContract
import com.yt.xianxuan.mvp.model.bean.Banner
import com.yt.xianxuan.mvp.model.bean.Dict
import com.yt.xianxuan.mvp.model.bean.SupplyInfo
import com.yt.xianxuan.mvp.presenter.SupplyDemandPresenter

class NeedSearchActivity : BaseMvpActivity<SupplyDemandContract.View, SupplyDemandContract.Presenter>(),
    SupplyDemandContract.View {

    private var mAdapter = SupplyInfoAdapter()
    private var title = ""
    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title).text = ""
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        setMLayoutStatusView(findViewById(R.id.multiple_status_view))
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = mAdapter
        }

        mAdapter.setOnItemClickListener { adapter, _, position ->
            val info = adapter.data[position] as SupplyInfo
            // Same demand flag as in NeedActivity before opening the detail screen.
            info.isProvider = false
            startActivity(
                Intent(this, SupplyDetailActivity::class.java)
                    .putExtra("supply", info)
            )
        }
    }

    override fun showBanner(data: MutableList<Banner>) {
    }

    override fun showSupplyList(data: List<SupplyInfo>) {

    }

    override fun showDemandList(data: List<SupplyInfo>) {
        // Always passed true, since only page 0 is ever requested.
        mAdapter.setNewOrAddData(true, data)
        if (mAdapter.data.isEmpty()) {
            mLayoutStatusView?.showEmpty()
        } else {
            mLayoutStatusView?.showContent()
        }
    }

    override fun showDeleteResult() {
    }

    private fun getData() {
        // Status 1 with the stored title, page 0 of size 10; no sort is given, unlike
        // NeedItemActivity.
        mLayoutStatusView?.showLoading()
        mPresenter?.getDemandList(
            hashMapOf(
                "page" to 0,
                "size" to 10,
                "status" to 1,
                "title" to title
            )
        )
    }

    override fun start() {
        // A missing extra leaves the query empty, and the request still goes out.
        title = intent.getStringExtra("title") ?:""
    }

    override fun onResume() {
        super.onResume()
        // Re-running the search on each resume refreshes the results after returning from the
        // detail screen.
        getData()
    }

    override fun showDictDetail(data: MutableList<Dict>) {
    }


    override fun createPresenter(): SupplyDemandContract.Presenter = SupplyDemandPresenter()

    override fun attachLayoutRes(): Int = R.layout.activity_need_item
    override fun initData(savedInstanceState: Bundle?) {

    }
}
