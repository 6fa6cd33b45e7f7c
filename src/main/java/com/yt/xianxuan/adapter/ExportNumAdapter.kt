/*
 * Binds index ranges as selectable rows, highlights the row whose position equals clickPosition,
 * and shows each range as start----end.
 */
package com.yt.xianxuan.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yt.xianxuan.R
import com.yt.xianxuan.mvp.model.bean.ExportNum

class ExportNumAdapter : BaseQuickAdapter<ExportNum, BaseViewHolder>(R.layout.item_export_num) {
    /**
     * Position of the highlighted row; it is 0 by default, so the first row starts selected, and a
     * new value appears only on rows bound after the change.
     */
    var clickPosition: Int = 0
    override fun convert(holder: BaseViewHolder, item: ExportNum) {
        if (holder.absoluteAdapterPosition == clickPosition) {
            holder.setBackgroundResource(R.id.root, R.color.bg_export_num_checked)
                .setBackgroundResource(R.id.iv_check, R.mipmap.eps_check)
        } else {
            holder.setBackgroundResource(R.id.root, R.color.bg_export_num_unchecked)
                .setBackgroundResource(R.id.iv_check, R.mipmap.eps_uncheck)
        }
        // A range from 1 to 500 shows as "1----500".
        holder.setText(R.id.tv_num, "${item.startIndex}----${item.endIndex}")

    }
}
