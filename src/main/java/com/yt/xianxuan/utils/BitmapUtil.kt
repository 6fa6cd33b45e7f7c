/*
 * Builds a new ARGB_8888 bitmap the size of the background, copies the background into it and
 * draws the foreground over it, scaled to 100x100 with filtering.
 */
package com.yt.xianxuan.utils

import android.graphics.Bitmap
import android.graphics.Canvas

object BitmapUtil {
    /**
     * 合并bitmap：前景缩放为100x100后画在背景上
     * @return 新合成的Bitmap
     */
    fun combineBitmap(background: Bitmap, foreground: Bitmap): Bitmap {
        val bgWidth = background.width
        val bgHeight = background.height
        //前景缩放为100x100
        val re = Bitmap.createScaledBitmap(foreground, 100, 100,
            true)
        //创建一个新的bitmap，其宽高是背景图的宽高
        var newBitmap = Bitmap.createBitmap(bgWidth, bgHeight,
            Bitmap.Config.ARGB_8888)

        val cv = Canvas(newBitmap)
        //draw bg into 画入背景bitmap，即为要加水印的bitmap
        cv.drawBitmap(background, 0f, 0f, null)
        //draw fg into 画入前景bitmap
        cv.drawBitmap(re, 100f, 260f, null)
        cv.save()
        cv.restore()

        return newBitmap
    }
}
