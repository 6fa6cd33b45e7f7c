/*
 * Implements the phone-change model. Both calls serialize a HashMap to JSON with fastjson and wrap
 * it in a UTF-8 JSON request body before calling the service. The verification call builds its own
 * map from the new phone number.
 */
package com.yt.xianxuan.mvp.model

import com.alibaba.fastjson.JSON
import com.yt.xianxuan.base.BaseModel
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.contract.EditPhoneContract

import io.reactivex.Observable

import java.util.HashMap

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

class EditPhoneModel : BaseModel(), EditPhoneContract.Model {
    override fun changePhone(map: HashMap<String, Any>): Observable<ResponseBody> {
        // fastjson writes the map as a flat object, so changePhone sends exactly the keys the
        // caller put in, and an empty map sends {}.
        val json = JSON.toJSONString(map)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
        return RetrofitHelper.service.changePhone(requestBody)

    }

    override fun sendVerification(phone: String): Observable<ResponseBody> {
        // The number is sent under the key newPhone, which is not the key phone used by the
        // forgot-password code request.
        val map = HashMap<String, Any>()
        map["newPhone"] = phone
        val json = JSON.toJSONString(map)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
        return RetrofitHelper.service.changePhoneVerificationCode(requestBody)
    }
}
