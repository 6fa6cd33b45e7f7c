/*
 * Resets the balance password in two steps: a verification code is first sent to a phone, then a
 * WithDrawForgot carries the reset itself.
 */
package com.yt.xianxuan.mvp.contract

import com.yt.xianxuan.base.IModel
import com.yt.xianxuan.base.IPresenter
import com.yt.xianxuan.base.IView
import com.yt.xianxuan.mvp.model.bean.WithDrawForgot
import io.reactivex.Observable
import okhttp3.ResponseBody

/**
 * 余额发送验证码
 */
interface BalanceForgotPasswordContract {

    interface Model : IModel {
        /**
         * The phone is a plain string, unlike the reset step, which sends a whole WithDrawForgot.
         */
        fun sendVerification(phone: String) : Observable<ResponseBody>

        fun forgotPassword( withDrawForgot: WithDrawForgot) : Observable<ResponseBody>
    }

    interface View : IView {

        /**
         * Has an empty default body, so a View that does not override it silently ignores the
         * outcome; findSuccess behaves the same way.
         */
        fun sendSuccess(){}

        fun findSuccess(){}
    }

    interface Presenter : IPresenter<View> {

        fun sendVerification(phone: String)

        fun forgotPassword( withDrawForgot: WithDrawForgot)
    }
}
