/*
 * Binds one SMS template row with its title, name, content and time. The review status maps "1" to
 * approved and "2" to rejected, and any other value, null included, shows as pending.
 */
package com.yt.xianxuan.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yt.xianxuan.R
import com.yt.xianxuan.mvp.model.bean.SMSTemplate

/**
 * 短信模板Adapter
 */
class SMSTemplateAdapter : BaseQuickAdapter<SMSTemplate, BaseViewHolder>(R.layout.item_sms_template) {
    override fun convert(holder: BaseViewHolder, item: SMSTemplate) {
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_name, item.name)
            .setText(R.id.tv_content, item.content)
            .setText(R.id.tv_time, item.createTime)
            .setText(R.id.tv_status, when (item.status) {
                "1" -> "审核通过"
                "2" -> "审核拒绝"
                else -> "待审核"
            })
    }
}
