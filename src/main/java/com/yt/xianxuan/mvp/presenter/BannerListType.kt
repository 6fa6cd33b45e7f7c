/*
 * Captures the generic type List<Banner> with Gson's TypeToken, so Gson can parse banner lists.
 */
package com.yt.xianxuan.mvp.presenter

import com.google.gson.reflect.TypeToken
import com.yt.xianxuan.mvp.model.bean.Banner

class BannerListType : TypeToken<List<Banner>>()
