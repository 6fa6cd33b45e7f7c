/*
 * Requests the withdrawal list through the model and gives the view the decoded records. The
 * response string is parsed with fastjson. Its "content" array is serialized again and decoded by
 * Gson into WithDraw objects. showList gets an empty list when "content" is missing or is not an
 * array.
 */
package com.yt.xianxuan.mvp.presenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.yt.xianxuan.base.BasePresenter
import com.yt.xianxuan.ext.ss
import com.yt.xianxuan.mvp.contract.WithDrawListContract
import com.yt.xianxuan.mvp.model.WithDrawListModel
import com.yt.xianxuan.mvp.model.bean.WithDraw
import java.lang.reflect.Type

class WithDrawListPresenter : BasePresenter<WithDrawListContract.Model, WithDrawListContract.View>(), WithDrawListContract.Presenter {
    override fun withDrawList(map: Map<String, Any>) {
        mModel?.withDrawList(map)?.ss(mModel, mView, true) {
            val jsonObject = JSON.parseObject(it)
            val list = ArrayList<WithDraw>()
            // A missing key or an object or scalar under "content" fails this check, so the list
            // stays empty rather than throwing.
            if (jsonObject["content"] is JSONArray) {
                // The anonymous subclass keeps the generic List<WithDraw> type at runtime, so Gson
                // builds WithDraw elements instead of plain maps.
                val type: Type = object : TypeToken<List<WithDraw>?>() {}.type
                val result = Gson().fromJson<List<WithDraw>>(JSON.toJSONString(jsonObject["content"]), type)
                list.addAll(result)
            }
            mView?.showList(list)
        }
    }

    override fun createModel(): WithDrawListContract.Model {
        return WithDrawListModel()
    }

}
