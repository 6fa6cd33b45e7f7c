package com.yt.xianxuan.mvp.presenter

import com.google.common.reflect.TypeToken
import com.yt.xianxuan.mvp.model.bean.SupplyInfo

/**
 * Subclassing keeps List<SupplyInfo> at runtime, so Gson builds SupplyInfo elements.
 */
class SupplyListType : TypeToken<List<SupplyInfo>>()
