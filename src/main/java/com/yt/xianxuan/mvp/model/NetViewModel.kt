/*
 * Turns a CountryDataDto into flat query maps for two data sets, a nationwide query and a
 * directory query, each with a matching export that adds mailbox, status and an "export" flag. The
 * nationwide maps send province, city and district under separate keys, while the directory maps
 * join them into one string. Each call builds a fresh HashMap, so nothing is shared between
 * requests.
 */
package com.yt.xianxuan.mvp.model

import com.yt.xianxuan.base.BaseModel
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.contract.NetViewContract
import com.yt.xianxuan.mvp.model.bean.CountryDataDto
import com.yt.xianxuan.mvp.model.bean.SendMail
import io.reactivex.Observable
import okhttp3.ResponseBody

class NetViewModel : BaseModel(), NetViewContract.Model{

    override fun queryCountryData(dto: CountryDataDto): Observable<ResponseBody> {

        // city, district and onlyPhone are added only when non-empty, so an empty field sends no
        // key at all; page, size, content and province are always sent.
        val hashMap = HashMap<String, Any>()

        hashMap["page"] = dto.page
        hashMap["size"] = dto.size
        hashMap["a"] = dto.content
        hashMap["g"] = dto.province
        if (dto.city!="") hashMap["h"] = dto.city
        if (dto.district!="") hashMap["i"] = dto.district
        if (dto.onlyPhone!="") hashMap["j"] = dto.onlyPhone
        hashMap["dd"] = "-"
        // The fixed "dd" value and the "id,desc" sort are the same on every nationwide query,
        // asking for descending order on id.
        hashMap["sort"] = "id,desc"

        return RetrofitHelper.service.queryCountryData(hashMap)
    }

    override fun queryCompanyMenu(dto: CountryDataDto): Observable<ResponseBody> {

        val hashMap = HashMap<String, Any>()

        hashMap["page"] = dto.page
        hashMap["size"] = dto.size
        hashMap["a"] = dto.content
        // The region parts are joined with no separator. For example, province "A", city "B" and
        // district "" give "AB", so empty parts simply drop out.
        hashMap["g"] = dto.province+dto.city+dto.district
        hashMap["sort"] = "id,desc"
        // onlyPhone goes under "c" here, not under "j" as in the nationwide query.
        if (dto.onlyPhone!="") hashMap["c"] = dto.onlyPhone

        return RetrofitHelper.service.queryCompanyMenu(hashMap)
    }

    override fun exportCountryData(dto: CountryDataDto): Observable<ResponseBody> {

        val hashMap = HashMap<String, Any>()

        hashMap["page"] = dto.page
        hashMap["size"] = dto.size
        hashMap["a"] = dto.content
        hashMap["g"] = dto.province
        if (dto.city!="") hashMap["h"] = dto.city
        if (dto.district!="") hashMap["i"] = dto.district
        if (dto.onlyPhone!="") hashMap["j"] = dto.onlyPhone
        hashMap["dd"] = "-"
        //导出
        hashMap["mailbox"] = dto.mailbox
        // Unlike queryCountryData, no "sort" key is sent, and the request goes to
        // sendNationalEnterprises carrying the DTO's mailbox and status.
        hashMap["export"] = "1"
        hashMap["status"] = dto.status


        return RetrofitHelper.service.sendNationalEnterprises(hashMap)
    }

    override fun exportCompanyMenu(dto: CountryDataDto): Observable<ResponseBody> {

        val hashMap = HashMap<String, Any>()

        hashMap["page"] = dto.page
        hashMap["size"] = dto.size
        hashMap["a"] = dto.content
        // The joined region, as queryCompanyMenu sends it, so the export holds the rows shown. City
        // and district also go as separate keys, even when empty.
        hashMap["g"] = dto.province+dto.city+dto.district
        hashMap["h"] = dto.city
        hashMap["i"] = dto.district
        //导出
        hashMap["mailbox"] = dto.mailbox
        hashMap["status"] = dto.status
        if (dto.onlyPhone!="") hashMap["c"] = dto.onlyPhone
        hashMap["export"] = "1"

        return RetrofitHelper.service.sendEnterpriseDirectory(hashMap)
    }

    override fun sendMail(sendMail: SendMail): Observable<ResponseBody> {

        return RetrofitHelper.service.sendMail(sendMail)
    }
}
