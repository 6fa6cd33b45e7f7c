/*
 * Declares the registration contract, in which the presenter takes a Register bean or a phone
 * number, the model turns each into an Observable of the raw ResponseBody, and the view is told of
 * success through two callbacks.
 */
package com.yt.xianxuan.mvp.contract

import com.yt.xianxuan.base.IModel
import com.yt.xianxuan.base.IPresenter
import com.yt.xianxuan.base.IView
import com.yt.xianxuan.mvp.model.bean.Register

import io.reactivex.Observable

import okhttp3.ResponseBody

interface RegisterContract {
    interface View : IView {

        /**
         * Both view callbacks have empty default bodies, so a view only overrides the ones it
         * reacts to.
         */
        fun registerSuccess() {

        }

        fun sendSuccess() {

        }
    }

    interface Model : IModel {
        fun register(register: Register): Observable<ResponseBody>

        fun sendVerification(phone: String): Observable<ResponseBody>
    }

    interface Presenter : IPresenter<View> {

        fun register(register: Register)

        fun sendVerification(phone: String)
    }
}
