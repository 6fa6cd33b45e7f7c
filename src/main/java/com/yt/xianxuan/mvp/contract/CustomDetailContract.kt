/*
 * Drives the customer detail screen: it lists, adds, updates and deletes Visit entries, and
 * updates or deletes a TokerRecord. Single visits go up as one Visit, deletion takes a whole list,
 * and a record is deleted by its id string.
 */
package com.yt.xianxuan.mvp.contract

import com.yt.xianxuan.base.IModel
import com.yt.xianxuan.base.IPresenter
import com.yt.xianxuan.base.IView
import com.yt.xianxuan.mvp.model.bean.TokerRecord
import com.yt.xianxuan.mvp.model.bean.Visit
import io.reactivex.Observable
import okhttp3.ResponseBody

/**
 * 客户详情
 */
interface CustomDetailContract {

    interface Model : IModel {
        fun getVisitList(visit: Visit) : Observable<ResponseBody>

        fun updateRecord(dto: TokerRecord) : Observable<ResponseBody>

        fun deleteRecordItem(id: String) : Observable<ResponseBody>

        fun addVisit(visit: Visit): Observable<ResponseBody>

        fun updateVisit(visit: Visit): Observable<ResponseBody>

        /**
         * Takes a list, so several visits can be removed in one call.
         */
        fun deleteVisit(data: List<Visit>): Observable<ResponseBody>

    }

    interface View : IView {

        /**
         * Only this callback carries data; the other five View callbacks signal without a value.
         */
        fun showVisitList(data: List<Visit>)

        fun showResult()

        fun showDeleteRecord()

        fun showAddResult()

        fun showUpdateResult()

        fun showDeleteResult()
    }

    interface Presenter : IPresenter<View> {

        fun getVisitList(visit: Visit)

        fun updateRecord(dto: TokerRecord)

        fun deleteRecordItem(id: String)

        fun addVisit(visit: Visit)

        fun updateVisit(visit: Visit)

        fun deleteVisit(data: List<Visit>)
    }
}
