/*
 * Sends logoff and profile-update requests for a User through the model built by createModel and
 * reports each outcome to the view. Both calls pass true to ss, and both are skipped when mModel
 * is null.
 */
package com.yt.xianxuan.mvp.presenter

import com.yt.xianxuan.base.BasePresenter
import com.yt.xianxuan.ext.ss
import com.yt.xianxuan.mvp.contract.LogoffContract
import com.yt.xianxuan.mvp.model.LogoffModel
import com.yt.xianxuan.mvp.model.bean.User

class LogoffPresenter: BasePresenter<LogoffContract.Model,LogoffContract.View>(),LogoffContract.Presenter{

    override fun createModel(): LogoffContract.Model = LogoffModel()

    override fun logoff(user:User){
        mModel?.logoff(user)?.ss(mModel,mView,true){
            mView?.logoffSuccess()
        }
    }

    override fun updateUserInfo(user: User) {
        mModel?.updateUserInfo(user)?.ss(mModel,mView,true){
            // Unlike logoffSuccess, showResult receives the response value itself.
            mView?.showResult(it)
        }
    }
}
