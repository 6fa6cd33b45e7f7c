/*
 * Publishes supply or demand posts, both as a Supply bean, with pictures uploaded as multipart
 * parts. The View gets the uploaded images as one String and a parameterless result.
 */
package com.yt.xianxuan.mvp.contract

import com.yt.xianxuan.base.IModel
import com.yt.xianxuan.base.IPresenter
import com.yt.xianxuan.base.IView
import com.yt.xianxuan.mvp.model.bean.Supply
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.ResponseBody

/**
 * 发布供应
 */
interface PublishContract {

    interface Model : IModel {
        fun uploadPic(partList: List<MultipartBody.Part>) : Observable<ResponseBody>

        fun publishSupply(data: Supply) : Observable<ResponseBody>

        /**
         * Reuses the Supply type for demands, so the same fields serve both kinds of post.
         */
        fun publishDemand(data: Supply) : Observable<ResponseBody>
    }

    interface View : IView {

        fun showPicList(images: String)

        fun showResult()
    }

    interface Presenter : IPresenter<View> {

        fun uploadPic(partList: List<MultipartBody.Part>)

        fun publishSupply(data: Supply)

        fun publishDemand(data: Supply)
    }
}
