/*
 * Implements the agency-zone model by passing a fastjson JSONObject of query fields straight to
 * the subordinate query endpoint.
 */
package com.yt.xianxuan.mvp.model

import com.alibaba.fastjson.JSONObject
import com.yt.xianxuan.base.BaseModel
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.contract.AgencyZoneContract

import io.reactivex.Observable

import okhttp3.ResponseBody

class AgencyZoneModel : BaseModel(), AgencyZoneContract.Model {
    override fun getAgencyList(map: JSONObject): Observable<ResponseBody> {
        return RetrofitHelper.service.queryTokerSubordinate(map)
    }
}
