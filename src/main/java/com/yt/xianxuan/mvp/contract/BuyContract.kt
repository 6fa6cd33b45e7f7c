/*
 * Supports buying goods: it loads the user's info, reads dictionary entries by name, and requests
 * payment data through the AliPay and Wx calls, both of which use the same PayDto. Each Model call
 * returns a raw ResponseBody stream.
 */
package com.yt.xianxuan.mvp.contract

import com.yt.xianxuan.base.IModel
import com.yt.xianxuan.base.IPresenter
import com.yt.xianxuan.base.IView
import com.yt.xianxuan.mvp.model.bean.Dict
import com.yt.xianxuan.mvp.model.bean.PayDto
import com.yt.xianxuan.mvp.model.bean.User
import io.reactivex.Observable
import okhttp3.ResponseBody

/**
 * 购买商品
 */
interface BuyContract {

    interface Model : IModel {
        fun getPersonalInfo(user: User) : Observable<ResponseBody>

        fun getDicDetail(dictName: String) : Observable<ResponseBody>

        fun getAliPaySecret( dto: PayDto) : Observable<ResponseBody>

        fun getWxPaySecret( dto: PayDto) : Observable<ResponseBody>
    }

    interface View : IView {

        fun showPersonalInfo(user: User)

        fun showDictDetail(data: List<Dict>)

        /**
         * Both pay results reach the View as one String rather than a typed bean.
         */
        fun showWxPayResult(data: String)

        fun showAliPayResult(data: String)
    }

    interface Presenter : IPresenter<View> {

        fun getPersonalInfo(user: User)

        fun getDicDetail(dictName: String)

        fun getAliPaySecret( dto: PayDto)

        fun getWxPaySecret(dto: PayDto)
    }
}
