/*
 * Binds network-analysis rows to a one-based number, a target and a phone value. Two constructor
 * flags decide where that phone value comes from and how it is masked. isQuanguo picks field j
 * when true and field c when false. isVip decides whether the chosen value is shown as is or
 * masked. Both field branches repeat the same masking steps.
 */
package com.yt.xianxuan.adapter

import com.blankj.utilcode.util.RegexUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yt.xianxuan.R
import com.yt.xianxuan.mvp.model.bean.NetView
import com.yt.xianxuan.utils.StringReplaceUtil

/**
 * 网络分析Adapter
 */
class NetViewAdapter(val isQuanguo: Boolean = true, val isVip: Boolean = true) :
    BaseQuickAdapter<NetView, BaseViewHolder>(R.layout.item_netview), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: NetView) {
        // Numbering is one-based from the adapter position.
        holder.setText(R.id.tv_no, (holder.absoluteAdapterPosition + 1).toString())
            .setText(R.id.tv_target, item.a)
        if (isQuanguo) {
            if (isVip) {
                holder.setText(R.id.tv_phone, item.j)
            } else {
                // For an exact mobile number, the pattern keeps the first three and the last four
                // digits, so 13812345678 becomes 138****5678.
                if (RegexUtils.isMobileExact(item.j)) {
                    holder.setText(
                        R.id.tv_phone,
                        RegexUtils.getReplaceAll(item.j, "(\\d{3})\\d{4}(\\d{4})", "\$1****\$2")
                    )
                } else {
                    // Other values longer than nine characters go to StringReplaceUtil.phoneMask;
                    // values of nine or fewer, such as an eight-digit landline, are shown
                    // unchanged.
                    if (item.j.length > 9) {
                        holder.setText(R.id.tv_phone, StringReplaceUtil.phoneMask(item.j))
                    } else {
                        holder.setText(R.id.tv_phone, item.j)
                    }
                }
            }
        } else {
            if (isVip) {
                holder.setText(R.id.tv_phone, item.c)
            } else {
                // Applies the same masking as the j branch, but to field c.
                if (RegexUtils.isMobileExact(item.c)) {
                    holder.setText(
                        R.id.tv_phone,
                        RegexUtils.getReplaceAll(item.c, "(\\d{3})\\d{4}(\\d{4})", "\$1****\$2")
                    )
                } else {
                    if (item.c.length > 9) {
                        holder.setText(R.id.tv_phone, StringReplaceUtil.phoneMask(item.c))
                    } else {
                        holder.setText(R.id.tv_phone, item.c)
                    }
                }
            }
        }

    }
}
