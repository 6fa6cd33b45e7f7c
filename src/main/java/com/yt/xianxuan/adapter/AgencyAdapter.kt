/*
 * Binds each subordinate agent to a numbered row showing phone, nickname and a membership label,
 * with load-more paging through LoadMoreModule.
 */
package com.yt.xianxuan.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yt.xianxuan.R
import com.yt.xianxuan.mvp.model.bean.Agency

/**
 * 下级代理Adapter
 */
class AgencyAdapter : BaseQuickAdapter<Agency, BaseViewHolder>(R.layout.item_agency),LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: Agency) {
        // Maps the level code to a label, so "0" and any unlisted code, such as "3", both show
        // 非会员.
        val role = when(item.membershipLevel){
            "0"-> "非会员"
            "1"-> "普通会员"
            "2"-> "高级会员"
            else -> "非会员"
        }
        // Row numbers are one-based, so the item at adapter position 0 shows 1.
        holder.setText(R.id.tv_no,(holder.absoluteAdapterPosition+1).toString())
            .setText(R.id.tv_phone,item.phone)
            .setText(R.id.tv_name,item.nickName)
            .setText(R.id.tv_role,role)
    }
}
