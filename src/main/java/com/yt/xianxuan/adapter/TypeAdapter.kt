/*
 * Shows each Dict's label as the title of a category row; nothing else is bound and no clicks are
 * handled.
 */
package com.yt.xianxuan.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yt.xianxuan.R
import com.yt.xianxuan.mvp.model.bean.Dict

//分类列表
class TypeAdapter : BaseQuickAdapter<Dict, BaseViewHolder>(R.layout.item_type) {

    override fun convert(holder: BaseViewHolder, item: Dict) {
        holder.setText(R.id.tv_title, item.label)
    }
}
