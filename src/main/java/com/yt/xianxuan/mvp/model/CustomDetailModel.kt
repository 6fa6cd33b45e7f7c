/*
 * Implements the customer-detail model for a record and its visits. It lists, adds, updates and
 * deletes visits, and updates or deletes the record. Visit deletes and the single record delete
 * are turned into lists of id strings before the request, while the other calls forward their bean
 * unchanged.
 */
package com.yt.xianxuan.mvp.model

import com.yt.xianxuan.base.BaseModel
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.contract.CustomDetailContract
import com.yt.xianxuan.mvp.model.bean.TokerRecord
import com.yt.xianxuan.mvp.model.bean.Visit

import io.reactivex.Observable

import okhttp3.ResponseBody

class CustomDetailModel : BaseModel(), CustomDetailContract.Model {
    override fun deleteVisit(data: List<Visit>): Observable<ResponseBody> {
        // Only each visit's id is sent; an empty input list still sends a request with an empty id
        // list.
        val list = mutableListOf<String>()
        data.forEach {
            list.add(it.id)
        }
        return RetrofitHelper.service.deleteVisit(list)
    }

    override fun updateVisit(visit: Visit): Observable<ResponseBody> {
        return RetrofitHelper.service.updateVisit(visit)
    }

    override fun addVisit(visit: Visit): Observable<ResponseBody> {
        return RetrofitHelper.service.addVisit(visit)
    }

    override fun getVisitList(visit: Visit): Observable<ResponseBody> {
        // Only recordId is read from the Visit bean, so its other fields do not affect the query.
        return RetrofitHelper.service.getVisitList(visit.recordId)
    }

    override fun updateRecord(dto: TokerRecord): Observable<ResponseBody> {
        return RetrofitHelper.service.updateRecord(dto)
    }

    override fun deleteRecordItem(id: String): Observable<ResponseBody> {
        // The delete endpoint takes a list, so the single id is wrapped in a one-element list.
        val list = mutableListOf<String>()
        list.add(id)
        return RetrofitHelper.service.deleteRecordItem(list)
    }
}
