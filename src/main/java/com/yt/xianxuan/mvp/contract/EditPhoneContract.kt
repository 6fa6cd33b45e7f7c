/*
 * Changes the phone number in two steps: a verification code is sent to a phone, then a HashMap of
 * fields performs the change.
 */
package com.yt.xianxuan.mvp.contract

import com.yt.xianxuan.base.IModel
import com.yt.xianxuan.base.IPresenter
import com.yt.xianxuan.base.IView
import io.reactivex.Observable
import java.util.HashMap
import okhttp3.ResponseBody

/**
 * 获取验证码
 */
interface EditPhoneContract {

    interface Model : IModel {
        fun sendVerification(phone: String) : Observable<ResponseBody>

        fun changePhone(map: HashMap<String, Any>) : Observable<ResponseBody>
    }

    interface View : IView {

        /**
         * Empty default bodies let a View leave both callbacks unimplemented, in which case it
         * ignores them.
         */
        fun sendSuccess(){}

        fun changeSuccess(){}
    }

    interface Presenter : IPresenter<View> {

        fun sendVerification(phone: String)

        fun changePhone(map: HashMap<String, Any>)
    }
}
