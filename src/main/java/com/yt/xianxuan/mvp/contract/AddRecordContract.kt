/*
 * Declares the Model, View and Presenter roles for saving a record and mailing it. Model calls
 * return raw ResponseBody streams, while the same-named Presenter calls return nothing, so
 * outcomes reach the screen only through the View callbacks.
 */
package com.yt.xianxuan.mvp.contract

import com.yt.xianxuan.base.IModel
import com.yt.xianxuan.base.IPresenter
import com.yt.xianxuan.base.IView
import com.yt.xianxuan.mvp.model.bean.RecordDto
import com.yt.xianxuan.mvp.model.bean.SendMail
import io.reactivex.Observable
import okhttp3.ResponseBody

interface AddRecordContract {

    interface Model : IModel {
        fun addRecord(dto: RecordDto) : Observable<ResponseBody>

        fun sendMail(sendMail: SendMail) : Observable<ResponseBody>
    }

    interface View : IView {

        /**
         * The id arrives as a String; showSendResult carries no data at all.
         */
        fun showResult(id: String)

        fun showSendResult()
    }

    interface Presenter : IPresenter<View> {

        fun addRecord(dto: RecordDto)

        fun sendMail(sendMail: SendMail)
    }
}
