/*
 * Loads the SMS send history for a query map and shows it in the view. The response text from the
 * model is logged and then parsed with fastjson. Gson then turns its content array into a list of
 * SMSHistory items.
 */
package com.yt.xianxuan.mvp.presenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.blankj.utilcode.util.LogUtils
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.yt.xianxuan.base.BasePresenter
import com.yt.xianxuan.ext.ss
import com.yt.xianxuan.mvp.contract.SMSSendHistoryContract
import com.yt.xianxuan.mvp.model.SMSSendHistoryModel
import com.yt.xianxuan.mvp.model.bean.SMSHistory

class SMSSendHistoryPresenter :
    BasePresenter<SMSSendHistoryContract.Model, SMSSendHistoryContract.View>(),
    SMSSendHistoryContract.Presenter {
    override fun createModel(): SMSSendHistoryContract.Model =
        SMSSendHistoryModel()

    override fun getSMSList(map: HashMap<String, Any>) {
        mModel?.apply {
            // The map is passed to the model unchanged, so any paging or filter keys are whatever
            // the caller puts in it.
            getSMSList(map)?.ss(mModel, mView, false, {
                LogUtils.e(it)
                val jsonObject = JSON.parseObject(it)
                val list = mutableListOf<SMSHistory>()
                val content = jsonObject["content"]
                // When content is absent or not an array, the view still receives an empty list,
                // so an empty or unexpected response is shown as no history instead of being
                // treated as an error.
                if (content is JSONArray) {
                    list.addAll(
                        Gson().fromJson(
                            JSON.toJSONString(jsonObject["content"]),
                            object : TypeToken<List<SMSHistory>>() {}.type
                        )
                    )
                }
                mView?.showList(list)
            })
        }
    }
}
