/*
 * Declares a picture-upload contract: a list of multipart parts goes through the presenter to the
 * model, and the view receives the result as one string.
 */
package com.yt.xianxuan.mvp.contract

import com.yt.xianxuan.base.IModel
import com.yt.xianxuan.base.IPresenter
import com.yt.xianxuan.base.IView

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.ResponseBody

interface UploadPicContract {
    interface View : IView {
        fun showPicList(images: String)
    }

    interface Model : IModel {
        /**
         * Each part in the list becomes one multipart section of the same upload request.
         */
        fun uploadPic(partList: List<MultipartBody.Part>): Observable<ResponseBody>
    }

    interface Presenter : IPresenter<View> {
        fun uploadPic(partList: List<MultipartBody.Part>)
    }
}
