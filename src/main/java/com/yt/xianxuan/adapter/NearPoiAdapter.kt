/*
 * Binds nearby places to a title and a phone line; the phone is shown in full when isVip is true,
 * the default, and is passed through StringReplaceUtil.phoneMask otherwise.
 */
package com.yt.xianxuan.adapter

import com.amap.api.services.core.PoiItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yt.xianxuan.R
import com.yt.xianxuan.utils.StringReplaceUtil

/**
 * 附近的号码Adapter
 */
class NearPoiAdapter(val isVip: Boolean = true) : BaseQuickAdapter<PoiItem, BaseViewHolder>(R.layout.item_near_poi),LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: PoiItem) {
        holder.setText(R.id.tv_title,item.title)
        // isVip is fixed at construction, so every row of one adapter takes the same branch.
        if(isVip) {
            holder.setText(R.id.tv_phone, "电话：" + item.tel)
        }else{
            holder.setText(R.id.tv_phone, "电话：" + StringReplaceUtil.phoneMask(item.tel))
        }
    }
}
