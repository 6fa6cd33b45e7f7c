/*
 * Handles phone registration. sendVerification asks the model to send a code to the given phone,
 * and register submits the Register data. Each call tells the view it succeeded only from inside
 * its ss callback. The two calls pass different flags to ss: false for the code request and true
 * for registration.
 */
package com.yt.xianxuan.mvp.presenter

import com.yt.xianxuan.base.BasePresenter
import com.yt.xianxuan.ext.ss
import com.yt.xianxuan.mvp.contract.RegisterContract
import com.yt.xianxuan.mvp.model.RegisterModel
import com.yt.xianxuan.mvp.model.bean.Register

class RegisterPresenter : BasePresenter<RegisterContract.Model, RegisterContract.View>(), RegisterContract.Presenter {
    override fun createModel(): RegisterContract.Model = RegisterModel()

    override fun sendVerification(phone: String) {
        mModel?.apply {
            sendVerification(phone)?.ss(mModel, mView, false, {
                mView?.sendSuccess()
            })
        }
    }

    override fun register(register: Register) {
        mModel?.apply {
            register(register)?.ss(mModel, mView, true, {
                mView?.registerSuccess()
            })
        }
    }
}
