/*
 * Sends a login-password change: the map goes unchanged to the model's loginPasswordUpdate, and
 * the ss callback tells the view updateSuccess.
 */
package com.yt.xianxuan.mvp.presenter

import com.yt.xianxuan.base.BasePresenter
import com.yt.xianxuan.ext.ss
import com.yt.xianxuan.mvp.contract.LoginPasswordUpdateContract
import com.yt.xianxuan.mvp.model.LoginPasswordUpdateModel

class LoginPasswordUpdatePresenter :
    BasePresenter<LoginPasswordUpdateContract.Model, LoginPasswordUpdateContract.View>(),
    LoginPasswordUpdateContract.Presenter {
    override fun createModel(): LoginPasswordUpdateContract.Model {
        return LoginPasswordUpdateModel()
    }

    override fun loginPasswordUpdate(map: HashMap<String, Any>) {
        mModel?.loginPasswordUpdate(map)?.ss(mModel, mView, true) {
            // The response body is never read; reaching this callback is all that triggers
            // updateSuccess.
            mView?.updateSuccess()
        }
    }
}
