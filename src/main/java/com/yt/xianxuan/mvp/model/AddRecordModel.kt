/*
 * Implements the add-record model by forwarding a record DTO or a SendMail bean unchanged to the
 * matching endpoint of RetrofitHelper.service.
 */
package com.yt.xianxuan.mvp.model

import com.yt.xianxuan.base.BaseModel
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.contract.AddRecordContract
import com.yt.xianxuan.mvp.model.bean.RecordDto
import com.yt.xianxuan.mvp.model.bean.SendMail

import io.reactivex.Observable

import okhttp3.ResponseBody

class AddRecordModel : BaseModel(), AddRecordContract.Model {
    override fun addRecord(dto: RecordDto): Observable<ResponseBody> {
        return RetrofitHelper.service.addRecord(dto)
    }

    /**
     * The mail request is independent of addRecord, so the presenter decides the order of the two
     * calls.
     */
    override fun sendMail(sendMail: SendMail): Observable<ResponseBody> {
        return RetrofitHelper.service.sendMail(sendMail)
    }
}
