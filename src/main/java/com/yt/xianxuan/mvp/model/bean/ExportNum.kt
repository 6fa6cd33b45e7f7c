/*
 * Holds a start index and an end index, both zero by default.
 */
package com.yt.xianxuan.mvp.model.bean

data class ExportNum(
    var startIndex: Int = 0,
    var endIndex: Int = 0
)
