/*
 * Handles sign-up in two calls. sendVerification posts the phone number as a one-field JSON body,
 * and register sends the filled Register bean unchanged. Each call is independent: nothing from
 * the first is kept for the second.
 */
package com.yt.xianxuan.mvp.model

import com.alibaba.fastjson.JSON
import com.yt.xianxuan.base.BaseModel
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.contract.RegisterContract
import com.yt.xianxuan.mvp.model.bean.Register
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

class RegisterModel : BaseModel(),RegisterContract.Model{

    override fun sendVerification(phone:String): Observable<ResponseBody> {

        val hashMap = HashMap<String, String>()

        hashMap.put("phone",phone)

        //把map转换成json
        val json = JSON.toJSONString(hashMap)

        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)

        return RetrofitHelper.service.sendVerification(requestBody)
    }

    override fun register(register: Register): Observable<ResponseBody> {

        return RetrofitHelper.service.register(register)
    }
}
