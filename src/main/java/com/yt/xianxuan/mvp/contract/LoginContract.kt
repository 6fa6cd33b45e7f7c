/*
 * Handles login by a field map, a one-click login with an OneClickLogin bean, and cancelling an
 * application for a phone number. The View has a single success callback carrying a TokenResult
 * and a single failure callback carrying a reason, with no separate pair for one-click login.
 */
package com.yt.xianxuan.mvp.contract

import com.yt.xianxuan.base.IModel
import com.yt.xianxuan.base.IPresenter
import com.yt.xianxuan.base.IView
import com.yt.xianxuan.mvp.model.bean.OneClickLogin
import com.yt.xianxuan.mvp.model.bean.TokenResult
import io.reactivex.Observable
import okhttp3.ResponseBody

/**
 * 登录
 */
interface LoginContract {

    interface Model : IModel {
        fun login(map: Map<String, Any>) : Observable<ResponseBody>

        fun oneClickAndroid(loginInfo: OneClickLogin) : Observable<ResponseBody>

        /**
         * Identified by the phone string alone.
         */
        fun cancelApplication(phone: String) : Observable<ResponseBody>
    }

    interface View : IView {

        fun cancelSuccess()

        fun loginSuccess(data: TokenResult)

        fun loginFail(reason: String)
    }

    interface Presenter : IPresenter<View> {

        fun login(map: Map<String, Any>)

        fun oneClickAndroid(loginInfo: OneClickLogin)

        fun cancelApplication(phone: String)
    }
}
