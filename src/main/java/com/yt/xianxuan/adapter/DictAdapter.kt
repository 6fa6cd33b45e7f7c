/*
 * Binds dictionary entries to a title and an icon; the icon is picked by the row's position, not
 * by the item's data, so icons follow list order.
 */
package com.yt.xianxuan.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yt.xianxuan.R
import com.yt.xianxuan.mvp.model.bean.Dict

//字典
class DictAdapter : BaseQuickAdapter<Dict, BaseViewHolder>(R.layout.item_dict) {

    override fun convert(holder: BaseViewHolder, item: Dict) {
        holder.setText(R.id.tv_title,item.label)
        // The one-based position picks the icon, so the first row gets jxsb and the eighth gets
        // qbfl; rows past the eighth match no branch, and no background is set for them here.
        when(holder.absoluteAdapterPosition+1){
            1->{
                holder.setBackgroundResource(R.id.iv_logo,R.mipmap.jxsb)
            }
            2->{
                holder.setBackgroundResource(R.id.iv_logo,R.mipmap.jzjc)
            }
            3->{
                holder.setBackgroundResource(R.id.iv_logo,R.mipmap.wjgj)
            }
            4->{
                holder.setBackgroundResource(R.id.iv_logo,R.mipmap.hb)
            }
            5->{
                holder.setBackgroundResource(R.id.iv_logo,R.mipmap.jg)
            }
            6->{
                holder.setBackgroundResource(R.id.iv_logo,R.mipmap.yb)
            }
            7->{
                holder.setBackgroundResource(R.id.iv_logo,R.mipmap.jzsb)
            }
            8->{
                holder.setBackgroundResource(R.id.iv_logo,R.mipmap.qbfl)
            }
        }
    }
}
