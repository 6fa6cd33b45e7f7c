/*
 * Sends a password change by forwarding the ModifyPasswordDto unchanged to the shared service; any
 * checking of its fields is left to the caller or the server.
 */
package com.yt.xianxuan.mvp.model

import com.yt.xianxuan.base.BaseModel
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.contract.ModifyPasswordContract
import com.yt.xianxuan.mvp.model.bean.ModifyPasswordDto
import io.reactivex.Observable
import okhttp3.ResponseBody

class ModifyPasswordModel : BaseModel(), ModifyPasswordContract.Model{

    override fun modifyPassword(dto:ModifyPasswordDto): Observable<ResponseBody> {

        return RetrofitHelper.service.modifyPassword(dto)
    }
}
