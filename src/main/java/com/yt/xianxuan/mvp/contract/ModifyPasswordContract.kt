/*
 * Changes the password using a ModifyPasswordDto. The Model returns the raw ResponseBody stream,
 * the Presenter call returns nothing, and the View hears of it through the parameterless
 * showResult.
 */
package com.yt.xianxuan.mvp.contract

import com.yt.xianxuan.base.IModel
import com.yt.xianxuan.base.IPresenter
import com.yt.xianxuan.base.IView
import com.yt.xianxuan.mvp.model.bean.ModifyPasswordDto
import io.reactivex.Observable
import okhttp3.ResponseBody

/**
 * 修改密码
 */
interface ModifyPasswordContract {

    interface Model : IModel {
        fun modifyPassword(dto: ModifyPasswordDto) : Observable<ResponseBody>
    }

    interface View : IView {

        fun showResult()
    }

    interface Presenter : IPresenter<View> {

        fun modifyPassword(dto: ModifyPasswordDto)
    }
}
