/*
 * Edits the personal profile. Pictures are uploaded as multipart parts, user info is read and
 * updated as a User, and a Merchan application can be filed. The View gets the uploaded images as
 * one String, a String result for updates and a User for the info load.
 */
package com.yt.xianxuan.mvp.contract

import com.yt.xianxuan.base.IModel
import com.yt.xianxuan.base.IPresenter
import com.yt.xianxuan.base.IView
import com.yt.xianxuan.mvp.model.bean.Merchan
import com.yt.xianxuan.mvp.model.bean.User
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.ResponseBody

/**
 * 编辑个人资料
 */
interface EditProfileContract {

    interface Model : IModel {
        fun uploadPic(partList: List<MultipartBody.Part>) : Observable<ResponseBody>

        fun updateUserInfo(user: User) : Observable<ResponseBody>

        fun getPersonalInfo(user: User) : Observable<ResponseBody>

        fun merchanApplication(merchan: Merchan) : Observable<ResponseBody>
    }

    interface View : IView {

        /**
         * images is a single String even when several parts were uploaded.
         */
        fun showPicList(images: String)

        fun showResult(data: String)

        fun showPersonalInfo(user: User)

        /**
         * Carries no data and only signals the Merchan application.
         */
        fun showMerchanApplication()
    }

    interface Presenter : IPresenter<View> {

        fun uploadPic(partList: List<MultipartBody.Part>)

        fun updateUserInfo(user: User)

        fun getPersonalInfo(user: User)

        fun merchanApplication(merchan: Merchan)
    }
}
