/*
 * Implements the balance model, which forwards a withdrawal application and a personal-info lookup
 * to their service endpoints without change.
 */
package com.yt.xianxuan.mvp.model

import com.yt.xianxuan.base.BaseModel
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.contract.BalanceContract
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.mvp.model.bean.WithDrawApply

import io.reactivex.Observable

import okhttp3.ResponseBody

class BalanceModel : BaseModel(), BalanceContract.Model {
    override fun withDrawApply(withDrawApply: WithDrawApply): Observable<ResponseBody> {
        return RetrofitHelper.service.withDrawApply(withDrawApply)
    }

    /**
     * The personal-info lookup takes a whole User bean, not an id.
     */
    override fun getPersonalInfo(user: User): Observable<ResponseBody> {
        return RetrofitHelper.service.getPersonalInfo(user)
    }
}
