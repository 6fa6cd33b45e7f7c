/*
 * Shows a read-only list of send records passed in through the intent extra "data", laid out
 * vertically in rcv_history with thin inset dividers. The list goes to the adapter once in
 * initData, and the same list decides whether the status view shows its empty or content state.
 * Nothing is fetched later, since start is empty.
 */
package com.yt.xianxuan.ui.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yt.xianxuan.R
import com.yt.xianxuan.adapter.SMSHistoryDetailAdapter
import com.yt.xianxuan.base.BaseActivity
import com.yt.xianxuan.mvp.model.bean.TokerSendRecords
import com.yt.xianxuan.utils.DisplayManager
import com.yt.xianxuan.widget.SpaceItemDecoration
import com.yt.xianxuan.widget.multipleview.MultipleStatusView

class SMSHistoryDetailActivity : BaseActivity() {
    private var mAdapter = SMSHistoryDetailAdapter()

    override fun initData(savedInstanceState: Bundle?) {
        // The caller must put a serializable List of TokerSendRecords under "data". A missing
        // extra makes this non-null cast throw.
        val dataList = intent.getSerializableExtra("data") as List<TokerSendRecords>
        // The adapter gets a mutable copy, so it never edits the list read from the intent.
        mAdapter.setNewInstance(dataList.toMutableList())
        findViewById<RecyclerView>(R.id.rcv_history).run {
            layoutManager = LinearLayoutManager(this@SMSHistoryDetailActivity, RecyclerView.VERTICAL, false)
            itemAnimator = DefaultItemAnimator()
            SpaceItemDecoration().run {
                setColor(ContextCompat.getColor(context, R.color.line_divider))
                // Dividers are inset 16dp and are 1dp tall. Both values are converted to pixels
                // before use.
                setMargin(DisplayManager.dip2px(16f))
                setDividerHeight(DisplayManager.dip2px(1f))
                addItemDecoration(this)
            }
            adapter = mAdapter
        }
        // An empty list shows the status view's empty state instead of a blank list.
        if (dataList.isEmpty()) {
            findViewById<MultipleStatusView>(R.id.multiple_status_view).showEmpty()
        } else {
            findViewById<MultipleStatusView>(R.id.multiple_status_view).showContent()
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "短信群发详情"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun attachLayoutRes() = R.layout.activity_sms_history_detail

    override fun start() {
    }
}
