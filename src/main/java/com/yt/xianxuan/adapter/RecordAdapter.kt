/*
 * Binds a Record to one collection-history row: the keyword, the creation time, the province, city
 * and area joined with no separator, and the count shown as "共N条". LoadMoreModule lets the list
 * page in more records.
 */
package com.yt.xianxuan.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yt.xianxuan.R
import com.yt.xianxuan.mvp.model.bean.Record

/**
 * 采集记录Adapter
 */
class RecordAdapter : BaseQuickAdapter<Record, BaseViewHolder>(R.layout.item_record), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: Record) {
        holder.setText(R.id.tv_keyword, item.keyword)
            .setText(R.id.tv_time, item.createTime)
            .setText(R.id.tv_area, item.province + item.city + item.area)
            .setText(R.id.tv_count, "共${item.redCount}条")
    }
}
