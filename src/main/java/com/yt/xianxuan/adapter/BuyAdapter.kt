/*
 * Binds each purchase option to a price and a description, and draws a checked or unchecked
 * background from the item's selected flag.
 */
package com.yt.xianxuan.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yt.xianxuan.R
import com.yt.xianxuan.mvp.model.bean.Dict

/**
 * 购买信息Adapter
 */
class BuyAdapter : BaseQuickAdapter<Dict, BaseViewHolder>(R.layout.item_buy) {
    override fun convert(holder: BaseViewHolder, item: Dict) {
        holder.setText(R.id.tv_money,"￥"+item.value)
            .setText(R.id.tv_content,item.label)

        // Comparing with true means that both false and null draw the unchecked background.
        if(item.selected==true){
            holder.setBackgroundResource(R.id.layout_bg,R.drawable.rb_buy_checked)
        } else {
            holder.setBackgroundResource(R.id.layout_bg,R.drawable.rb_buy_unchecked)
        }
    }
}
