/*
 * Drives password recovery. One call requests a verification code for a phone number, and the
 * other submits the Register data. Each call reports success to the view from its ss callback
 * without reading the reply.
 */
package com.yt.xianxuan.mvp.presenter

import com.yt.xianxuan.base.BasePresenter
import com.yt.xianxuan.ext.ss
import com.yt.xianxuan.mvp.contract.ForgotPasswordContract
import com.yt.xianxuan.mvp.model.ForgotPasswordModel
import com.yt.xianxuan.mvp.model.bean.Register

class ForgotPasswordPresenter :
    BasePresenter<ForgotPasswordContract.Model, ForgotPasswordContract.View>(),
    ForgotPasswordContract.Presenter {
    override fun createModel(): ForgotPasswordContract.Model {
        return ForgotPasswordModel()
    }

    override fun sendVerification(phone: String) {
        mModel?.sendVerification(phone)?.ss(mModel, mView, false) {
            mView?.sendSuccess()
        }
    }

    override fun forgotPassword(register: Register) {
        mModel?.forgotPassword(register)?.ss(mModel, mView, true) {
            mView?.findSuccess()
        }
    }
}
