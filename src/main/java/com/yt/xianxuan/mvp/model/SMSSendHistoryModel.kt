/*
 * Fetches SMS send history by passing the caller's query map straight to the send-record endpoint,
 * so the paging and filter keys are whatever the caller puts in.
 */
package com.yt.xianxuan.mvp.model

import com.yt.xianxuan.base.BaseModel
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.contract.SMSSendHistoryContract
import io.reactivex.Observable
import okhttp3.ResponseBody

class SMSSendHistoryModel : BaseModel(),SMSSendHistoryContract.Model {

    override fun getSMSList(map: HashMap<String, Any>): Observable<ResponseBody> {

        return RetrofitHelper.service.queryTokerSendRecord(map)
    }
}
