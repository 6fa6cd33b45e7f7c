/*
 * Declares the supply and demand contract. Demand and supply lists are queried with a parameter
 * HashMap, alongside a banner, a dictionary lookup by name, and deletion of needs or providers.
 * The model hands back raw ResponseBody observables, and the view gets typed lists or a delete
 * notice.
 */
package com.yt.xianxuan.mvp.contract

import com.yt.xianxuan.base.IModel
import com.yt.xianxuan.base.IPresenter
import com.yt.xianxuan.base.IView
import com.yt.xianxuan.mvp.model.bean.Banner
import com.yt.xianxuan.mvp.model.bean.Dict
import com.yt.xianxuan.mvp.model.bean.SupplyInfo

import io.reactivex.Observable

import java.util.HashMap

import okhttp3.ResponseBody

interface SupplyDemandContract {
    interface View : IView {
        fun showDemandList(data: List<SupplyInfo>)

        fun showSupplyList(data: List<SupplyInfo>)

        /**
         * Banner and dictionary results are passed as mutable lists, while the two info lists are
         * read-only.
         */
        fun showBanner(data: MutableList<Banner>)

        fun showDictDetail(data: MutableList<Dict>)

        fun showDeleteResult()
    }

    interface Model : IModel {
        fun getDemandList(map: HashMap<String, Any>): Observable<ResponseBody>

        fun getSupplyList(map: HashMap<String, Any>): Observable<ResponseBody>

        fun getBanner(): Observable<ResponseBody>

        fun getDicDetail(dictName: String): Observable<ResponseBody>

        /**
         * Both delete calls take a mutable list of strings, so several items go out in one
         * request.
         */
        fun deleteNeed(data: MutableList<String>): Observable<ResponseBody>

        fun deleteProvider(data: MutableList<String>): Observable<ResponseBody>
    }

    interface Presenter : IPresenter<View> {
        fun getDemandList(map: HashMap<String, Any>)

        fun getSupplyList(map: HashMap<String, Any>)

        fun getBanner()

        fun getDicDetail(dictName: String)

        /**
         * Either delete path ends in the single showDeleteResult callback.
         */
        fun deleteNeed(data: MutableList<String>)

        fun deleteProvider(data: MutableList<String>)
    }
}
