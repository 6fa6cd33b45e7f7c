/*
 * Forwards each supply-and-demand request unchanged to the Retrofit service from RetrofitHelper
 * and hands back the raw ResponseBody Observable for the caller to subscribe to and decode. This
 * class adds no state of its own, so the calls can be made in any order.
 */
package com.yt.xianxuan.mvp.model

import com.yt.xianxuan.base.BaseModel
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.contract.SupplyDemandContract
import io.reactivex.Observable
import okhttp3.ResponseBody

class SupplyDemandModel : BaseModel(), SupplyDemandContract.Model {
    override fun getBanner(): Observable<ResponseBody> {
        // The banner request always sends the fixed argument "1"; callers cannot change it.
        return RetrofitHelper.getService().getBanner("1")
    }

    override fun getDicDetail(dictName: String): Observable<ResponseBody> {
        return RetrofitHelper.getService().dicDetail(dictName)
    }

    override fun getDemandList(map: HashMap<String, Any>): Observable<ResponseBody> {
        return RetrofitHelper.getService().getDemandList(map)
    }

    override fun getSupplyList(map: HashMap<String, Any>): Observable<ResponseBody> {
        // Supply listing goes through the service's queryTokerSupply call rather than a call named
        // after getSupplyList.
        return RetrofitHelper.getService().queryTokerSupply(map)
    }

    override fun deleteProvider(data: MutableList<String>): Observable<ResponseBody> {
        return RetrofitHelper.getService().deleteProvider(data)
    }

    override fun deleteNeed(data: MutableList<String>): Observable<ResponseBody> {
        return RetrofitHelper.getService().deleteNeed(data)
    }
}
