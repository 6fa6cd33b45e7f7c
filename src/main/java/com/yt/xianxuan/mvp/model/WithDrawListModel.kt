/*
 * Passes the query map unchanged to the service's withDrawList call and returns the raw response
 * Observable for the caller to decode.
 */
package com.yt.xianxuan.mvp.model

import com.yt.xianxuan.base.BaseModel
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.contract.WithDrawListContract
import io.reactivex.Observable
import okhttp3.ResponseBody

class WithDrawListModel:BaseModel(),WithDrawListContract.Model {

    override fun withDrawList(map: Map<String, Any>): Observable<ResponseBody> {
        return RetrofitHelper.getService().withDrawList(map)
    }
}
