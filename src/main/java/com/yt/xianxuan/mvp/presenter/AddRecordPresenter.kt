/*
 * Connects the add-record screen to its model. Each method calls the model created by createModel,
 * hands the result to ss along with the model and view, and reports back to the view in the
 * callback.
 */
package com.yt.xianxuan.mvp.presenter

import com.yt.xianxuan.base.BasePresenter
import com.yt.xianxuan.ext.ss
import com.yt.xianxuan.mvp.contract.AddRecordContract
import com.yt.xianxuan.mvp.model.AddRecordModel
import com.yt.xianxuan.mvp.model.bean.RecordDto
import com.yt.xianxuan.mvp.model.bean.SendMail

class AddRecordPresenter : BasePresenter<AddRecordContract.Model,AddRecordContract.View>(),AddRecordContract.Presenter{
    override fun createModel(): AddRecordContract.Model =AddRecordModel()
    override fun addRecord(dto: RecordDto) {
        // When mModel is null the safe call skips the request, and the view is never notified.
        // addRecord passes true as ss's third argument, while sendMail leaves it out.
        mModel?.addRecord(dto)?.ss(mModel,mView,true){
            mView?.showResult(it)
        }
    }

    override fun sendMail(sendMail: SendMail) {
        mModel?.sendMail(sendMail)?.ss(mModel,mView){
            mView?.showSendResult()
        }
    }
}
