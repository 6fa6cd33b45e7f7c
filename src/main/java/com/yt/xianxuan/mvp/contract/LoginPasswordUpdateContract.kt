/*
 * Updates the login password from an untyped HashMap of fields. The Model returns the raw
 * ResponseBody stream, and the View's only callback has an empty default body, so a View that does
 * not override it ignores the outcome.
 */
package com.yt.xianxuan.mvp.contract

import com.yt.xianxuan.base.IModel
import com.yt.xianxuan.base.IPresenter
import com.yt.xianxuan.base.IView
import io.reactivex.Observable
import java.util.HashMap
import okhttp3.ResponseBody

/**
 * 登录密码重置密码
 */
interface LoginPasswordUpdateContract {

    interface Model : IModel {
        fun loginPasswordUpdate(map: HashMap<String, Any>) : Observable<ResponseBody>
    }

    interface View : IView {

        fun updateSuccess(){}
    }

    interface Presenter : IPresenter<View> {

        fun loginPasswordUpdate(map: HashMap<String, Any>)
    }
}
