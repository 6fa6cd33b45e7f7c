/*
 * Loads images into ImageViews with Glide, either as a plain image with a cross-fade or as a
 * circle-cropped avatar. Both methods do nothing when the view is null. Each first clears any
 * earlier request on the view, caches only the source data on disk, and shows a placeholder until
 * the load finishes.
 */
package com.yt.xianxuan.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.yt.xianxuan.R

/**
 * @desc 加载图片工具类
 */
object ImageLoader {

    fun load(context: Context?, url: String?, iv: ImageView?) {
        iv?.let {
            // A null context throws here when the view is non-null. Clearing cancels a pending
            // load, so a reused view does not later receive an older image.
            Glide.with(context!!).clear(it)
            val options = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA) //缓存原始数据

                .placeholder(R.drawable.bg_placeholder) //占位图设置
            Glide.with(context)
                .load(url)
                .transition(DrawableTransitionOptions().crossFade())
                .apply(options)
                .into(it)
        }
    }

    fun loadCircle(context: Context?, url: String?, iv: ImageView?) {
        iv?.let {
            Glide.with(context!!).clear(it)
            // The circle crop is applied to the decoded bitmap, and the avatar drawable is the
            // placeholder.
            val options = RequestOptions.bitmapTransform(CircleCrop()) //设置圆形
                .diskCacheStrategy(DiskCacheStrategy.DATA) //缓存原始数据
                .placeholder(R.mipmap.ic_default_avatar) //占位图设置
            Glide.with(context)
                .load(url)
                .apply(options)
                .into(it)
        }
    }
}
