package com.yt.xianxuan.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yt.xianxuan.R
import com.yt.xianxuan.mvp.model.bean.Online

/**
 * 在线代办Adapter
 */
class OnlineAdapter : BaseQuickAdapter<Online, BaseViewHolder>(R.layout.item_online) {
    override fun convert(holder: BaseViewHolder, item: Online) {
        // Name, type, phone and wechat are bound as received, with no masking.
        holder.setText(R.id.tv_name,item.name)
            .setText(R.id.tv_describe,item.type)
            .setText(R.id.tv_phone,item.phone)
            .setText(R.id.tv_wechat,item.wechat)
    }
}
