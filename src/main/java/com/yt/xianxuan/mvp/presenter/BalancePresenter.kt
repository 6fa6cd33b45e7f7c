/*
 * Loads the user's personal info and submits withdrawal applications. The info response is JSON
 * text decoded by Gson into a User for showPersonalInfo, while a withdrawal only triggers
 * showWithDrawResult.
 */
package com.yt.xianxuan.mvp.presenter

import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.yt.xianxuan.base.BasePresenter
import com.yt.xianxuan.ext.ss
import com.yt.xianxuan.mvp.contract.BalanceContract
import com.yt.xianxuan.mvp.model.BalanceModel
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.mvp.model.bean.WithDrawApply

class BalancePresenter : BasePresenter<BalanceContract.Model, BalanceContract.View>(),
BalanceContract.Presenter{
    override fun createModel(): BalanceContract.Model {
        return BalanceModel()
    }
    override fun getPersonalInfo(user: User) {
        mModel?.getPersonalInfo(user)?.ss(mModel,mView,false){
            // This TypeToken comes from Guava's com.google.common.reflect, not from Gson. Its type
            // is still a java.lang.reflect.Type, which Gson accepts.
            val type = object : TypeToken<User>(){}.type
            // The decoded user shadows the parameter of the same name.
            val user = Gson().fromJson<User>(it,type)
            mView?.showPersonalInfo(user)
        }
    }

    override fun withdrawApply(withDrawApply: WithDrawApply) {
        mModel?.withDrawApply(withDrawApply)?.ss(mModel,mView,true){
            mView?.showWithDrawResult()
        }
    }
}
