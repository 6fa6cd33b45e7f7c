/*
 * Declares fetching an agency list. The Presenter takes a HashMap while the Model takes a fastjson
 * JSONObject, so the map must be turned into a JSONObject before it reaches the Model, and the
 * View receives a list of Agency.
 */
package com.yt.xianxuan.mvp.contract

import com.alibaba.fastjson.JSONObject
import com.yt.xianxuan.base.IModel
import com.yt.xianxuan.base.IPresenter
import com.yt.xianxuan.base.IView
import com.yt.xianxuan.mvp.model.bean.Agency
import io.reactivex.Observable
import java.util.HashMap
import okhttp3.ResponseBody

/**
 * 指定机构分区列表
 */
interface AgencyZoneContract {

    interface Model : IModel {
        fun getAgencyList(map: JSONObject) : Observable<ResponseBody>
    }

    interface View : IView {

        fun showAgencyList(data: List<Agency>)
    }

    interface Presenter : IPresenter<View> {

        fun getAgencyList(map: HashMap<String, Any>)
    }
}
