/*
 * Queries and exports two data sets, country data and a company menu, all driven by the same
 * CountryDataDto, and can also send a mail. The View has separate callbacks for shown and exported
 * data, each taking a NetView list plus a total string.
 */
package com.yt.xianxuan.mvp.contract

import com.yt.xianxuan.base.IModel
import com.yt.xianxuan.base.IPresenter
import com.yt.xianxuan.base.IView
import com.yt.xianxuan.mvp.model.bean.CountryDataDto
import com.yt.xianxuan.mvp.model.bean.NetView
import com.yt.xianxuan.mvp.model.bean.SendMail
import io.reactivex.Observable
import okhttp3.ResponseBody

/**
 * 网站数据
 */
interface NetViewContract {

    interface Model : IModel {
        fun queryCountryData(dto: CountryDataDto) : Observable<ResponseBody>

        fun exportCountryData(dto: CountryDataDto) : Observable<ResponseBody>

        fun queryCompanyMenu(dto: CountryDataDto) : Observable<ResponseBody>

        fun exportCompanyMenu(dto: CountryDataDto) : Observable<ResponseBody>

        fun sendMail(sendMail: SendMail) : Observable<ResponseBody>
    }

    interface View : IView {

        /**
         * total defaults to "0", so a caller may omit it; overriding implementations cannot
         * declare another default and inherit this one, and the same applies to showExport.
         */
        fun showData(data: List<NetView>, total: String = "0")

        fun sendMailResult()

        fun showExport(data: List<NetView>, total: String = "0")
    }

    interface Presenter : IPresenter<View> {

        fun queryCountryData(dto: CountryDataDto)

        fun exportCountryData(dto: CountryDataDto)

        fun queryCompanyMenu(dto: CountryDataDto)

        fun exportCompanyMenu(dto: CountryDataDto)

        fun sendMail(sendMail: SendMail)
    }
}
