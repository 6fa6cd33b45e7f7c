/*
 * Fetches bills of one type. The callback's text is parsed with fastjson, and only a JSON array
 * under its content field is written back out and bound by Gson into Bill objects.
 */
package com.yt.xianxuan.mvp.presenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yt.xianxuan.base.BasePresenter
import com.yt.xianxuan.ext.ss
import com.yt.xianxuan.mvp.contract.BillContract
import com.yt.xianxuan.mvp.model.BillModel
import com.yt.xianxuan.mvp.model.bean.Bill

class BillPresenter : BasePresenter<BillContract.Model, BillContract.View>(),BillContract.Presenter{
    override fun createModel(): BillContract.Model {
        return BillModel()
    }

    override fun getBillList(type: String) {
        mModel?.getBillList(type)?.ss(mModel,mView,false){
            val jsonObject = JSON.parseObject(it)
            val list = mutableListOf<Bill>()
            // A missing content field, or one holding an object or null, leaves the list empty,
            // and the view still receives it.
            if (jsonObject.get("content") is JSONArray){
                val listType = object : TypeToken<List<Bill>>(){}.type
                val bills = Gson().fromJson<List<Bill>>(JSON.toJSONString(jsonObject.get("content")),listType)
                list.addAll(bills)
            }
            mView?.showBillList(list)
        }
    }

}
