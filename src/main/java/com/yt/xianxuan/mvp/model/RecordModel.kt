/*
 * Serves the record screen: paged list, detail, update, export by mail, single delete and
 * clear-all, each a direct call on the shared service. Only deleteRecord shapes its input,
 * wrapping the id in a one-key JSON body; the others pass their arguments through.
 */
package com.yt.xianxuan.mvp.model

import com.alibaba.fastjson.JSON
import com.yt.xianxuan.base.BaseModel
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.contract.RecordContract
import com.yt.xianxuan.mvp.model.bean.SendMail
import com.yt.xianxuan.mvp.model.bean.TokerRecord
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

class RecordModel : BaseModel(),RecordContract.Model {

    //获取记录列表
    override   fun getRecordList(page: Int, size: Int): Observable<ResponseBody> {

        // page and size reach the service as given, with no bounds checked here.
        return RetrofitHelper.service.getTokerRecordList(page,size)

    }

    //更新记录
    override fun updateRecord(dto: TokerRecord): Observable<ResponseBody> {

        return RetrofitHelper.service.updateRecord(dto)
    }

    //记录详情
    override fun getRecordDetail(dto: TokerRecord): Observable<ResponseBody> {

        return RetrofitHelper.service.getRecordDetail(dto)
    }

    //申请导出
    override fun sendMail(sendMail: SendMail): Observable<ResponseBody> {

        return RetrofitHelper.service.sendMail(sendMail)
    }

    //删除收藏
    override fun deleteRecord(id: String): Observable<ResponseBody> {

        val hashMap = HashMap<String, String>()

        hashMap["id"] = id

        //把map转换成json
        val json = JSON.toJSONString(hashMap)

        // For example, id "42" is sent as {"id":"42"} to the keyword-collection delete endpoint.
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)

        return RetrofitHelper.service.deleteTokerKeywordCollectionList(requestBody)
    }

    //删除全部记录
    override fun clearRecord(): Observable<ResponseBody> {

        return RetrofitHelper.service.clearRecord()
    }
}
