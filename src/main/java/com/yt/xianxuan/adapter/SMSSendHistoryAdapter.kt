/*
 * Lists batch-send records with their time, phone and number of per-number results, and opens
 * SMSHistoryDetailActivity with those results when a row is tapped.
 */
package com.yt.xianxuan.adapter

import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yt.xianxuan.R
import com.yt.xianxuan.mvp.model.bean.SMSHistory
import com.yt.xianxuan.ui.activity.SMSHistoryDetailActivity

/**
 * 短信群发记录Adapter; a row opens its per-number results.
 */
class SMSSendHistoryAdapter : BaseQuickAdapter<SMSHistory, BaseViewHolder>(R.layout.item_sms_history), LoadMoreModule {
    init {
        // The results go under the "data" extra as a new ArrayList, which is Serializable; a
        // record with null results sends an empty list.
        setOnItemClickListener { _, view, position ->
            view.context.startActivity(Intent(view.context, SMSHistoryDetailActivity::class.java)
                .putExtra("data", ArrayList(data[position].tokerSendRecords.orEmpty())))
        }
    }

    override fun convert(holder: BaseViewHolder, item: SMSHistory) {
        holder.setText(R.id.tv_time, item.createTime)
            .setText(R.id.tv_phone, item.phone)
            .setText(R.id.tv_count, "${item.tokerSendRecords?.size ?: 0}条")
    }
}
