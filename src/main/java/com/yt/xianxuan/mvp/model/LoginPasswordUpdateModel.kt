/*
 * Sends the login password change: fastjson turns the field map into JSON, which is posted as a
 * UTF-8 JSON body. The returned Observable is cold, so nothing is sent until a caller subscribes.
 */
package com.yt.xianxuan.mvp.model

import com.alibaba.fastjson.JSON
import com.yt.xianxuan.base.BaseModel
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.contract.LoginPasswordUpdateContract
import io.reactivex.Observable
import java.util.HashMap
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

class LoginPasswordUpdateModel : BaseModel(), LoginPasswordUpdateContract.Model {
    override fun loginPasswordUpdate(map: HashMap<String, Any>): Observable<ResponseBody> {
        val json = JSON.toJSONString(map)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
        return RetrofitHelper.service.loginPasswordChange(requestBody)
    }
}
