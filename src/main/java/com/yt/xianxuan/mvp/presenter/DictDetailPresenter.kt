/*
 * Loads the entries of a named dictionary for the view: the model builds the request, the ss
 * helper runs it, and the success block turns the response into a list of Dict and hands it to
 * showDictDetail. Nothing happens if mModel is null.
 */
package com.yt.xianxuan.mvp.presenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.yt.xianxuan.base.BasePresenter
import com.yt.xianxuan.ext.ss
import com.yt.xianxuan.mvp.contract.DictDetailContract
import com.yt.xianxuan.mvp.model.DictDetailModel
import com.yt.xianxuan.mvp.model.bean.Dict

class DictDetailPresenter : BasePresenter<DictDetailContract.Model, DictDetailContract.View>(), DictDetailContract.Presenter {

    override fun createModel(): DictDetailContract.Model? {
        return DictDetailModel()
    }

    override fun getDicDetail(dictName: String) {
        this.mModel?.getDicDetail(dictName)?.let {
            it.ss(mModel, mView) {
                var list = ArrayList<Dict>()
                var jsonObject = JSON.parseObject(it)
                if (jsonObject.get("content") is JSONArray) {
                    // An anonymous TypeToken subclass keeps the List<Dict> element type, so Gson
                    // builds Dict objects instead of generic maps.
                    val listType = object : TypeToken<List<Dict>>() {}.type
                    val datas = Gson().fromJson<List<Dict>>(
                        JSON.toJSONString(jsonObject.get("content")),
                        listType
                    )
                    list.addAll(datas)
                }
                mView?.showDictDetail(list)
            }
        }
    }

}
