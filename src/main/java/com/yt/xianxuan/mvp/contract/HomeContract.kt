/*
 * Feeds the home screen with a filtered supply list, messages, the user's info, banners and four
 * update-related settings. Each Model call returns a raw ResponseBody; each Presenter call returns
 * nothing, and its outcome reaches the View as typed data.
 */
package com.yt.xianxuan.mvp.contract

import com.yt.xianxuan.base.IModel
import com.yt.xianxuan.base.IPresenter
import com.yt.xianxuan.base.IView
import com.yt.xianxuan.mvp.model.bean.Banner
import com.yt.xianxuan.mvp.model.bean.Dict
import com.yt.xianxuan.mvp.model.bean.Message
import com.yt.xianxuan.mvp.model.bean.SupplyInfo
import com.yt.xianxuan.mvp.model.bean.User
import io.reactivex.Observable
import java.util.HashMap
import okhttp3.ResponseBody

/**
 * 首页
 */
interface HomeContract {

    interface Model : IModel {
        /**
         * The filter map is untyped, so its keys and values are not checked here.
         */
        fun getSupplyList( map : HashMap<String, Any>) : Observable<ResponseBody>

        fun getMessageList() : Observable<ResponseBody>

        fun getPersonalInfo(user: User) : Observable<ResponseBody>

        fun getDownloadUrl() : Observable<ResponseBody>

        /**
         * Despite its name, this value reaches the View like the other three update settings, as a
         * list of Dict.
         */
        fun getVersionNumberApple() : Observable<ResponseBody>

        fun getVersionUpdateDescription() : Observable<ResponseBody>

        fun getIsForceUpgrade() : Observable<ResponseBody>

        fun getBanner() : Observable<ResponseBody>
    }

    interface View : IView {

        fun showSupplyList(data: List<SupplyInfo>)

        fun showMessageList(response: List<Message>)

        fun showPersonalInfo(user: User)

        /**
         * All four update-related callbacks receive a list of Dict rather than a single value, so
         * a caller reading one value must take it from the list.
         */
        fun showDownloadUrl(data: List<Dict>)

        fun showVersionNumberApple(data: List<Dict>)

        fun showVersionUpdateDescription(data: List<Dict>)

        fun showIsForceUpgrade(data: List<Dict>)

        fun showBanner(data: List<Banner>)
    }

    interface Presenter : IPresenter<View> {

        fun getSupplyList( map : HashMap<String, Any>)

        fun getMessageList()

        fun getPersonalInfo(user: User)

        fun getDownloadUrl()

        fun getVersionNumberApple()

        fun getVersionUpdateDescription()

        fun getIsForceUpgrade()

        fun getBanner()
    }
}
