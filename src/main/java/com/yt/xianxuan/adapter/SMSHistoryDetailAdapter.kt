/*
 * Binds one per-number send result: the phone, a status of "1" shown as sent and any other value
 * as failed, and the reason text.
 */
package com.yt.xianxuan.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yt.xianxuan.R
import com.yt.xianxuan.mvp.model.bean.TokerSendRecords

/**
 * 短信发送结果Adapter
 */
class SMSHistoryDetailAdapter : BaseQuickAdapter<TokerSendRecords, BaseViewHolder>(R.layout.item_sms_history_detail) {
    override fun convert(holder: BaseViewHolder, item: TokerSendRecords) {
        holder.setText(R.id.tv_phone, item.phone)
            .setText(R.id.tv_status, if (item.status == "1") "发送成功" else "发送失败")
            .setText(R.id.tv_reason, item.reason)
    }
}
