/*
 * Lists the demand entries of one category, chosen by the "campID" and "title" extras, with
 * pull-to-refresh and load-more paging whose state (pageNum, pageSize) comes from
 * BaseMvpListActivity. start reads the extras, onResume calls refresh, and both the refresh and
 * load-more callbacks go through getData, which sends the current page. showDemandList then stops
 * the refresh spinner and merges the page into the adapter.
 */
package com.yt.xianxuan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.widget.ImageView
import com.yt.xianxuan.R
import com.yt.xianxuan.adapter.SupplyInfoAdapter
import com.yt.xianxuan.base.BaseMvpListActivity
import com.yt.xianxuan.ext.setNewOrAddData
import com.yt.xianxuan.mvp.contract.SupplyDemandContract
import com.yt.xianxuan.mvp.model.bean.Banner
import com.yt.xianxuan.mvp.model.bean.Dict
import com.yt.xianxuan.mvp.model.bean.SupplyInfo
import com.yt.xianxuan.mvp.presenter.SupplyDemandPresenter

class NeedItemActivity :
    BaseMvpListActivity<SupplyDemandContract.View, SupplyDemandContract.Presenter>(),
    SupplyDemandContract.View {

    private var mAdapter = SupplyInfoAdapter()
    private var campId = ""

    override fun attachLayoutRes(): Int = R.layout.activity_need_item

    override fun initData(savedInstanceState: Bundle?) {
        // Shows the content view with the refresh spinner already running before the first result
        // arrives.
        mLayoutStatusView?.showContent()
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title).text = "我的求购"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        setMLayoutStatusView(findViewById(R.id.multiple_status_view))
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = mAdapter
        }

        mAdapter.setOnItemClickListener { adapter, _, position ->
            val info = adapter.data[position] as SupplyInfo
            info.isProvider = false
            startActivity(
                Intent(this, SupplyDetailActivity::class.java)
                    .putExtra("supply", info)
            )
        }
        // Load-more requests reach onLoadMoreList through the base class listener; with load-more
        // off for a part-filled page, a short first page does not set off another request.
        mAdapter.loadMoreModule.setOnLoadMoreListener(onRequestLoadMoreListener)
        mAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
    }

    override fun showBanner(data: MutableList<Banner>) {
    }

    override fun showSupplyList(data: List<SupplyInfo>) {

    }

    override fun showDemandList(data: List<SupplyInfo>) {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        // The flag is true only for page 0, so a refresh starts the list anew while later pages
        // are added behind it.
        mAdapter.setNewOrAddData(pageNum == 0, data)
        if (mAdapter.data.isEmpty()) {
            mLayoutStatusView?.showEmpty()
        } else {
            mLayoutStatusView?.showContent()
        }
    }

    override fun showDeleteResult() {
    }

    private fun getData() {
        mLayoutStatusView?.showLoading()
        // Sorted by id descending and filtered to the category read in start; campId stays empty
        // when the extra is missing.
        mPresenter?.getDemandList(
            hashMapOf(
                "page" to pageNum,
                "size" to pageSize,
                "status" to 1,
                "sort" to "id,desc",
                "campId" to campId
            )
        )
    }

    override fun start() {
        // The intent's title replaces the one set in initView.
        campId = intent.getStringExtra("campID") ?: ""
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")

    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    override fun showDictDetail(data: MutableList<Dict>) {
    }


    override fun createPresenter(): SupplyDemandContract.Presenter = SupplyDemandPresenter()


    override fun onRefreshList() {
        getData()
    }

    override fun onLoadMoreList() {
        getData()
    }
}
