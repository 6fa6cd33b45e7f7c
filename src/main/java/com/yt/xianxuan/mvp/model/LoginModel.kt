/*
 * Sends login requests. The one-click call forwards its bean as is, while login and
 * cancelApplication first serialize their input with fastjson and wrap it as a UTF-8 JSON
 * RequestBody, so the server receives a JSON object rather than form fields.
 */
package com.yt.xianxuan.mvp.model

import com.alibaba.fastjson.JSON
import com.yt.xianxuan.base.BaseModel
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.contract.LoginContract
import com.yt.xianxuan.mvp.model.bean.OneClickLogin
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

class LoginModel : BaseModel(),LoginContract.Model {

    override fun oneClickAndroid(loginInfo: OneClickLogin): Observable<ResponseBody>{

        return RetrofitHelper.service.oneClickLoginAndroid(loginInfo)
    }

    override fun login(map: Map<String, Any>): Observable<ResponseBody> {

        // Every map entry becomes a field of the JSON object, and an empty map yields {}.
        val json = JSON.toJSONString(map)

        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)

        return RetrofitHelper.service.login(requestBody)
    }

    override fun cancelApplication(phone:String): Observable<ResponseBody>{

        val hashMap = HashMap<String, String>()

        hashMap.put("phone",phone)

        val json = JSON.toJSONString(hashMap)

        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)

        return RetrofitHelper.service.cancelApplication(requestBody)
    }
}
