/*
 * Declares the contract for loading the SMS send history: a HashMap of query parameters goes from
 * presenter to model, and the view receives a parsed list of SMSHistory.
 */
package com.yt.xianxuan.mvp.contract

import com.yt.xianxuan.base.IModel
import com.yt.xianxuan.base.IPresenter
import com.yt.xianxuan.base.IView
import com.yt.xianxuan.mvp.model.bean.SMSHistory

import io.reactivex.Observable

import java.util.HashMap

import okhttp3.ResponseBody

interface SMSSendHistoryContract {
    interface View : IView {
        fun showList(data: List<SMSHistory>)
    }

    interface Model : IModel {
        /**
         * The model returns the raw ResponseBody, so parsing into SMSHistory happens in the
         * presenter.
         */
        fun getSMSList(map: HashMap<String, Any>): Observable<ResponseBody>
    }

    interface Presenter : IPresenter<View> {
        fun getSMSList(map: HashMap<String, Any>)
    }
}
