/*
 * Handles the record and visit actions of the customer detail screen by turning each call into a
 * model request, running it through the ss helper and telling the view once the success block
 * runs. The add, update and delete calls only signal completion and use no response data, while
 * the visit list is parsed from the content array of the response. If mModel is null, nothing is
 * sent and the view is not called.
 */
package com.yt.xianxuan.mvp.presenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.yt.xianxuan.base.BasePresenter
import com.yt.xianxuan.ext.ss
import com.yt.xianxuan.mvp.contract.CustomDetailContract
import com.yt.xianxuan.mvp.model.CustomDetailModel
import com.yt.xianxuan.mvp.model.bean.TokerRecord
import com.yt.xianxuan.mvp.model.bean.Visit

class CustomDetailPresenter : BasePresenter<CustomDetailContract.Model, CustomDetailContract.View>(), CustomDetailContract.Presenter {

    override fun createModel(): CustomDetailContract.Model? {
        return CustomDetailModel()
    }

    override fun deleteRecordItem(id: String) {
        mModel?.deleteRecordItem(id)?.let {
            // Unlike the other requests in this class, this one passes false as the third ss
            // argument.
            it.ss(mModel, mView, false) {
                mView?.showDeleteRecord()
            }
        }
    }

    override fun updateRecord(dto: TokerRecord) {
        mModel?.updateRecord(dto)?.let {
            it.ss(mModel, mView, true) {
                mView?.showResult()
            }
        }
    }

    override fun addVisit(visit: Visit) {
        mModel?.addVisit(visit)?.let {
            it.ss(mModel, mView, true) {
                mView?.showAddResult()
            }
        }
    }

    override fun updateVisit(visit: Visit) {
        mModel?.updateVisit(visit)?.let {
            it.ss(mModel, mView, true) { mView?.showUpdateResult() }
        }
    }

    override fun deleteVisit(data: List<Visit>) {
        mModel?.deleteVisit(data)?.let {
            it.ss(mModel, mView, true) {
                mView?.showDeleteResult()
            }
        }
    }

    override fun getVisitList(visit: Visit) {
        this.mModel?.getVisitList(visit)?.let {
            it.ss(mModel, mView) {
                var list = ArrayList<Visit>()
                // fastjson finds the content array, which is written back to text so Gson can map
                // it to Visit objects; for example, a content array of two elements gives two
                // Visit entries, and a non-array content gives an empty list.
                var jsonObject = JSON.parseObject(it)
                if (jsonObject.get("content") is JSONArray) {
                    val listType = object : TypeToken<List<Visit>>() {}.type
                    val datas = Gson().fromJson<List<Visit>>(
                        JSON.toJSONString(jsonObject.get("content")),
                        listType
                    )
                    list.addAll(datas)
                }
                mView?.showVisitList(list)
            }
        }
    }
}
