/*
 * Loads personal info for the main screen, passing a User in and handing a User to the View. It is
 * declared as a class rather than an interface, but its nested interfaces are referenced the same
 * way.
 */
package com.yt.xianxuan.mvp.contract

import com.yt.xianxuan.base.IModel
import com.yt.xianxuan.base.IPresenter
import com.yt.xianxuan.base.IView
import com.yt.xianxuan.mvp.model.bean.User
import io.reactivex.Observable
import okhttp3.ResponseBody

/**
 * 主页面
 */
class MainContract {

    interface Model : IModel {
        fun getPersonalInfo(user: User) : Observable<ResponseBody>
    }

    interface View : IView {

        fun showPersonalInfo(user: User)
    }

    interface Presenter : IPresenter<View> {

        fun getPersonalInfo(user: User)
    }
}
