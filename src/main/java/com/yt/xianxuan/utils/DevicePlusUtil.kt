/*
 * Returns the device brand, or an empty string when it is null.
 */
package com.yt.xianxuan.utils

import android.os.Build

object DevicePlusUtil {
    /**
     * 获取手机品牌
     * @return 手机品牌
     */
    fun getBrand(): String = Build.BRAND ?: ""
}
