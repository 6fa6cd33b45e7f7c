/*
 * Shows the records of the user stored in preferences as a paged list, filtered by review status,
 * and lets the user open or delete each one. initView sets up a bottom-sheet status picker, click
 * and long-click handlers on items, and the list's load-more hook. Both refresh and load-more
 * parse the stored user and ask the presenter for one page with the current status filter. The
 * presenter answers through showDemandList, which replaces or appends rows, and showDeleteResult,
 * which calls refresh(). The supply, banner and dictionary callbacks of the shared contract do
 * nothing here.
 */
package com.yt.xianxuan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.list.listItems
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.yt.xianxuan.R
import com.yt.xianxuan.adapter.SupplyInfoAdapter
import com.yt.xianxuan.base.BaseMvpListActivity
import com.yt.xianxuan.ext.setNewOrAddData
import com.yt.xianxuan.mvp.contract.SupplyDemandContract
import com.yt.xianxuan.mvp.model.bean.Banner
import com.yt.xianxuan.mvp.model.bean.Dict
import com.yt.xianxuan.mvp.model.bean.SupplyInfo
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.mvp.presenter.SupplyDemandPresenter
import com.yt.xianxuan.utils.DisplayManager
import com.yt.xianxuan.utils.Preference
import com.yt.xianxuan.widget.SpaceItemDecoration

import kotlinx.android.synthetic.main.activity_mine_need.*


/**
 * 我的需求
 */
class MineNeedActivity : BaseMvpListActivity<SupplyDemandContract.View,
        SupplyDemandContract.Presenter>(), SupplyDemandContract.View {

    var mTvType: TextView? = null
    private var mAdapter = SupplyInfoAdapter(true)
    // Holds the stored user as JSON text, which is parsed into User on every request to read its
    // id.
    private var localUser: String by Preference("user", "")
    private val mTypeList = arrayListOf("全部", "已通过", "未通过", "待审核")
    // Status value sent with each request; the picker maps index 0 to "", 1 to "1", 2 to "2" and 3
    // to "0", so the fourth entry sends "0", not "3".
    var type = ""
    override fun initData(savedInstanceState: Bundle?) {
        mLayoutStatusView?.showContent()
        // Shows the refresh spinner while the first request, started from start() through
        // onRefreshList, runs.
        swipeRefreshLayout.isRefreshing = true
    }

    override fun initView() {
        super.initView()
        tv_title.text = "我的需求"
        iv_back.setOnClickListener {
            finish()
        }
        mTvType = findViewById(R.id.tv_type)
        findViewById<RelativeLayout>(R.id.layout_type).setOnClickListener {
            MaterialDialog(this, BottomSheet()).show {
                title(text = "请选择查看类型")
                // Picking an entry updates the label, maps its index to a status code and calls
                // refresh(), so the rows follow the filter now shown.
                listItems(items = mTypeList, selection = { _, index, text ->
                    mTvType?.text = text
                    when (index) {
                        0 -> {
                            type = ""
                        }
                        1 -> {
                            type = "1"
                        }
                        2 -> {
                            type = "2"
                        }
                        3 -> {
                            type = "0"
                        }
                    }
                    refresh()
                })
            }
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val supply = mAdapter.data[position]
            // This changes the adapter's own item before it is passed as the "supply" extra to the
            // detail screen.
            supply.isProvider = false
            startActivity(Intent(this, SupplyDetailActivity::class.java).putExtra("supply", supply))
        }
        mAdapter.setOnItemLongClickListener { adapter, view, position ->
            val supply = mAdapter.data[position]
            MaterialDialog(this).show {
                title(text = "提示")
                message(text = "您确定删除该记录吗？")
                negativeButton(text = "取消") { dialog ->
                }
                // Deletes only the long-pressed record, sent as a one-element list holding its id
                // as a string; showDeleteResult then reloads the list.
                positiveButton(text = "确定") { dialog ->
                    mPresenter?.deleteNeed(arrayListOf(supply.id.toString()))
                }
            }
            // Returning true marks the long press as handled.
            return@setOnItemLongClickListener true
        }
        recyclerView.addItemDecoration(SpaceItemDecoration().apply {
            setColor(ContextCompat.getColor(this@MineNeedActivity, R.color.line_divider))
                .setMargin(DisplayManager.dip2px(16f))
                .setDividerHeight(DisplayManager.dip2px(1f))
        })
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = mAdapter
        mAdapter.loadMoreModule.setOnLoadMoreListener(onRequestLoadMoreListener)
        // Load-more is not offered when a page does not fill the screen.
        mAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_mine_need
    }

    override fun createPresenter(): SupplyDemandContract.Presenter {
        return SupplyDemandPresenter()
    }

    override fun start() {
        onRefreshList()
    }

    override fun showSupplyList(data: List<SupplyInfo>) {

    }

    override fun showBanner(data: MutableList<Banner>) {

    }

    override fun showDictDetail(data: MutableList<Dict>) {

    }

    override fun showDemandList(data: List<SupplyInfo>) {
        // On page 0 the rows are replaced, and on later pages they are appended. For example, 10
        // rows from page 0 and then 10 from page 1 leave 20 rows. The empty view appears only when
        // nothing is left after that merge.
        mAdapter.setNewOrAddData(pageNum == 0, data)
        if (mAdapter.data.isEmpty()) {
            mLayoutStatusView?.showEmpty()
        } else {
            mLayoutStatusView?.showContent()
        }
    }

    override fun onRefreshList() {
        val gson = Gson()
        // A Guava TypeToken supplies the User type that Gson needs.
        val type = object : TypeToken<User>() {}.type
        val user = gson.fromJson<User>(localUser, type)
        mPresenter?.getDemandList(hashMapOf<String, Any>().apply {
            put("page", pageNum)
            put("size", pageSize)
            // The qualified this is needed because the local val named type hides the activity's
            // status field.
            put("status", (this@MineNeedActivity.type))
            put("userId", user.id)
            // Asks for the newest records first, by descending id.
            put("sort", "id,desc")
        })
    }

    override fun showDeleteResult() {
        refresh()
    }

    // Builds the same request as onRefreshList; the page fetched differs only through the pageNum
    // value in effect when this is called.
    override fun onLoadMoreList() {
        val gson = Gson()
        val type = object : TypeToken<User>() {}.type
        val user = gson.fromJson<User>(localUser, type)
        mPresenter?.getDemandList(hashMapOf<String, Any>().apply {
            put("page", pageNum)
            put("size", pageSize)
            put("status", (this@MineNeedActivity.type))
            put("userId", user.id)
            put("sort", "id,desc")
        })
    }
}
