/*
 * Implements the forgot-password model. The reset sends a Register bean to the password-change
 * endpoint, and the verification request builds its JSON body by hand from the phone number. Both
 * return the raw ResponseBody for the presenter to parse.
 */
package com.yt.xianxuan.mvp.model

import com.alibaba.fastjson.JSON
import com.yt.xianxuan.base.BaseModel
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.contract.ForgotPasswordContract
import com.yt.xianxuan.mvp.model.bean.Register

import io.reactivex.Observable

import java.util.HashMap

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

class ForgotPasswordModel : BaseModel(), ForgotPasswordContract.Model {
    /**
     * The reset reuses the Register bean type, so it is filled in the same way as for sign-up.
     */
    override fun forgotPassword(register: Register): Observable<ResponseBody> {
        return RetrofitHelper.service.forgetChangePassword(register)
    }

    override fun sendVerification(phone: String): Observable<ResponseBody> {
        // The phone number is sent under the key phone in a JSON body built here, not wrapped in
        // a bean.
        val map = HashMap<String, Any>()
        map["phone"] = phone
        val json = JSON.toJSONString(map)
        // Serializing the one-entry map gives a body such as {"phone":"..."}, sent as UTF-8 JSON.
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
        return RetrofitHelper.service.forgetChangePasswordVerificationCode(requestBody)
    }
}
