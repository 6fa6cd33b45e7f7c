/*
 * Drives the forgotten withdrawal password screen. sendVerification asks the model to send a code
 * to a phone and then calls sendSuccess. forgotPassword submits a WithDrawForgot holding the
 * phone, code and new password, and then calls findSuccess.
 */
package com.yt.xianxuan.mvp.presenter

import com.yt.xianxuan.base.BasePresenter
import com.yt.xianxuan.ext.ss
import com.yt.xianxuan.mvp.contract.BalanceForgotPasswordContract
import com.yt.xianxuan.mvp.model.BalanceForgotPasswordModel
import com.yt.xianxuan.mvp.model.bean.WithDrawForgot

class BalanceForgotPasswordPresenter : BasePresenter<BalanceForgotPasswordContract.Model, BalanceForgotPasswordContract.View>(),BalanceForgotPasswordContract.Presenter{
    override fun createModel(): BalanceForgotPasswordContract.Model {
        return BalanceForgotPasswordModel()
    }

    override fun sendVerification(phone: String) {
        mModel?.sendVerification(phone)?.ss(mModel,mView,false){
            mView?.sendSuccess()
        }
    }

    override fun forgotPassword(withDrawForgot: WithDrawForgot) {
        // Unlike sendVerification, this passes true as ss's third argument.
        mModel?.forgotPassword(withDrawForgot)?.ss(mModel,mView,true){
            mView?.findSuccess()
        }
    }

}
