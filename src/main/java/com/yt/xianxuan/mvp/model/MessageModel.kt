/*
 * Backs the message screen. One call fetches the message list, which is the same queryNews request
 * the home model uses, and the other reports a Message as read; both return the raw response
 * Observable untouched.
 */
package com.yt.xianxuan.mvp.model

import com.yt.xianxuan.base.BaseModel
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.contract.MessageContract
import com.yt.xianxuan.mvp.model.bean.Message
import io.reactivex.Observable
import okhttp3.ResponseBody

class MessageModel: BaseModel(), MessageContract.Model{

    //获取消息列表
    override fun getMessageList(): Observable<ResponseBody> {

        return RetrofitHelper.service.queryNews()
    }

    //已读消息
    override fun addMessageRead(message: Message): Observable<ResponseBody> {

        return RetrofitHelper.service.addTokerNewsList(message)
    }
}
