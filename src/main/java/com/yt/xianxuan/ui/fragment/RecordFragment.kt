/*
 * Shows a paged list of collection records, with pull-to-refresh, load-more, tap for details,
 * long-press delete and clear-all. pageNum is the only paging state: refresh sets it to 0 and
 * load-more raises it. showRecordList replaces the list when pageNum is 0 and appends otherwise. A
 * delete or clear reloads from page 0 once the presenter confirms it.
 */
package com.yt.xianxuan.ui.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.yt.xianxuan.R
import com.yt.xianxuan.adapter.RecordAdapter
import com.yt.xianxuan.base.BaseMvpFragment
import com.yt.xianxuan.ext.setNewOrAddData
import com.yt.xianxuan.mvp.contract.RecordContract
import com.yt.xianxuan.mvp.model.bean.Record
import com.yt.xianxuan.mvp.model.bean.TokerRecord
import com.yt.xianxuan.mvp.presenter.RecordPresenter
import com.yt.xianxuan.ui.activity.RecordDetailActivity
import kotlinx.android.synthetic.main.fragment_record.*

/**
 * 采集记录
 */
class RecordFragment : BaseMvpFragment<RecordContract.View, RecordContract.Presenter>(), RecordContract.View {

    private val mAdapter = RecordAdapter()
    // Zero-based page index sent to the presenter; 0 means the list is rebuilt from scratch.
    private var pageNum = 0
    private val pageSize = 20

    override fun attachLayoutRes(): Int = R.layout.fragment_record

    override fun createPresenter(): RecordContract.Presenter = RecordPresenter()

    override fun initView(view: View) {
        super.initView(view)
        mLayoutStatusView = multiple_status_view
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val record = adapter.data[position] as Record
            startActivity(Intent(requireActivity(), RecordDetailActivity::class.java).putExtra("record", record.id))
        }
        mAdapter.setOnItemLongClickListener { adapter, _, position ->
            val record = adapter.data[position] as Record
            confirm("您确定删除该记录吗？") { mPresenter?.deleteRecord(record.id) }
            // Returning true marks the long press as handled, so it does not also count as a tap.
            true
        }
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // Raised before the request, so the first load-more after a refresh asks for page 1.
            pageNum++
            mPresenter?.getRecordList(pageNum, pageSize)
        }
        // Keeps load-more from firing when the first page does not fill the screen.
        mAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        swipeRefreshLayout.setOnRefreshListener { refresh() }
        tv_clear.setOnClickListener {
            confirm("您确定清空全部记录吗？") { mPresenter?.clearRecord() }
        }
    }

    private fun confirm(msg: String, onOk: () -> Unit) {
        MaterialDialog(requireActivity()).show {
            title(text = "提示")
            message(text = msg)
            negativeButton(text = "取消")
            positiveButton(text = "确定") { onOk() }
        }
    }

    private fun refresh() {
        pageNum = 0
        mPresenter?.getRecordList(pageNum, pageSize)
    }

    override fun lazyLoad() {
        // Only shows the loading state; the request itself comes from onResume, which runs after
        // this.
        mLayoutStatusView?.showLoading()
    }

    // 每次显示时刷新，采集完成后切换过来即可看到新记录
    override fun onResume() {
        super.onResume()
        refresh()
    }

    override fun showRecordList(data: List<Record>) {
        // Stops the refresh spinner on the success path; showError does the same on failure.
        swipeRefreshLayout.isRefreshing = false
        // For example, after two load-mores pageNum is 2, so the new rows are appended; after a
        // refresh it is 0 and they replace the list.
        mAdapter.setNewOrAddData(pageNum == 0, data)
        if (mAdapter.data.isEmpty()) {
            mLayoutStatusView?.showEmpty()
        } else {
            mLayoutStatusView?.showContent()
        }
    }

    override fun showError(errorMsg: String) {
        swipeRefreshLayout.isRefreshing = false
        super.showError(errorMsg)
    }

    override fun showDeleteResult() {
        refresh()
    }

    override fun clearRecordResult() {
        refresh()
    }

    override fun showRecordDetail(data: List<TokerRecord>) {
    }

    override fun sendMailResult() {
    }
}
