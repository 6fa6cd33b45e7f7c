/*
 * Lists messages and marks one as read. The Message to mark is sent whole, the list call takes no
 * arguments, and the View gets either a bare result signal or a list of Message.
 */
package com.yt.xianxuan.mvp.contract

import com.yt.xianxuan.base.IModel
import com.yt.xianxuan.base.IPresenter
import com.yt.xianxuan.base.IView
import com.yt.xianxuan.mvp.model.bean.Message
import io.reactivex.Observable
import okhttp3.ResponseBody

/**
 * 消息列表
 */
interface MessageContract {

    interface Model : IModel {
        fun addMessageRead(message: Message) : Observable<ResponseBody>

        fun getMessageList() : Observable<ResponseBody>
    }

    interface View : IView {

        fun showResult()

        fun showMessageList(response: List<Message>)
    }

    interface Presenter : IPresenter<View> {

        fun addMessageRead(message: Message)

        fun getMessageList()
    }
}
