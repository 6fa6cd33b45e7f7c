/*
 * Lists the logged-in user's own supply records in a paged, pull-to-refresh list, with a
 * bottom-sheet status filter, tap-to-open detail and long-press deletion. `initView` wires the
 * filter, list and listeners. `start`, `onRefreshList` and `onLoadMoreList` all go through
 * `getData`, which builds the request from the stored user, the paging values and the `type` field
 * that the filter sets. Pages come back through `showSupplyList`, and a finished delete comes back
 * through `showDeleteResult`, which reloads the list.
 */
package com.yt.xianxuan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import kotlinx.android.synthetic.main.activity_mine_provider.*

/**
 * 我的供应
 */
class MineProviderActivity :
    BaseMvpListActivity<SupplyDemandContract.View, SupplyDemandContract.Presenter>(),
    SupplyDemandContract.View {

    // The one adapter instance that `showSupplyList` fills and that the click listeners index into
    // by position.
    private var mAdapter = SupplyInfoAdapter(true)
    // Backed by the preference key "user" with "" as default; `getData` parses this string as JSON
    // into a `User`.
    private var localUser: String by Preference("user", "")
    var mTvType: TextView? = null
    private val mTypeList = arrayListOf("全部", "已通过", "未通过", "待审核")
    // Status filter sent as "status" in every request; empty for the first filter entry.
    var type = ""

    override fun initData(savedInstanceState: Bundle?) {
        mLayoutStatusView?.showContent()
        // Shows the spinner at startup; only `showSupplyList` turns it off.
        swipeRefreshLayout.isRefreshing = true
    }

    override fun initView() {
        super.initView()
        tv_title.text = "我的供应"
        iv_back.setOnClickListener { finish() }

        mTvType = findViewById<TextView>(R.id.tv_type)
        layout_type.setOnClickListener {
            MaterialDialog(this, BottomSheet()).show {
                title(text = "请选择查看类型")
                // Sets the label to the chosen text, maps the index to `type`, then reloads so the
                // new filter applies.
                listItems(items = mTypeList, selection = { _, index, text ->
                    mTvType?.text = text
                    // list index -> status value sent to the server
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
                        // The index and the status differ here: picking the fourth entry (index 3)
                        // sends status "0", not "3".
                        3 -> {
                            type = "0"

                        }
                    }
                    refresh()
                })
            }
        }
        with(recyclerView) {
            layoutManager = LinearLayoutManager(context).apply {
                orientation = RecyclerView.VERTICAL
            }
            adapter = mAdapter
            // The divider has a 16dp margin and a 1dp height, both converted to pixels.
            val dividerDecoration = SpaceItemDecoration()
            dividerDecoration.setColor(ContextCompat.getColor(this@MineProviderActivity, R.color.line_divider))
                .setMargin(DisplayManager.dip2px(16f))
                .setDividerHeight(DisplayManager.dip2px(1f))
            recyclerView.addItemDecoration(dividerDecoration)
        }

        mAdapter.setOnItemClickListener { _, _, position ->
            val supplyInfo = mAdapter.data[position]
            // Sets the flag on the record itself before it is passed as the "supply" extra, so the
            // detail screen receives it set.
            supplyInfo.isProvider = true
            startActivity(
                Intent(this, SupplyDetailActivity::class.java)
                    .putExtra("supply", supplyInfo)
            )
        }
        mAdapter.setOnItemLongClickListener { adapter, view, position ->
            val supplyInfo = mAdapter.data[position]
            MaterialDialog(this@MineProviderActivity).show {
                title(text = "提示")
                message(text = "您确定删除该记录吗？")
                negativeButton(text = "取消") {
                }
                positiveButton(text = "确定") {
                    // Sends a one-element list holding the record's id as a string.
                    mPresenter?.deleteProvider(arrayListOf(supplyInfo.id.toString()))
                }
            }
            // Returning true marks the long press as handled.
            true
        }
        mAdapter.loadMoreModule.setOnLoadMoreListener(onRequestLoadMoreListener)
        // Load-more will not trigger while the first page does not fill the screen.
        mAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false


    }

    fun getData() {
        // Builds the `User` type through Guava's `TypeToken` for Gson.
        val type = object : TypeToken<User>() {

        }.type

        val gson = Gson()
        var user = gson.fromJson<User>(localUser, type)
        val map = HashMap<String, Any>()
        // Requests pages in descending id order, so the newest records come first.
        map["page"] = pageNum
        map["size"] = pageSize
        map["sort"] = "id,desc"
        // Uses `this.type` because the local `type` above shadows the field.
        map["status"] = this.type
        map["userId"] = user.id
        mPresenter?.getSupplyList(map)
    }

    override fun start() {
        getData()
    }


    override fun onRefreshList() {
        getData()
    }

    override fun onLoadMoreList() {
        getData()
    }


    override fun showBanner(data: MutableList<Banner>) {

    }

    override fun showSupplyList(data: List<SupplyInfo>) {
        swipeRefreshLayout.isRefreshing = false

        // When `pageNum` is 0 the data is replaced; for any other page it is appended. For
        // example, page 1 with 10 items added to 10 existing items gives 20.
        mAdapter.setNewOrAddData(pageNum == 0, data)
        // Checks emptiness after the merge, so an empty later page still leaves the earlier items
        // showing.
        if (mAdapter.data.isEmpty()) {
            mLayoutStatusView?.showEmpty()
        } else {
            mLayoutStatusView?.showContent()
        }
    }

    override fun showDemandList(data: List<SupplyInfo>) {
    }

    override fun showDictDetail(data: MutableList<Dict>) {
    }

    override fun showDeleteResult() {
        refresh()
    }


    override fun attachLayoutRes() = R.layout.activity_mine_provider

    override fun createPresenter(): SupplyDemandContract.Presenter = SupplyDemandPresenter()


}
