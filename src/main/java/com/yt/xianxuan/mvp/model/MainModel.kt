/*
 * Fetches the user's profile for the main screen by passing the User bean straight to the shared
 * service; this is the same request as HomeModel.getPersonalInfo.
 */
package com.yt.xianxuan.mvp.model

import com.yt.xianxuan.base.BaseModel
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.contract.MainContract
import com.yt.xianxuan.mvp.model.bean.User
import io.reactivex.Observable
import okhttp3.ResponseBody

class MainModel : BaseModel(),MainContract.Model {

    override fun getPersonalInfo(user: User): Observable<ResponseBody> {

        return RetrofitHelper.service.getPersonalInfo(user)
    }
}
