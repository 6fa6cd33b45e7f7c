/*
 * Connects the feedback view to its model. Feedback submission and image upload each pass a model
 * request to ss, and the callback reports to the view. The upload reply's "data" array is joined
 * into one comma-separated string.
 */
package com.yt.xianxuan.mvp.presenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.yt.xianxuan.base.BasePresenter
import com.yt.xianxuan.ext.ss
import com.yt.xianxuan.mvp.contract.FeedbackContract
import com.yt.xianxuan.mvp.model.FeedbackModel
import com.yt.xianxuan.mvp.model.bean.WebDto
import okhttp3.MultipartBody

class FeedbackPresenter : BasePresenter<FeedbackContract.Model, FeedbackContract.View>(),
    FeedbackContract.Presenter {
    override fun createModel(): FeedbackContract.Model {
        return FeedbackModel()
    }

    override fun addFeedback(webDto: WebDto) {
        mModel?.addFeedback(webDto)?.ss(mModel, mView, true) {
            // The reply text is not read; whenever this callback runs, the view gets the same
            // fixed message.
            mView?.showResult("成功")
        }
    }

    override fun uploadPic(partList: List<MultipartBody.Part>) {
        mModel?.uploadPic(partList)?.ss(mModel, mView, true) {
            var resultJSONObject = JSON.parseObject(it)
            if (resultJSONObject.get("data") != null && resultJSONObject.get("data") is JSONArray) {
                var dataJSONArray = resultJSONObject.get("data") as JSONArray
                // Join the returned entries with commas, dropping the trailing one
                var sb = StringBuffer()
                for (s in dataJSONArray) {
                    sb.append(s as String)
                    sb.append(",")
                }
                // Entries "a" and "b" give "a,b", and an empty array gives "" because maxOf stops
                // the end index from going below 0.
                mView?.showPicList(sb.substring(0, maxOf(sb.length - 1, 0)))
            }
        }
    }
}
