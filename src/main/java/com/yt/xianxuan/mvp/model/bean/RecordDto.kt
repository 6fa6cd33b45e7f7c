/*
 * Serializable record of one keyword search: province, city, area and distance strings default to
 * empty, while the PoiItem2 list has no default and must be supplied.
 */
package com.yt.xianxuan.mvp.model.bean

import java.io.Serializable

data class RecordDto(
        var keyword: String = "",
        var province: String = "",
        var city: String = "",
        var area: String = "",
        var distance: String = ""
        , var keywordDtos: MutableList<PoiItem2>
) : Serializable
