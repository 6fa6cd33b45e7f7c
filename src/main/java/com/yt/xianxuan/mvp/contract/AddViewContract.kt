/*
 * Declares one operation, adding an AddView entry. The Model returns the raw ResponseBody stream,
 * the Presenter call returns nothing, and the View hears of it only through the parameterless
 * showResult.
 */
package com.yt.xianxuan.mvp.contract

import com.yt.xianxuan.base.IModel
import com.yt.xianxuan.base.IPresenter
import com.yt.xianxuan.base.IView
import com.yt.xianxuan.mvp.model.bean.AddView
import io.reactivex.Observable
import okhttp3.ResponseBody

/**
 * 添加数据
 */
interface AddViewContract {

    interface Model : IModel {
        fun addView(dto: AddView) : Observable<ResponseBody>
    }

    interface View : IView {

        fun showResult()
    }

    interface Presenter : IPresenter<View> {

        fun addView(dto: AddView)
    }
}
