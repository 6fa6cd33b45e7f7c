/*
 * Lists the user's team members for one invitation level at a time. The type field holds the
 * "series" request value, "1" or "2". A bottom sheet lets the user switch levels: it updates the
 * label and type and then reloads. getAgencyList shows the loading state, sends series to the
 * presenter and waits for showAgencyList. showAgencyList passes the result to the adapter and then
 * shows the empty or content state depending on the adapter's data. Pull to refresh repeats the
 * query for the current type. Load more is disabled, and onLoadMoreList does nothing.
 */
package com.yt.xianxuan.ui.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.list.listItems
import com.yt.xianxuan.R
import com.yt.xianxuan.adapter.AgencyAdapter
import com.yt.xianxuan.base.BaseMvpListActivity
import com.yt.xianxuan.ext.setNewOrAddData
import com.yt.xianxuan.mvp.contract.AgencyZoneContract
import com.yt.xianxuan.mvp.model.bean.Agency
import com.yt.xianxuan.mvp.presenter.AgencyZonePresenter

class AgencyZoneActivity : BaseMvpListActivity<AgencyZoneContract.View, AgencyZoneContract.Presenter>(), AgencyZoneContract.View {
    var mTvType: TextView? = null
    /**
     * The label order must match the index mapping in the listItems callback: index 0 is "1" and
     * index 1 is "2".
     */
    private var mType = arrayListOf("一级邀请", "二级邀请")
    private val mAdapter = AgencyAdapter()
    /**
     * Starts as "1", matching the first label, and is sent as the "series" value on every request.
     */
    var type = "1"

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title).text = "我的团队"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        mTvType = findViewById(R.id.tv_type)
        mLayoutStatusView = findViewById(R.id.multiple_status_view)
        findViewById<RelativeLayout>(R.id.layout_type).setOnClickListener {
            MaterialDialog(this, BottomSheet()).show {
                title(text = "请选择邀请级别")
                listItems(items = mType) { _, i, text ->
                    mTvType?.text = text
                    // For example, tapping "二级邀请" gives i = 1 and type "2". Any unexpected index
                    // falls back to "1".
                    type = when (i) {
                        0 -> "1"
                        1 -> "2"
                        else -> "1"
                    }
                    getAgencyList()
                }
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        // Paging is switched off here, which is consistent with the empty onLoadMoreList.
        mAdapter.loadMoreModule.isEnableLoadMore = false
    }

    override fun start() {
        getAgencyList()
    }

    fun getAgencyList() {
        // The loading state stays visible until showAgencyList replaces it with the empty or
        // content state.
        mLayoutStatusView?.showLoading()
        val map = HashMap<String, Any>()
        map["series"] = type
        mPresenter?.getAgencyList(map)
    }

    override fun createPresenter(): AgencyZoneContract.Presenter {
        return AgencyZonePresenter()
    }

    override fun showAgencyList(data: List<Agency>) {
        mAdapter.setNewOrAddData(true, data)
        // The check reads the adapter's data after the update, so an empty result for the chosen
        // level shows the empty state.
        if (mAdapter.data.isEmpty()) {
            mLayoutStatusView?.showEmpty()
        } else {
            mLayoutStatusView?.showContent()
        }
    }

    /**
     * Refresh re-queries the level currently held in type, not the default.
     */
    override fun onRefreshList() {
        getAgencyList()
    }

    override fun onLoadMoreList() {

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_agency_zone
    }

    override fun initData(savedInstanceState: Bundle?) = Unit
}
