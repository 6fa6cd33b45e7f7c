/*
 * Implements the add-view model by sending one AddView DTO to either the provider or the need
 * endpoint.
 */
package com.yt.xianxuan.mvp.model

import com.yt.xianxuan.base.BaseModel
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.contract.AddViewContract
import com.yt.xianxuan.mvp.model.bean.AddView

import io.reactivex.Observable

import okhttp3.ResponseBody

class AddViewModel : BaseModel(), AddViewContract.Model {
    override fun addView(dto: AddView): Observable<ResponseBody> {
        // isProvider picks the endpoint; the same DTO is sent unchanged to either one.
        return if (dto.isProvider) {
            RetrofitHelper.service.addProviderView(dto)
        } else {
            RetrofitHelper.service.addNeedView(dto)
        }
    }
}
