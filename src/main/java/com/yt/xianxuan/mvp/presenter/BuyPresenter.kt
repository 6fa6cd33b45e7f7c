/*
 * Drives the purchase screen: each method asks the model for a request, hands it to the shared ss
 * helper with the model and view, and passes the response text from the success block to the
 * matching view method. Dictionary results are unwrapped from a content array, payment results are
 * passed through as received, and personal info is parsed into a User. If mModel is null, every
 * method does nothing and the view gets no callback.
 */
package com.yt.xianxuan.mvp.presenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.yt.xianxuan.base.BasePresenter
import com.yt.xianxuan.ext.ss
import com.yt.xianxuan.mvp.contract.BuyContract
import com.yt.xianxuan.mvp.model.BuyModel
import com.yt.xianxuan.mvp.model.bean.Dict
import com.yt.xianxuan.mvp.model.bean.PayDto
import com.yt.xianxuan.mvp.model.bean.User

class BuyPresenter : BasePresenter<BuyContract.Model, BuyContract.View>(), BuyContract.Presenter {

    override fun createModel(): BuyContract.Model? {
        return BuyModel()
    }

    override fun getDicDetail(dictName: String) {
        this.mModel?.getDicDetail(dictName)?.let {
            it.ss(mModel, mView) {
                var list = ArrayList<Dict>()
                // The response is a JSON object, and only an array under content becomes list
                // entries, so a missing or non-array content shows an empty list.
                var jsonObject = JSON.parseObject(it)
                if (jsonObject.get("content") is JSONArray) {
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

    override fun getAliPaySecret(dto: PayDto) {
        this.mModel?.getAliPaySecret(dto)?.let {
            it.ss(mModel, mView, true) {
                mView?.showAliPayResult(it)
            }
        }
    }

    override fun getWxPaySecret(dto: PayDto) {
        this.mModel?.getWxPaySecret(dto)?.let {
            it.ss(mModel, mView, true) {
                mView?.showWxPayResult(it)
            }
        }
    }

    override fun getPersonalInfo(user: User) {
        this.mModel?.getPersonalInfo(user)?.let {
            it.ss(mModel, mView, true) {
                val userType = object : TypeToken<User>() {}.type
                val user = Gson().fromJson<User>(it, userType)
                mView?.showPersonalInfo(user)
            }
        }
    }

}
