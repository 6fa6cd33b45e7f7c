package com.yt.xianxuan.mvp.model.bean

/**
 * The enterprise query and export filters are QFDX's filter fields.
 */
typealias CountryDataDto = QFDX
