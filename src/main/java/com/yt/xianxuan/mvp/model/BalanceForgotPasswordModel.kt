/*
 * Implements the balance forgot-password model: one call requests a verification code for a phone
 * number, and the other submits the reset form.
 */
package com.yt.xianxuan.mvp.model

import com.yt.xianxuan.base.BaseModel
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.contract.BalanceForgotPasswordContract
import com.yt.xianxuan.mvp.model.bean.BalanceForgotPhone
import com.yt.xianxuan.mvp.model.bean.WithDrawForgot

import io.reactivex.Observable

import okhttp3.ResponseBody

class BalanceForgotPasswordModel : BaseModel(), BalanceForgotPasswordContract.Model {
    override fun sendVerification(phone: String): Observable<ResponseBody> {
        // The bare phone string is wrapped in a BalanceForgotPhone bean so that the endpoint
        // receives an object, not a plain string.
        return RetrofitHelper.service.balanceForgetChangePasswordVerificationCode(BalanceForgotPhone(phone))
    }

    /**
     * The WithDrawForgot bean is forwarded as is, so any code check is left to the server.
     */
    override fun forgotPassword(withDrawForgot: WithDrawForgot): Observable<ResponseBody> {
        return RetrofitHelper.service.balanceForgotChangePassword(withDrawForgot)
    }
}
