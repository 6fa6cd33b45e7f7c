/*
 * Submits a ModifyPasswordDto through ModifyPasswordModel and tells the view once the request's
 * callback runs; nothing is sent when mModel is null.
 */
package com.yt.xianxuan.mvp.presenter

import com.yt.xianxuan.base.BasePresenter
import com.yt.xianxuan.ext.ss
import com.yt.xianxuan.mvp.contract.ModifyPasswordContract
import com.yt.xianxuan.mvp.model.ModifyPasswordModel
import com.yt.xianxuan.mvp.model.bean.ModifyPasswordDto

class ModifyPasswordPresenter:BasePresenter<ModifyPasswordContract.Model,ModifyPasswordContract.View>(),ModifyPasswordContract.Presenter{

    override fun createModel(): ModifyPasswordContract.Model = ModifyPasswordModel()

    override fun modifyPassword(dto: ModifyPasswordDto) {
        mModel?.modifyPassword(dto)?.ss(mModel,mView,true){
            // No response data reaches the view here.
            mView?.showResult()
        }
    }
}
