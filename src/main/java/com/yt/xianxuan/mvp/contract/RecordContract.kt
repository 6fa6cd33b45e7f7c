/*
 * Manages records: a paged list, detail lookup and update through TokerRecord, deletion by id or
 * with no id at all, and mailing via SendMail. The list arrives at the View as Record items, while
 * the detail arrives as a list of TokerRecord.
 */
package com.yt.xianxuan.mvp.contract

import com.yt.xianxuan.base.IModel
import com.yt.xianxuan.base.IPresenter
import com.yt.xianxuan.base.IView
import com.yt.xianxuan.mvp.model.bean.Record
import com.yt.xianxuan.mvp.model.bean.SendMail
import com.yt.xianxuan.mvp.model.bean.TokerRecord
import io.reactivex.Observable
import okhttp3.ResponseBody

interface RecordContract {

    interface Model : IModel {
        /**
         * page and size are passed as given; their base and limits are not fixed here.
         */
        fun getRecordList(page: Int, size: Int) : Observable<ResponseBody>

        fun getRecordDetail(dto: TokerRecord) : Observable<ResponseBody>

        fun updateRecord(dto: TokerRecord) : Observable<ResponseBody>

        fun deleteRecord(id: String) : Observable<ResponseBody>

        /**
         * Unlike deleteRecord, it takes no id.
         */
        fun clearRecord() : Observable<ResponseBody>

        fun sendMail(sendMail: SendMail) : Observable<ResponseBody>
        }

    interface View : IView {

        fun showRecordList(data: List<Record>)

        /**
         * Even a single detail lookup is delivered as a list.
         */
        fun showRecordDetail(data: List<TokerRecord>)

        fun showDeleteResult()

        fun clearRecordResult()

        fun sendMailResult()
    }

    interface Presenter : IPresenter<View> {

        fun getRecordList(page: Int, size: Int)

        fun getRecordDetail(dto: TokerRecord)

        fun updateRecord(dto: TokerRecord)

        fun deleteRecord(id: String)

        fun clearRecord()

        fun sendMail(sendMail: SendMail)
    }
}
