/*
 * Shows the list of Dict entries received in the "campList" extra and lets the user filter it by
 * label from a search box. It returns the chosen entry to the caller. initData keeps the full set
 * in mData and gives the adapter a separate copy, so every search filters from the complete list
 * rather than from the previous result. Tapping an entry sets a result carrying its dictSort and
 * label, then closes the screen.
 */
package com.yt.xianxuan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yt.xianxuan.R
import com.yt.xianxuan.adapter.TypeAdapter
import com.yt.xianxuan.base.BaseActivity
import com.yt.xianxuan.mvp.model.bean.Dict
import com.yt.xianxuan.utils.DisplayManager
import com.yt.xianxuan.widget.SpaceItemDecoration
import kotlinx.android.synthetic.main.activity_industry_list.*

class IndustryListActivity : BaseActivity() {
    private var mTypeAdapter = TypeAdapter()
    // Filled once in initData and only read afterwards, as the source for every search.
    private var mData = mutableListOf<Dict>()

    override fun start() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        // If the extra is absent, casting null to a non-null List throws.
        val list = intent.getSerializableExtra("campList") as List<Dict>
        mData.addAll(list)
        mTypeAdapter.setNewInstance(list.toMutableList())
    }

    override fun initView() {
        iv_back.setOnClickListener {
            finish()
        }
        tv_title.text = "全部分类"
        rcv_type.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rcv_type.itemAnimator = DefaultItemAnimator()
        rcv_type.addItemDecoration(
            SpaceItemDecoration().setColor(ContextCompat.getColor(rcv_type.context, R.color.line_divider))
                .setMargin(DisplayManager.dip2px(16f))
                .setDividerHeight(DisplayManager.dip2px(1f))
        )
        rcv_type.adapter = mTypeAdapter
        // Returning false lets the editor's default handling of the action continue after the
        // search runs.
        et_search.setOnEditorActionListener(fun(_: TextView, actionId: Int, _: KeyEvent?): Boolean {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                showSearch(et_search.text.toString())
            }
            return false
        })
        mTypeAdapter.setOnItemClickListener { adapter, _, position ->
            val dict = adapter.data[position] as Dict
            // The "campId" extra carries dictSort, and "label" carries the label shown in the
            // list.
            setResult(0, Intent().putExtra("campId", dict.dictSort).putExtra("label", dict.label))
            finish()
        }
        multiple_status_view.showContent()
    }

    // Case-sensitive substring match on label. An empty search matches every entry and restores
    // the full list.
    private fun showSearch(search: String) {
        val list = mutableListOf<Dict>()
        mData.forEach {
            if (it.label.contains(search)) {
                list.add(it)
            }
        }
        mTypeAdapter.setNewInstance(list)
        // With no matches, the status view switches to its empty state instead of showing a blank
        // list.
        if (list.size == 0) {
            multiple_status_view.showEmpty()
        } else {
            multiple_status_view.showContent()
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_industry_list
    }
}
