/*
 * Shows the categories passed in by the caller, filters them by label from the search box, and
 * opens a detail screen for the tapped one. initData keeps the incoming "campList" in mData as the
 * unfiltered source and fills the adapter with it. initView wires up the list, the search action
 * and item clicks, and showSearch replaces the adapter contents with matches taken from mData. The
 * "type" extra decides which screen a tap opens.
 */
package com.yt.xianxuan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yt.xianxuan.R
import com.yt.xianxuan.adapter.TypeAdapter
import com.yt.xianxuan.base.BaseActivity
import com.yt.xianxuan.mvp.model.bean.Dict
import com.yt.xianxuan.utils.DisplayManager
import com.yt.xianxuan.widget.SpaceItemDecoration
import com.yt.xianxuan.widget.multipleview.MultipleStatusView
import kotlinx.android.synthetic.main.activity_dict_type.*

class DictTypeActivity : BaseActivity() {
    // The full, unfiltered list. Every search filters from here, so results never narrow from one
    // search to the next.
    private var mData = mutableListOf<Dict>()
    private var mTypeAdapter = TypeAdapter()
    // Any value other than "supply" sends taps to NeedItemActivity.
    private var type = "supply"
    override fun initData(savedInstanceState: Bundle?) {
        // The cast fails if "campList" is missing or is not a List. The adapter gets its own copy
        // through toMutableList, so later filtering leaves mData unchanged.
        var list = intent.getSerializableExtra("campList") as List<Dict>
        mData.addAll(list)
        type = intent.getStringExtra("type") ?: "supply"
        mTypeAdapter.setNewInstance(list.toMutableList())
    }


    override fun initView() {
        iv_back.setOnClickListener { finish() }
        tv_title.setText("全部分类")
        rcv_type.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rcv_type.itemAnimator = androidx.recyclerview.widget.DefaultItemAnimator()
        rcv_type.addItemDecoration(
            SpaceItemDecoration()
                .setColor(ContextCompat.getColor(rcv_type.context, R.color.line_divider))
                .setMargin(DisplayManager.dip2px(16f))
                .setDividerHeight(DisplayManager.dip2px(1f))
        )
        rcv_type.adapter = mTypeAdapter

        // Returning false leaves the IME's default handling of the action in place.
        et_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                showSearch(et_search.text.toString())
            }
            false
        }
        mTypeAdapter.setOnItemClickListener { adapter, view, position ->
            val dict = adapter.data[position] as Dict
            // Both branches pass the label as "title" and dictSort as "campID". Only the target
            // screen differs.
            if (type == "supply") {
                startActivity(
                    Intent(this, ProviderItemActivity::class.java).putExtra(
                        "title",
                        dict.label
                    ).putExtra("campID", dict.dictSort)
                )
            } else {
                startActivity(
                    Intent(this, NeedItemActivity::class.java).putExtra(
                        "title",
                        dict.label
                    ).putExtra("campID", dict.dictSort)
                )
            }
        }
        multiple_status_view.showContent()
    }

    private fun showSearch(search: String) {
        val arrayList = ArrayList<Dict>()
        for (dict in mData) {
            // This is a case-sensitive substring match. An empty query matches every entry, which
            // restores the full list.
            if (dict.label.contains(search)) {
                arrayList.add(dict)
            }
        }
        mTypeAdapter.setNewInstance(arrayList)
        // Zero matches switch the status view to its empty state, and any match shows the content
        // again.
        if (arrayList.size == 0) {
            multiple_status_view.showEmpty()
        } else {
            multiple_status_view.showContent()
        }
    }

    override fun start() {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_dict_type
    }
}
