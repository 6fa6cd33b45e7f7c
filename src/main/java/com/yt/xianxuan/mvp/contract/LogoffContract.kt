/*
 * Closes the account and updates user info, both taking a User. The View has separate success and
 * failure callbacks for closing, plus a String result.
 */
package com.yt.xianxuan.mvp.contract

import com.yt.xianxuan.base.IModel
import com.yt.xianxuan.base.IPresenter
import com.yt.xianxuan.base.IView
import com.yt.xianxuan.mvp.model.bean.User
import io.reactivex.Observable
import okhttp3.ResponseBody

/**
 * 注销账户
 */
interface LogoffContract {

    interface Model : IModel {
        fun logoff(user: User) : Observable<ResponseBody>

        fun updateUserInfo(user: User) : Observable<ResponseBody>
    }

    interface View : IView {

        fun logoffSuccess()

        fun logoffFail(reason: String)

        fun showResult(data: String)
    }

    interface Presenter : IPresenter<View> {

        fun logoff(user: User)

        fun updateUserInfo(user: User)
    }
}
