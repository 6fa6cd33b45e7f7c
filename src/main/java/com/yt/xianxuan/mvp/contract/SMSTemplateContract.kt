/*
 * Declares the SMS template contract. The presenter loads templates, uploads pictures, creates a
 * template, sends a template by mail and starts a mass send. Each model call returns a raw
 * ResponseBody observable, and each outcome reaches the view through its own callback.
 */
package com.yt.xianxuan.mvp.contract

import com.yt.xianxuan.base.IModel
import com.yt.xianxuan.base.IPresenter
import com.yt.xianxuan.base.IView
import com.yt.xianxuan.mvp.model.bean.QFDX
import com.yt.xianxuan.mvp.model.bean.SMSTemplate

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.ResponseBody

interface SMSTemplateContract {
    interface View : IView {
        fun showTemplateList(data: List<SMSTemplate>)

        fun showMailResult()

        fun showMassTextResult()

        /**
         * Uploaded images reach the view as one String rather than a list.
         */
        fun showPicList(images: String)

        fun showResult()

        fun goDetail()

    }

    interface Model : IModel {
        fun getSMSTemplateList(id: String, status: String): Observable<ResponseBody>

        fun uploadPic(partList: List<MultipartBody.Part>): Observable<ResponseBody>

        fun createTemplate(sms: SMSTemplate): Observable<ResponseBody>

        fun delegateTemplateMail(mail: String): Observable<ResponseBody>

        fun massTexting(dto: QFDX): Observable<ResponseBody>

        /**
         * querySendResult is declared only on the model, so a presenter built on this contract can
         * reach it only through its model.
         */
        fun querySendResult(id: String): Observable<ResponseBody>
    }

    interface Presenter : IPresenter<View> {
        fun getSMSTemplateList(id: String, status: String)

        fun uploadPic(partList: List<MultipartBody.Part>)

        fun createTemplate(sms: SMSTemplate)

        fun delegateTemplateMail(mail: String)

        fun massTexting(dto: QFDX)
    }
}
