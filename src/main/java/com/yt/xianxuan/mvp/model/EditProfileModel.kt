/*
 * Implements the edit-profile model, which covers picture upload, a merchant application, and
 * reading and updating user info. Each call forwards its argument to the shared service.
 */
package com.yt.xianxuan.mvp.model

import com.yt.xianxuan.base.BaseModel
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.contract.EditProfileContract
import com.yt.xianxuan.mvp.model.bean.Merchan
import com.yt.xianxuan.mvp.model.bean.User

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.ResponseBody

class EditProfileModel : BaseModel(), EditProfileContract.Model {
    override fun uploadPic(partList: List<MultipartBody.Part>): Observable<ResponseBody> {
        // uploadPic calls the service method named updatePic, the same upload that FeedbackModel
        // uses.
        return RetrofitHelper.service.updatePic(partList)
    }

    override fun merchanApplication(merchan: Merchan): Observable<ResponseBody> {
        return RetrofitHelper.service.merchanApplication(merchan)
    }

    override fun getPersonalInfo(user: User): Observable<ResponseBody> {
        return RetrofitHelper.service.getPersonalInfo(user)
    }

    /**
     * The whole User bean is sent, so whatever fields the caller sets on it go out in the update
     * request.
     */
    override fun updateUserInfo(user: User): Observable<ResponseBody> {
        return RetrofitHelper.service.updateUserInfo(user)
    }
}
