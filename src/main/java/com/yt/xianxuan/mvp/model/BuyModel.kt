/*
 * Implements the purchase model. It loads the user's profile, requests Alipay or WeChat payment
 * parameters for the same PayDto, and looks up a dictionary by name. All four calls forward to the
 * shared Retrofit service without change.
 */
package com.yt.xianxuan.mvp.model

import com.yt.xianxuan.base.BaseModel
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.contract.BuyContract
import com.yt.xianxuan.mvp.model.bean.PayDto
import com.yt.xianxuan.mvp.model.bean.User

import io.reactivex.Observable

import okhttp3.ResponseBody

class BuyModel : BaseModel(), BuyContract.Model {
    override fun getPersonalInfo(user: User): Observable<ResponseBody> {
        return RetrofitHelper.service.getPersonalInfo(user)
    }

    /**
     * The Alipay and WeChat calls share one PayDto type but hit separate endpoints, so the caller
     * chooses the channel by choosing the method.
     */
    override fun getAliPaySecret(dto: PayDto): Observable<ResponseBody> {
        return RetrofitHelper.service.getAlipaySecret(dto)
    }

    override fun getWxPaySecret(dto: PayDto): Observable<ResponseBody> {
        return RetrofitHelper.service.getWxPaySecret(dto)
    }

    /**
     * Dictionary entries are looked up by name only.
     */
    override fun getDicDetail(dictName: String): Observable<ResponseBody> {
        return RetrofitHelper.service.dicDetail(dictName)
    }
}
