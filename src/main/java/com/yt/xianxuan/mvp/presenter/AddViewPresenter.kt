/*
 * Handles adding a view. addView forwards the AddView dto to the model, passes the result through
 * ss with true, and calls showResult with no arguments when the callback runs.
 */
package com.yt.xianxuan.mvp.presenter

import com.yt.xianxuan.base.BasePresenter
import com.yt.xianxuan.ext.ss
import com.yt.xianxuan.mvp.contract.AddViewContract
import com.yt.xianxuan.mvp.model.AddViewModel
import com.yt.xianxuan.mvp.model.bean.AddView

class AddViewPresenter : BasePresenter<AddViewContract.Model, AddViewContract.View>()
    , AddViewContract.Presenter{
    override fun createModel(): AddViewContract.Model = AddViewModel()

    override fun addView(dto: AddView) {
        mModel?.addView(dto)?.ss(mModel,mView,true){
            mView?.showResult()
        }
    }

}
