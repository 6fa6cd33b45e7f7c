/*
 * Binds a customer record: the name, the phone masked or not depending on isVip, whether the
 * number was dialled, and an intent-customer label.
 */
package com.yt.xianxuan.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yt.xianxuan.R
import com.yt.xianxuan.mvp.model.bean.TokerRecord
import com.yt.xianxuan.utils.StringReplaceUtil

/**
 * 客户记录Adapter
 */
class TokerRecordAdapter(val isVip: Boolean = false) :
    BaseQuickAdapter<TokerRecord, BaseViewHolder>(R.layout.item_toker_record) {

    /**
     * Any dial value other than "1" shows as not dialled, and a sign other than "1" leaves the
     * label empty.
     */
    override fun convert(holder: BaseViewHolder, item: TokerRecord) {
        // Non-members see the number through phoneMask, as in the call sheet.
        holder.setText(R.id.tv_name, item.name)
            .setText(R.id.tv_phone, if (isVip) item.phone else StringReplaceUtil.phoneMask(item.phone))
            .setText(R.id.tv_called, if (item.dial == "1") "已拨打" else "未拨打")
            .setText(R.id.tv_sign, if (item.sign == "1") "意向客户" else "")
    }
}
