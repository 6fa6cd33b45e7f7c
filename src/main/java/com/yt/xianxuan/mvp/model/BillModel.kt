/*
 * Implements the bill model by fetching the bill list filtered by a type string.
 */
package com.yt.xianxuan.mvp.model

import com.yt.xianxuan.base.BaseModel
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.contract.BillContract

import io.reactivex.Observable

import okhttp3.ResponseBody

class BillModel : BaseModel(), BillContract.Model {
    override fun getBillList(type: String): Observable<ResponseBody> {
        return RetrofitHelper.service.getBillList(type)
    }
}
