/*
 * Turns the view's record requests into model calls and hands the results back to the view. Each
 * method gets a request from the model built by createModel, passes it to ss along with the model
 * and view, and reacts in the callback. List responses arrive as JSON text: fastjson parses them,
 * and Gson turns them into typed lists. Nothing runs when mModel is null, and view updates are
 * skipped when mView is null.
 */
package com.yt.xianxuan.mvp.presenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.yt.xianxuan.base.BasePresenter
import com.yt.xianxuan.ext.ss
import com.yt.xianxuan.mvp.contract.RecordContract
import com.yt.xianxuan.mvp.model.RecordModel
import com.yt.xianxuan.mvp.model.bean.Record
import com.yt.xianxuan.mvp.model.bean.SendMail
import com.yt.xianxuan.mvp.model.bean.TokerRecord

class RecordPresenter : BasePresenter<RecordContract.Model, RecordContract.View>(), RecordContract.Presenter {
    override fun createModel(): RecordContract.Model = RecordModel()

    override fun getRecordList(page: Int, size: Int) {
        mModel?.apply {
            // The callback receives the response text. The list is read from its content key, so
            // this response is expected to be a JSON object that wraps the records.
            getRecordList(page, size)?.ss(mModel, mView) {
                it.apply {
                    val jsonObject = JSON.parseObject(this)
                    val list = mutableListOf<Record>()
                    val content = jsonObject["content"]
                    // If content is missing or not an array, the view still gets an empty list.
                    // The fastjson node is written back out as text so that Gson can map it onto
                    // Record.
                    if (content is JSONArray) {
                        list.addAll(
                            Gson().fromJson(
                                JSON.toJSONString(jsonObject["content"]),
                                object : TypeToken<List<Record>>() {}.type
                            )
                        )
                    }
                    mView?.showRecordList(list)
                }
            }
        }
    }

    override fun getRecordDetail(dto: TokerRecord) {
        mModel?.apply {
            getRecordDetail(dto)?.ss(mModel, mView) {
                it.apply {
                    // Unlike getRecordList, this response is read as a top-level JSON array with
                    // no content wrapper.
                    val array = JSON.parseArray(this)
                    val list = mutableListOf<TokerRecord>()
                    list.addAll(
                        Gson().fromJson<List<TokerRecord>>(
                            JSON.toJSONString(array),
                            object : TypeToken<List<TokerRecord>>() {}.type
                        )
                    )
                    mView?.showRecordDetail(list)
                }
            }
        }
    }

    override fun updateRecord(dto: TokerRecord) {
        mModel?.apply {
            updateRecord(dto)?.ss(mModel, mView) {} // update 无结果
        }
    }

    override fun sendMail(sendMail: SendMail) {
        mModel?.apply {
            sendMail(sendMail)?.ss(mModel, mView) {
                mView?.sendMailResult()
            }
        }
    }

    override fun deleteRecord(id: String) {
        mModel?.apply {
            deleteRecord(id)?.ss(mModel, mView) {
                mView?.showDeleteResult()
            }
        }
    }

    override fun clearRecord() {
        mModel?.apply {
            // Only clearRecord in this class passes true as the third argument of ss. The other
            // calls leave that argument out.
            clearRecord()?.ss(mModel, mView, true, {
                mView?.clearRecordResult()
            })
        }
    }
}
