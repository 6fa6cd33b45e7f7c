/*
 * Binds searched places to a title, a phone line, the first photo and up to three type tags. The
 * phone is masked unless isVip is set, and isVip defaults to false here. Tags come from splitting
 * typeDes on semicolons. The photo is either loaded or cleared, so each row shows only its own
 * item.
 */
package com.yt.xianxuan.adapter

import android.widget.ImageView
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.amap.api.services.core.PoiItem
import com.yt.xianxuan.R
import com.yt.xianxuan.utils.ImageLoader
import com.yt.xianxuan.utils.StringReplaceUtil

/**
 * 搜索Adapter
 */
class PoiIListAdapter(val isVip: Boolean = false) :
    BaseQuickAdapter<PoiItem, BaseViewHolder>(R.layout.item_poi), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: PoiItem) {
        // Splitting "餐饮服务;中餐厅;火锅" gives three tags, and a string with no semicolon gives one
        // element, so list is never empty and one of the branches below always runs.
        val list = item.typeDes.split(";")
        holder.setText(R.id.tv_title, item.title)
        if (isVip) {
            holder.setText(R.id.tv_phone, "电话：" + item.tel)
        } else {
            holder.setText(R.id.tv_phone, "电话：" + StringReplaceUtil.phoneMask(item.tel))
        }
        // Logs the photo list at error level on every bind.
        LogUtils.e(item.photos)
        // Only the first photo is loaded.
        if (item.photos.size > 0) {
            val photo = item.photos[0]
            ImageLoader.load(
                context,
                photo.url,
                holder.getView<ImageView>(R.id.iv_logo)
            )

        } else {
            // A recycled row must not keep the photo of the place it showed before.
            Glide.with(context).clear(holder.getView<ImageView>(R.id.iv_logo))
        }
        // With four or more segments, only the first three are shown. With two segments, the third
        // tag is hidden by setGone; with one segment, the second and third tags are hidden.
        if (list.size > 2) {
            holder.setText(R.id.tv_type_1, list[0])
                .setVisible(R.id.tv_type_1, true)
                .setText(R.id.tv_type_2, list[1])
                .setVisible(R.id.tv_type_2, true)
                .setText(R.id.tv_type_3, list[2])
                .setVisible(R.id.tv_type_3, true)
        } else if (list.size > 1) {
            holder.setText(R.id.tv_type_1, list[0])
                .setVisible(R.id.tv_type_1, true)
                .setText(R.id.tv_type_2, list[1])
                .setVisible(R.id.tv_type_2, true)
                .setGone(R.id.tv_type_3, true)
        } else if (list.size == 1) {
            holder.setText(R.id.tv_type_1, list[0])
                .setVisible(R.id.tv_type_1, true)
                .setGone(R.id.tv_type_2, true)
                .setGone(R.id.tv_type_3, true)
        }


    }
}
