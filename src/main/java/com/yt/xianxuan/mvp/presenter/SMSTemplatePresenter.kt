/*
 * Drives the SMS template screens. Each public method gets a request from the model, runs it
 * through the ss extension with model and view, and turns the response string into a view
 * callback. Template lists come from the JSON "content" array, which fastjson re-serializes so
 * Gson can read it as List<SMSTemplate>. massTexting chains a second request and uses its response
 * string as the id for querySendResult. Every call is null-safe, so nothing runs while mModel is
 * null.
 */
package com.yt.xianxuan.mvp.presenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.google.gson.Gson
import com.yt.xianxuan.base.BasePresenter
import com.yt.xianxuan.ext.ss
import com.yt.xianxuan.mvp.contract.SMSTemplateContract
import com.yt.xianxuan.mvp.model.SMSTemplateModel
import com.yt.xianxuan.mvp.model.bean.QFDX
import com.yt.xianxuan.mvp.model.bean.SMSTemplate
import okhttp3.MultipartBody

class SMSTemplatePresenter : BasePresenter<SMSTemplateContract.Model, SMSTemplateContract.View>(), SMSTemplateContract.Presenter {
    override fun createModel(): SMSTemplateContract.Model? {
        return SMSTemplateModel()
    }

    override fun getSMSTemplateList(id: String, status: String) {
        mModel?.getSMSTemplateList(id, status)?.ss(mModel, mView, true) {
            val json = JSON.parseObject(it)
            val templates = ArrayList<SMSTemplate>()
            // When "content" is missing, null or an object, the list stays empty, and the view
            // still gets an empty list.
            if (json.get("content") is JSONArray) {
                val type = SMSTemplateListType().type
                val list: List<SMSTemplate> = Gson().fromJson(JSON.toJSONString(json.get("content")), type)
                templates.addAll(list)
            }
            mView?.showTemplateList(templates)
        }
    }

    override fun createTemplate(sms: SMSTemplate) {
        mModel?.createTemplate(sms)?.ss(mModel, mView, true) {
            mView?.showResult()
        }
    }

    override fun massTexting(dto: QFDX) {
        mModel?.massTexting(dto)?.ss(mModel, mView, true) {
            // The massTexting response string is passed on as the id, so goDetail waits on a
            // second request.
            querySendResult(it)
        }
    }

    private fun querySendResult(id: String) {
        // goDetail is reached only from this second request's block, never directly from
        // massTexting.
        mModel?.querySendResult(id)?.ss(mModel, mView, false) {
            mView?.goDetail()
        }
    }

    override fun delegateTemplateMail(mail: String) {
        mModel?.delegateTemplateMail(mail)?.ss(mModel, mView, true) {
            mView?.showMailResult()
        }
    }

    override fun uploadPic(partList: List<MultipartBody.Part>) {
        mModel?.uploadPic(partList)?.ss(mModel, mView, true) {
            // Joins the returned strings with commas, so ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg"
            // and [] becomes "".
            // When "data" is null or not an array, showPicList is not called.
            val json = JSON.parseObject(it)
            if (json.get("data") != null) {
                if (json.get("data") is JSONArray) {
                    val array = json.get("data") as JSONArray
                    val imgStr = StringBuffer()
                    for (item in array) {
                        imgStr.append(item as String)
                        imgStr.append(",")
                    }
                    mView?.showPicList(imgStr.substring(0, maxOf(imgStr.length - 1, 0)))
                }
            }
        }
    }
}
