/*
 * Shows the user's bulk SMS send history as a paged list. initData loads the first page. Refresh
 * and load-more callbacks from the base list activity run the same query, and showList either
 * replaces or extends the adapter's data depending on pageNum.
 */
package com.yt.xianxuan.ui.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.yt.xianxuan.R
import com.yt.xianxuan.adapter.SMSSendHistoryAdapter
import com.yt.xianxuan.base.BaseMvpListActivity
import com.yt.xianxuan.ext.setNewOrAddData
import com.yt.xianxuan.mvp.contract.SMSSendHistoryContract
import com.yt.xianxuan.mvp.model.bean.SMSHistory
import com.yt.xianxuan.mvp.presenter.SMSSendHistoryPresenter

import java.util.HashMap

class SMSSendHistoryActivity : BaseMvpListActivity<SMSSendHistoryContract.View, SMSSendHistoryContract.Presenter>(), SMSSendHistoryContract.View {
    private var mAdapter = SMSSendHistoryAdapter()

    override fun start() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        doSearch()
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title).text = "短信群发记录"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // Load-more only fires after the user scrolls past a full page. The listener comes from
        // the base list activity.
        mAdapter.loadMoreModule.run {
            isEnableLoadMore = true
            setOnLoadMoreListener(onRequestLoadMoreListener)
            isEnableLoadMoreIfNotFullPage = false
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    private fun doSearch() {
        // The query uses the base class's pageNum and pageSize as they are at call time, sorted
        // newest id first. Refresh and load-more reuse this query, so pageNum alone decides which
        // page is fetched.
        val map = HashMap<String, Any>()
        map["page"] = pageNum
        map["size"] = pageSize
        map["sort"] = "id,desc"
        mPresenter?.getSMSList(map)
    }


    override fun createPresenter(): SMSSendHistoryContract.Presenter = SMSSendHistoryPresenter()

    override fun showList(data: List<SMSHistory>) {
        // Page 0 replaces the whole list, and any later page is appended to it, e.g. pageNum 2
        // adds its rows after the rows already shown.
        mAdapter.setNewOrAddData(pageNum == 0, data.toMutableList())
    }

    override fun onRefreshList() {
        doSearch()
    }

    override fun onLoadMoreList() {
        doSearch()
    }

    override fun showDecoration() = true

    override fun attachLayoutRes() = R.layout.activity_send_sms_history
}
