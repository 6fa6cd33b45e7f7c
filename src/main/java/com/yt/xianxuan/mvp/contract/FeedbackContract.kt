/*
 * Sends feedback, with pictures uploaded as multipart parts and the feedback itself sent as a
 * WebDto. The View receives the uploaded images and the result, each as a String.
 */
package com.yt.xianxuan.mvp.contract

import com.yt.xianxuan.base.IModel
import com.yt.xianxuan.base.IPresenter
import com.yt.xianxuan.base.IView
import com.yt.xianxuan.mvp.model.bean.WebDto
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.ResponseBody

/**
 * 意见反馈
 */
interface FeedbackContract {

    interface Model : IModel {
        /**
         * Has the same shape as the picture uploads in EditProfileContract and PublishContract.
         */
        fun uploadPic(partList: List<MultipartBody.Part>) : Observable<ResponseBody>

        fun addFeedback( webDto: WebDto) : Observable<ResponseBody>
    }

    interface View : IView {

        fun showPicList(images: String)

        fun showResult(data: String)
    }

    interface Presenter : IPresenter<View> {

        fun uploadPic(partList: List<MultipartBody.Part>)

        fun addFeedback(webDto: WebDto)
    }
}
