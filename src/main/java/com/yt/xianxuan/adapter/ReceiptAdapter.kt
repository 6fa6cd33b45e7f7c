/*
 * Binds each follow-up visit to a row that shows createBy in the time field, the visit's content
 * and an action label.
 */
package com.yt.xianxuan.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yt.xianxuan.R
import com.yt.xianxuan.mvp.model.bean.Visit

/**
 * 回访信息Adapter
 */
class ReceiptAdapter : BaseQuickAdapter<Visit, BaseViewHolder>(R.layout.item_receipt) {
    override fun convert(holder: BaseViewHolder, item: Visit) {
        // A status of "0" shows 标记已回访, and every other status shows 已回访.
        holder.setText(R.id.tv_createTime,item.createBy)
            .setText(R.id.tv_content,item.content)
            .setText(R.id.tv_sure,if (item.status=="0") "标记已回访" else "已回访")
    }
}
