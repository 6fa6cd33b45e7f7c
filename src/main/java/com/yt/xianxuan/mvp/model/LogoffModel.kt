/*
 * Forwards account calls for the log-off screen: both methods pass the given User bean unchanged
 * to the shared service and return its raw-response Observable.
 */
package com.yt.xianxuan.mvp.model

import com.yt.xianxuan.base.BaseModel
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.contract.LogoffContract
import com.yt.xianxuan.mvp.model.bean.User
import io.reactivex.Observable
import okhttp3.ResponseBody

class LogoffModel : BaseModel(), LogoffContract.Model{

    override fun logoff(user: User): Observable<ResponseBody> {

        return RetrofitHelper.service.logoff(user)
    }

    override fun updateUserInfo(user: User): Observable<ResponseBody> {

        return RetrofitHelper.service.updateUserInfo(user)
    }
}
