/*
 * Covers the balance screen: loading the user's personal info and applying for a withdrawal. Each
 * Model call yields a raw ResponseBody stream, and the View receives a User for the first and only
 * a bare signal for the second.
 */
package com.yt.xianxuan.mvp.contract

import com.yt.xianxuan.base.IModel
import com.yt.xianxuan.base.IPresenter
import com.yt.xianxuan.base.IView
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.mvp.model.bean.WithDrawApply
import io.reactivex.Observable
import okhttp3.ResponseBody

/**
 * 余额首页
 */
interface BalanceContract {

    interface Model : IModel {
        fun getPersonalInfo( user: User) : Observable<ResponseBody>

        fun withDrawApply( withDrawApply: WithDrawApply) : Observable<ResponseBody>
    }

    interface View : IView {

        fun showPersonalInfo(user: User)

        fun showWithDrawResult()
    }

    interface Presenter : IPresenter<View> {

        fun getPersonalInfo( user: User)

        /**
         * Spelled withdrawApply here but withDrawApply on the Model, so the two names differ in
         * case.
         */
        fun withdrawApply( withDrawApply: WithDrawApply)
    }
}
