/*
 * Supplies the home screen's data calls. Each method hands its request straight to the shared
 * RetrofitHelper.service and returns that Observable of the raw ResponseBody unchanged, so
 * parsing, threading and error handling stay with the subscriber. No state is kept, so the calls
 * can be made in any order.
 */
package com.yt.xianxuan.mvp.model

import com.yt.xianxuan.base.BaseModel
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.contract.HomeContract
import com.yt.xianxuan.mvp.model.bean.User
import io.reactivex.Observable
import okhttp3.ResponseBody

/**
 * The four version calls (number, download URL, description, force flag) are separate requests, so
 * a caller that needs all four must combine their results itself.
 */
class HomeModel : BaseModel(), HomeContract.Model{

    //首页轮播图
    override fun getBanner(): Observable<ResponseBody> {

        return RetrofitHelper.service.getBanner()
    }

    //消息列表
    override fun getMessageList(): Observable<ResponseBody> {

        return RetrofitHelper.service.queryNews()
    }

    //供应列表
    override fun getSupplyList(map: HashMap<String, Any>): Observable<ResponseBody> {

        // The query map goes through exactly as the caller built it; nothing is added or checked
        // here.
        return RetrofitHelper.service.queryTokerSupply(map)
    }

    //用户信息
    override fun getPersonalInfo(user: User): Observable<ResponseBody> {

        return RetrofitHelper.service.getPersonalInfo(user)
    }

    //版本号
    override fun getVersionNumberApple(): Observable<ResponseBody> {

        return RetrofitHelper.service.getVersionNumberApple()
    }

    //下载地址
    override fun getDownloadUrl(): Observable<ResponseBody> {

        return RetrofitHelper.service.getDownloadUrl()
    }

    //版本介绍
    override fun getVersionUpdateDescription(): Observable<ResponseBody> {

        return RetrofitHelper.service.getVersionUpdateDescription()
    }

    //是否强制更新
    override fun getIsForceUpgrade(): Observable<ResponseBody> {

        return RetrofitHelper.service.getIsForceUpgrade()
    }
}
