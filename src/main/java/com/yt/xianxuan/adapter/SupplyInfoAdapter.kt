/*
 * Binds supply or demand entries into rows and pages them through LoadMoreModule. The first image
 * is loaded through ImageLoader.
 */
package com.yt.xianxuan.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yt.xianxuan.R
import com.yt.xianxuan.mvp.model.bean.SupplyInfo
import com.yt.xianxuan.utils.ImageLoader

/**
 * Supply or demand rows: the first image, title, main business, views and time. [showStatus] is set on
 * the user's own lists, which also show the review status.
 */
class SupplyInfoAdapter(private val showStatus: Boolean = false) :
        BaseQuickAdapter<SupplyInfo, BaseViewHolder>(R.layout.item_supply_info), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: SupplyInfo) {
        holder.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_main_camp, item.mainCamp)
                .setText(R.id.tv_views, "浏览 ${item.views}")
                .setText(R.id.tv_time, item.createTime)
                .setGone(R.id.tv_status, !showStatus)
                .setText(R.id.tv_status, when (item.status) {
                    "1" -> "已通过"
                    "2" -> "未通过"
                    else -> "待审核"
                })
        // imgs holds comma-separated image paths; for "a.jpg,b.jpg" only "a.jpg" is loaded.
        ImageLoader.load(context, item.imgs.split(",")[0], holder.getView<ImageView>(R.id.iv_image))
    }
}
