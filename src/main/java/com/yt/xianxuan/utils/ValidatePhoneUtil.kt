/*
 * Checks phone input against utilcode's strict mobile-number regex.
 */
package com.yt.xianxuan.utils

import com.blankj.utilcode.util.RegexUtils

object ValidatePhoneUtil {
    /** A mainland 11-digit mobile number. */
    @JvmStatic
    fun validateMobileNumber(phone: String): Boolean = RegexUtils.isMobileExact(phone)
}
