/*
 * Declares the withdrawal list contract, passing a query map from presenter to model and a parsed
 * WithDraw list back to the view.
 */
package com.yt.xianxuan.mvp.contract

import com.yt.xianxuan.base.IModel
import com.yt.xianxuan.base.IPresenter
import com.yt.xianxuan.base.IView
import com.yt.xianxuan.mvp.model.bean.WithDraw

import io.reactivex.Observable

import okhttp3.ResponseBody

interface WithDrawListContract {
    interface View : IView {
        fun showList(data: List<WithDraw>)
    }

    interface Model : IModel {
        /**
         * This contract takes a read-only Map rather than the HashMap used by the other list
         * contracts.
         */
        fun withDrawList(map: Map<String, Any>): Observable<ResponseBody>
    }

    interface Presenter : IPresenter<View> {
        fun withDrawList(map: Map<String, Any>)
    }
}
