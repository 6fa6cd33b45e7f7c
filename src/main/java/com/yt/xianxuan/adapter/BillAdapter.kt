/*
 * Binds each fund record to a row with a type label, its description and an amount prefixed with
 * ¥, with load-more paging.
 */
package com.yt.xianxuan.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yt.xianxuan.R
import com.yt.xianxuan.mvp.model.bean.Bill

/**
 * 资金明细Adapter
 */
class BillAdapter : BaseQuickAdapter<Bill, BaseViewHolder>(R.layout.item_bill), LoadMoreModule {
    /**
     * Holds the label of the row bound most recently; convert overwrites it on every call before
     * using it, so its initial value never reaches a row.
     */
    var type: String = "全部"
    override fun convert(holder: BaseViewHolder, item: Bill) {

        // Codes 0, 1 and 2 map to 支出, 收入 and 短信, and any other code shows 全部.
        when(item.type){
            0->
                type = "支出"
            1->
                type = "收入"
            2->
                type = "短信"
            else -> type = "全部"
        }
        holder.setText(R.id.tv_describe,type)
            .setText(R.id.tv_content,item.describes)
            .setText(R.id.tv_money,"¥"+item.money)
    }
}
