/*
 * Fetches bills filtered by a type string. The Model yields a raw ResponseBody, and the View
 * receives a list of Bill.
 */
package com.yt.xianxuan.mvp.contract

import com.yt.xianxuan.base.IModel
import com.yt.xianxuan.base.IPresenter
import com.yt.xianxuan.base.IView
import com.yt.xianxuan.mvp.model.bean.Bill
import io.reactivex.Observable
import okhttp3.ResponseBody

/**
 * 账单列表
 */
interface BillContract {

    interface Model : IModel {
        /**
         * The type is passed through as a plain string, and no allowed values are fixed here.
         */
        fun getBillList(type : String) : Observable<ResponseBody>
    }

    interface View : IView {

        fun showBillList(data: List<Bill>)
    }

    interface Presenter : IPresenter<View> {

        fun getBillList(type : String)
    }
}
