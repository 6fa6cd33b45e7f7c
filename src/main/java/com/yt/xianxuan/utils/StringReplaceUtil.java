/*
 * Masks personal numbers by overwriting fixed character positions with asterisks, and returns ""
 * for null or empty input.
 */
package com.yt.xianxuan.utils;

import com.blankj.utilcode.util.StringUtils;

public class StringReplaceUtil {
    /**
     * 身份证号脱敏，第7至14位替换为*
     */
    public static String idCardMask(String idNo) {
        if (!StringUtils.isEmpty(idNo)) {
            StringBuilder idNoStr = new StringBuilder(idNo);
            // Indexes 6 to 13 become eight stars, so an 18-character ID keeps its first 6 and last
            // 4 characters. Input shorter than 6 characters throws
            // StringIndexOutOfBoundsException.
            idNoStr.replace(6, 14, "********");
            return idNoStr.toString();
        }

        return "";
    }

    /**
     * 手机号脱敏，第4至7位替换为*
     */
    public static String phoneMask(String phone) {
        if (!StringUtils.isEmpty(phone)) {
            StringBuilder phoneStr = new StringBuilder(phone);
            // An 11-digit number keeps its first 3 and last 4 digits. Input shorter than 3
            // characters throws.
            phoneStr.replace(3, 7, "****");
            return phoneStr.toString();
        }

        return "";
    }
}
