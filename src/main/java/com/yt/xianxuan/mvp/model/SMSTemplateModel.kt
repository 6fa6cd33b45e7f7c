/*
 * Manages SMS templates and mass texting. It lists and creates templates, uploads images, queries
 * a send result by id and registers a mail address. massTexting picks one of three private senders
 * by QFDX type, so a mass text reuses either an enterprise export endpoint or the record mail
 * endpoint, tagged with the mass id.
 */
package com.yt.xianxuan.mvp.model

import com.yt.xianxuan.base.BaseModel
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.contract.SMSTemplateContract
import com.yt.xianxuan.mvp.model.bean.MailBox
import com.yt.xianxuan.mvp.model.bean.QFDX
import com.yt.xianxuan.mvp.model.bean.SMSTemplate
import com.yt.xianxuan.mvp.model.bean.SendMail
import com.yt.xianxuan.mvp.model.bean.SendResult
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.ResponseBody

class SMSTemplateModel : BaseModel(),SMSTemplateContract.Model
{

    override fun getSMSTemplateList(id:String,status:String): Observable<ResponseBody> {

        return RetrofitHelper.service.getSMSTemplateList(id,status)
    }

    override fun createTemplate(sms: SMSTemplate): Observable<ResponseBody> {

        return RetrofitHelper.service.createDXMB(sms)
    }

    override fun massTexting(dto: QFDX): Observable<ResponseBody> {

        // Type 0 goes to the nationwide export and 1 to the directory export. Any other value,
        // negatives included, goes to sendMail with the DTO's record list and status fixed at 1.
        return when(dto.type){
            0 -> {//全国企业
                exportCountryData(dto)
            }
            1 -> {//目录企业
                exportCompanyMenu(dto)
            }
            else -> {
                sendMail(SendMail(massId = dto.massid, tokerRecordDtoList = dto.tokerRecordDtoList, status = 1))
            }
        }


    }

    override fun querySendResult(id: String): Observable<ResponseBody> {

        // The id is wrapped in a SendResult bean before sending.
        return RetrofitHelper.service.querySendResult(SendResult(id))
    }

    override fun uploadPic(partList: List<MultipartBody.Part>): Observable<ResponseBody> {

        return RetrofitHelper.service.updatePic(partList)

    }

    override fun delegateTemplateMail(mail:String): Observable<ResponseBody> {

        return RetrofitHelper.service.delegateTemplateMail(MailBox(mail))
    }


    private fun exportCountryData(dto: QFDX): Observable<ResponseBody>{

        // Builds the same map as NetViewModel.exportCountryData plus "massId", except that city is
        // sent under "h" even when it is empty.
        val hashMap = HashMap<String, Any>()

        hashMap["massId"] = dto.massid
        hashMap["page"] = dto.page
        hashMap["size"] = dto.size
        hashMap["a"] = dto.content
        hashMap["g"] = dto.province
        hashMap["h"] = dto.city
        if (dto.district!="") hashMap["i"] = dto.district
        if (dto.onlyPhone!="") hashMap["j"] = dto.onlyPhone
        hashMap["dd"] = "-"
        //导出
        hashMap["mailbox"] = dto.mailbox
        hashMap["export"] = "1"
        hashMap["status"] = dto.status

        return RetrofitHelper.service.sendNationalEnterprises(hashMap)
    }

    private fun exportCompanyMenu(dto: QFDX): Observable<ResponseBody>{

        // Has the same shape as NetViewModel.exportCompanyMenu plus "massId", but sends no
        // separate "h" and "i" keys; the joined region in "g" still carries city and district.
        val hashMap = HashMap<String, Any>()

        hashMap["massId"] = dto.massid
        hashMap["page"] = dto.page
        hashMap["size"] = dto.size
        hashMap["a"] = dto.content
        hashMap["g"] = dto.province+dto.city+dto.district
        //导出
        hashMap["mailbox"] = dto.mailbox
        hashMap["status"] = dto.status
        if (dto.onlyPhone!="") hashMap["c"] = dto.onlyPhone
        hashMap["export"] = "1"

        return RetrofitHelper.service.sendEnterpriseDirectory(hashMap)
    }

    private fun sendMail(sendMail: SendMail): Observable<ResponseBody>{

        return RetrofitHelper.service.sendMail(sendMail)
    }



}
