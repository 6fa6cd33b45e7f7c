/*
 * Binds a withdrawal row. Any type other than "2" shows as Alipay; status "1" shows passed, "2"
 * failed and anything else pending; the amount gets a ¥ prefix and the time is shown as given.
 */
package com.yt.xianxuan.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yt.xianxuan.R
import com.yt.xianxuan.mvp.model.bean.WithDraw

/**
 * 提现记录Adapter; type "1" is Alipay and "2" WeChat.
 */
class WithDrawAdapter : BaseQuickAdapter<WithDraw, BaseViewHolder>(R.layout.item_withdraw), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: WithDraw) {
        holder.setText(R.id.tv_type, if (item.type == "2") "微信提现" else "支付宝提现")
            .setText(R.id.tv_status, when (item.status) {
                "1" -> "已通过"
                "2" -> "未通过"
                else -> "待审核"
            })
            .setText(R.id.tv_money, "¥" + item.money)
            .setText(R.id.tv_time, item.createTime)
    }
}
