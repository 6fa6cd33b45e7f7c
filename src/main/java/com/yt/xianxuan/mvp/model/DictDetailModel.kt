/*
 * Implements the dictionary model, fetching the entries of one dictionary by its name.
 */
package com.yt.xianxuan.mvp.model

import com.yt.xianxuan.base.BaseModel
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.contract.DictDetailContract

import io.reactivex.Observable

import okhttp3.ResponseBody

class DictDetailModel : BaseModel(), DictDetailContract.Model {
    override fun getDicDetail(dictName: String): Observable<ResponseBody> {
        return RetrofitHelper.service.dicDetail(dictName)
    }
}
