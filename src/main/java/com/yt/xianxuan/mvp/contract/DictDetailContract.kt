/*
 * Looks up dictionary entries by dictionary name. The Model returns the raw ResponseBody, and the
 * View receives the entries as a list of Dict; the same lookup also appears in BuyContract.
 */
package com.yt.xianxuan.mvp.contract

import com.yt.xianxuan.base.IModel
import com.yt.xianxuan.base.IPresenter
import com.yt.xianxuan.base.IView
import com.yt.xianxuan.mvp.model.bean.Dict
import io.reactivex.Observable
import okhttp3.ResponseBody

/**
 * 字典详情
 */
interface DictDetailContract {

    interface Model : IModel {
        fun getDicDetail(dictName: String) : Observable<ResponseBody>
    }

    interface View : IView {

        fun showDictDetail(data: List<Dict>)
    }

    interface Presenter : IPresenter<View> {

        fun getDicDetail(dictName: String)
    }
}
