/*
 * Captures List<Dict> with Guava's TypeToken; getDicDetail passes its type to Gson.
 */
package com.yt.xianxuan.mvp.presenter

import com.google.common.reflect.TypeToken
import com.yt.xianxuan.mvp.model.bean.Dict

class DicDetailListType : TypeToken<List<Dict>>()
