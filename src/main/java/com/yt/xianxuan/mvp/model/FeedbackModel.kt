/*
 * Implements the feedback model: uploading pictures through the shared multipart endpoint, and
 * submitting the feedback as a WebDto.
 */
package com.yt.xianxuan.mvp.model

import com.yt.xianxuan.base.BaseModel
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.contract.FeedbackContract
import com.yt.xianxuan.mvp.model.bean.WebDto

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.ResponseBody

class FeedbackModel : BaseModel(), FeedbackContract.Model {
    override fun uploadPic(partList: List<MultipartBody.Part>): Observable<ResponseBody> {
        // The upload and the feedback submission are separate requests, so the caller chains them
        // when the feedback refers to uploaded pictures.
        return RetrofitHelper.service.updatePic(partList)
    }

    override fun addFeedback(webDto: WebDto): Observable<ResponseBody> {
        return RetrofitHelper.service.addFeedback(webDto)
    }
}
