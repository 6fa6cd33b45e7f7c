/*
 * Binds each message to its content, its title, a creation time relative to now and an unread
 * marker, with load-more paging.
 */
package com.yt.xianxuan.adapter

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yt.xianxuan.R
import com.yt.xianxuan.mvp.model.bean.Message

/**
 * 消息Adapter
 */
class MessageAdapter : BaseQuickAdapter<Message, BaseViewHolder>(R.layout.item_message_list),LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: Message) {
        // createTime is parsed with the yyyy-MM-dd HH:mm:ss pattern and shown as a span relative
        // to the current time; the unread dot shows only when status is "0".
        holder.setText(R.id.tv_content,item.newsContent)
            .setText(R.id.tv_describe,item.newsTitle)
            .setText(R.id.tv_createTime,
                TimeUtils.getFriendlyTimeSpanByNow(item.createTime,TimeUtils.getSafeDateFormat("yyyy-MM-dd HH:mm:ss")))
            .setVisible(R.id.iv_not_read,item.status=="0")
    }
}
