/*
 * Handles login and account cancellation. Both login paths parse the JSON response into a
 * TokenResult with fastjson, tag it with a login type and pass it to loginSuccess, while
 * cancelApplication only signals cancelSuccess.
 */
package com.yt.xianxuan.mvp.presenter

import com.alibaba.fastjson.JSON
import com.yt.xianxuan.base.BasePresenter
import com.yt.xianxuan.ext.ss
import com.yt.xianxuan.mvp.contract.LoginContract
import com.yt.xianxuan.mvp.model.LoginModel
import com.yt.xianxuan.mvp.model.bean.OneClickLogin
import com.yt.xianxuan.mvp.model.bean.TokenResult

class LoginPresenter : BasePresenter<LoginContract.Model, LoginContract.View>(), LoginContract.Presenter {
    override fun createModel(): LoginContract.Model {
        return LoginModel()
    }

    override fun oneClickAndroid(loginInfo: OneClickLogin) {
        mModel?.oneClickAndroid(loginInfo)?.ss(mModel, mView, true) { jsonString ->
            val tokenResult = JSON.parseObject(jsonString, TokenResult::class.java)
            // loginType 1 marks a one-click login and is set before the view sees the result.
            tokenResult.loginType = 1
            mView?.loginSuccess(tokenResult)
        }
    }

    override fun login(map: Map<String, Any>) {
        mModel?.login(map)?.ss(mModel, mView, true) { jsonString ->
            val tokenResult = JSON.parseObject(jsonString, TokenResult::class.java)
            // loginType 0 marks the map-based login, distinguishing it from the 1 set by
            // oneClickAndroid.
            tokenResult.loginType = 0
            mView?.loginSuccess(tokenResult)
        }
    }

    override fun cancelApplication(phone: String) {
        // jsonString is unused; the phone goes straight to the model.
        mModel?.cancelApplication(phone)?.ss(mModel, mView, true) { jsonString ->
            mView?.cancelSuccess()
        }
    }
}
