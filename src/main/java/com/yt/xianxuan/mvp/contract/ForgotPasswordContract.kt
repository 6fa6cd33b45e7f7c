/*
 * Resets the login password by verification code. sendVerification takes a bare phone string, and
 * forgotPassword takes a Register bean rather than a dedicated type.
 */
package com.yt.xianxuan.mvp.contract

import com.yt.xianxuan.base.IModel
import com.yt.xianxuan.base.IPresenter
import com.yt.xianxuan.base.IView
import com.yt.xianxuan.mvp.model.bean.Register
import io.reactivex.Observable
import okhttp3.ResponseBody

/**
 * 通过验证码重置密码
 */
interface ForgotPasswordContract {

    interface Model : IModel {
        fun sendVerification(phone: String) : Observable<ResponseBody>

        fun forgotPassword( register: Register) : Observable<ResponseBody>
    }

    interface View : IView {

        /**
         * Default empty bodies let a View skip these callbacks, in which case success goes
         * unnoticed.
         */
        fun sendSuccess(){}

        fun findSuccess(){}
    }

    interface Presenter : IPresenter<View> {

        fun sendVerification(phone: String)

        fun forgotPassword( register: Register)
    }
}
