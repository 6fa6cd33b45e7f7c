/*
 * Publishes supply and demand posts and uploads pictures through PublishModel, reporting back to
 * the view. Both publish calls only tell the view they finished. An upload reply is parsed for a
 * "data" array of URLs, and these reach the view as one comma-separated string.
 */
package com.yt.xianxuan.mvp.presenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.yt.xianxuan.base.BasePresenter
import com.yt.xianxuan.ext.ss
import com.yt.xianxuan.mvp.contract.PublishContract
import com.yt.xianxuan.mvp.model.PublishModel
import com.yt.xianxuan.mvp.model.bean.Supply
import okhttp3.MultipartBody

class PublishPresenter:BasePresenter<PublishContract.Model,PublishContract.View>(),PublishContract.Presenter {

    override fun createModel(): PublishContract.Model = PublishModel()

    override fun publishSupply(data: Supply) {
        mModel?.publishSupply(data)?.ss(mModel,mView,true){
            mView?.showResult()
        }
    }

    override fun publishDemand(data: Supply) {
        mModel?.publishDemand(data)?.ss(mModel,mView,true){
            mView?.showResult()
        }
    }

    override fun uploadPic(partList: List<MultipartBody.Part>) {
        // Unlike the publish calls, this passes false as the third argument to ss.
        mModel?.uploadPic(partList)?.ss(mModel,mView,false){
            val jsonObject = JSON.parseObject(it)
            // If "data" is missing or is not an array, showPicList is never called.
            if(jsonObject["data"]!=null &&jsonObject["data"] is JSONArray){
                var sb=StringBuffer()
                val jsonArray=jsonObject["data"] as JSONArray
                // join the uploaded picture urls with commas
                for(url in jsonArray){
                    // Each element is cast to String, so a non-string entry throws here.
                    sb.append(url as String)
                    sb.append(",")
                }
                // The substring drops the trailing comma: URLs a and b build "a,b," and send
                // "a,b".
                mView?.showPicList(sb.substring(0,sb.length-1))
            }
        }
    }
}
