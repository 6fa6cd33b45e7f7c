/*
 * Captures List<SupplyInfo> with Guava's TypeToken; getDemandList passes its type to Gson.
 */
package com.yt.xianxuan.mvp.presenter

import com.google.common.reflect.TypeToken
import com.yt.xianxuan.mvp.model.bean.SupplyInfo

class DemandListType : TypeToken<List<SupplyInfo>>()
