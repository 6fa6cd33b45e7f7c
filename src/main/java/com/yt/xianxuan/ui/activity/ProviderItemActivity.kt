/*
 * Lists supply entries for one camp, page by page, and opens a detail screen when an entry is
 * tapped. The camp id and screen title come from the launching intent in start. onRefreshList and
 * onLoadMoreList both call getData, which sends the current page, page size, a descending id sort,
 * status 1 and the camp id to the presenter. The presenter answers through showSupplyList, which
 * replaces or extends the adapter rows and switches the status view between empty and content. The
 * other view callbacks of the contract do nothing here.
 */
package com.yt.xianxuan.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yt.xianxuan.R
import com.yt.xianxuan.adapter.SupplyInfoAdapter
import com.yt.xianxuan.base.BaseMvpListActivity
import com.yt.xianxuan.ext.setNewOrAddData
import com.yt.xianxuan.mvp.contract.SupplyDemandContract
import com.yt.xianxuan.mvp.model.bean.Banner
import com.yt.xianxuan.mvp.model.bean.Dict
import com.yt.xianxuan.mvp.model.bean.SupplyInfo
import com.yt.xianxuan.mvp.presenter.SupplyDemandPresenter
import kotlinx.android.synthetic.main.activity_supply_item.*

class ProviderItemActivity : BaseMvpListActivity<SupplyDemandContract.View, SupplyDemandContract.Presenter>(),
    SupplyDemandContract.View {
    override fun showBanner(data: MutableList<Banner>) {

    }

    override fun showDictDetail(data: MutableList<Dict>) {
    }

    override fun showDeleteResult() {
    }

    override fun showDemandList(data: List<SupplyInfo>) {
    }

    private val mAdapter = SupplyInfoAdapter()

    // Camp id sent as campId in every request. start overwrites it from the "campID" extra and
    // falls back to an empty string when that extra is absent.
    private var campId = "0"

    override fun initData(savedInstanceState: Bundle?) {
        mLayoutStatusView?.showContent()
        // Shows the refresh spinner straight away. showSupplyList clears it when the presenter
        // answers.
        swipeRefreshLayout.isRefreshing = true
    }

    override fun initView() {
        super.initView()
        tv_title.text = ""

        iv_back.setOnClickListener { finish() }

        mLayoutStatusView = multiple_status_view

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
        // Marks the tapped entry as a provider entry, then hands it to SupplyDetailActivity under
        // the "supply" extra.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val supply = adapter.data[position] as SupplyInfo
            supply.isProvider = true
            startActivity(Intent(this, SupplyDetailActivity::class.java)
                .putExtra("supply", supply))
        }
        recyclerView.adapter = mAdapter
        mAdapter.loadMoreModule.setOnLoadMoreListener(onRequestLoadMoreListener)
        // No load-more request is made while the first page does not fill the screen.
        mAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
    }

    // Refresh and load-more send the same request. Only the inherited pageNum tells them apart.
    private fun getData() {
        val map = hashMapOf<String, Any>()
        map["page"] = pageNum
        map["size"] = pageSize
        map["sort"] = "id,desc"
        map["status"] = 1
        map["campId"] = campId
        mPresenter?.getSupplyList(map)
    }

    override fun start() {
        campId = intent.getStringExtra("campID") ?: ""
        tv_title.text = intent.getStringExtra("title")
    }

    override fun onResume() {
        super.onResume()
        // Requests the first page again whenever the screen returns to the foreground, such as
        // after the detail screen closes.
        refresh()
    }

    override fun createPresenter(): SupplyDemandContract.Presenter = SupplyDemandPresenter()

    override fun showSupplyList(data: List<SupplyInfo>) {
        swipeRefreshLayout.isRefreshing = false
        // A pageNum of 0 means the first page, so the rows are set as new data. Any later page is
        // passed as data to add.
        mAdapter.setNewOrAddData(pageNum == 0, data)
        // Tests the adapter's whole list rather than this page alone. For example, an empty third
        // page still leaves the content view showing.
        if (mAdapter.data.isEmpty()) {
            mLayoutStatusView?.showEmpty()
        } else {
            mLayoutStatusView?.showContent()
        }
    }

    override fun onRefreshList() {
        getData()
    }

    override fun onLoadMoreList() {
        getData()
    }

    override fun attachLayoutRes(): Int = R.layout.activity_supply_item

}
