/*
 * Fetches a user's personal info through MainModel, turns the reply into a User object and hands
 * it to the view.
 */
package com.yt.xianxuan.mvp.presenter

import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.yt.xianxuan.base.BasePresenter
import com.yt.xianxuan.ext.ss
import com.yt.xianxuan.mvp.contract.MainContract
import com.yt.xianxuan.mvp.model.MainModel
import com.yt.xianxuan.mvp.model.bean.User

class MainPresenter : BasePresenter<MainContract.Model, MainContract.View>(), MainContract.Presenter {
    override fun createModel(): MainContract.Model = MainModel()

    override fun getPersonalInfo(user: User) {
        mModel?.getPersonalInfo(user)?.ss(mModel,mView,false){
            // The anonymous TypeToken subclass captures User as a reflective Type for Gson to
            // build.
            val type = object : TypeToken<User>() {}.type
            val userInfo = Gson().fromJson<User>(it,type)
            // With no view attached, the parsed User is dropped.
            mView?.showPersonalInfo(userInfo)
        }
    }
}
