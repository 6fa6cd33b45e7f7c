/*
 * Loads the message list and marks messages read through MessageModel, passing results to the
 * view. List replies are parsed twice: fastjson reads the envelope, then Gson maps the "content"
 * array to Message objects.
 */
package com.yt.xianxuan.mvp.presenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yt.xianxuan.base.BasePresenter
import com.yt.xianxuan.ext.ss
import com.yt.xianxuan.mvp.contract.MessageContract
import com.yt.xianxuan.mvp.model.MessageModel
import com.yt.xianxuan.mvp.model.bean.Message

class MessagePresenter: BasePresenter<MessageContract.Model,MessageContract.View>(),MessageContract.Presenter{
    override fun createModel(): MessageContract.Model = MessageModel()

    override fun getMessageList() {
        mModel?.getMessageList()?.ss(mModel,mView,false) {
            // The reply is parsed as a JSON object, so a top-level array reply is not handled
            // here.
            val jsonObj = JSON.parseObject(it)
            val list = ArrayList<Message>()
            // only a "content" array is parsed; anything else yields an empty list
            if (jsonObj.get("content") is JSONArray) {
                val type = object : TypeToken<List<Message>>() {}.type
                // The "content" value is written back to a JSON string so Gson can map it with the
                // List<Message> type captured above.
                val resultList: List<Message>? = Gson().fromJson(
                    JSON.toJSONString(jsonObj.get("content")),
                    type
                )
                list.addAll(resultList!!)
            }
            // The view always gets a list, for example {"content":{}} or a reply without "content"
            // gives an empty one.
            mView?.showMessageList(list)
        }
    }

    override fun addMessageRead(message: Message) {
        mModel?.addMessageRead(message)?.ss(mModel,mView,false){
            // showResult takes no argument, so the response is not passed on.
            mView?.showResult()
        }
    }
}
