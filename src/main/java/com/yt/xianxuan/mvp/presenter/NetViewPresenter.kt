/*
 * Loads paged country data and company menu lists, exports them and sends mail, handing each model
 * call's result to the view. Query replies are decrypted, their "content" array is read into
 * NetView items with Gson, and those items go to showData together with "totalElements"; any
 * failure sends an empty list and an error message instead. Export calls use dto.status to choose
 * between showing a toast only and parsing a plain JSON array for showExport. When mModel is null,
 * no call is made.
 */
package com.yt.xianxuan.mvp.presenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.EncryptUtils
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.yt.xianxuan.base.BasePresenter
import com.yt.xianxuan.ext.showToast
import com.yt.xianxuan.ext.ss
import com.yt.xianxuan.mvp.contract.NetViewContract
import com.yt.xianxuan.mvp.model.NetViewModel
import com.yt.xianxuan.mvp.model.bean.CountryDataDto
import com.yt.xianxuan.mvp.model.bean.NetView
import com.yt.xianxuan.mvp.model.bean.SendMail
import kotlin.text.Charsets

class NetViewPresenter: BasePresenter<NetViewContract.Model,NetViewContract.View>(),NetViewContract.Presenter {

    override fun createModel(): NetViewContract.Model = NetViewModel()


    override fun queryCountryData(dto: CountryDataDto) {
        mModel?.queryCountryData(dto)?.ss(mModel,mView,true){
            val list= arrayListOf<NetView>()
            try {
                // response is Base64 of AES-encrypted JSON
                val jsonObject = JSON.parseObject(ConvertUtils.bytes2String(EncryptUtils.decryptAES(EncodeUtils.base64Decode(JSON.toJSONString(it)),"PLACEHOLDER_KEY!".toByteArray(charset = Charsets.UTF_8),"AES/ECB/PKCS5Padding", null)))
                // Only an array under "content" is read. Any other shape leaves the list empty,
                // but the count is still sent.
                if (jsonObject.get("content") is JSONArray) {
                    val json = JSON.toJSONString(jsonObject.get("content"))
                    val listType=object : TypeToken<List<NetView>>() {}.type
                    val data: List<NetView>? = Gson().fromJson(json, listType)
                    list.addAll(data!!)
                }
                // If "totalElements" is missing, toString on the null value gives the text "null"
                // rather than throwing.
                val count=jsonObject["totalElements"].toString()
                mView?.showData(list,count)

            }catch (e: Exception){
                // On failure the view gets the still-empty list with no count, then the error
                // text.
                mView?.showData(list)
                mView?.showError("数据解析失败")
            }
        }
    }

    override fun queryCompanyMenu(dto: CountryDataDto) {
        mModel?.queryCompanyMenu(dto)?.ss(mModel,mView,true){
            var list= arrayListOf<NetView>()
            try {
                // response is Base64 of AES-encrypted JSON
                val jsonObject = JSON.parseObject(ConvertUtils.bytes2String(EncryptUtils.decryptAES(EncodeUtils.base64Decode(JSON.toJSONString(it)),"PLACEHOLDER_KEY!".toByteArray(charset = Charsets.UTF_8),"AES/ECB/PKCS5Padding", null)))
                // Rows are collected apart from list, so the catch path always sends an empty
                // list.
                var rows= arrayListOf<NetView>()
                if (jsonObject.get("content") is JSONArray) {
                    val json = JSON.toJSONString(jsonObject.get("content"))
                    val listType=object : TypeToken<List<NetView>>() {}.type
                    val data: List<NetView>? = Gson().fromJson(json, listType)
                    rows.addAll(data!!)
                }

                val count=jsonObject["totalElements"].toString()
                mView?.showData(rows,count)
            }catch (e:Exception){
                mView?.showData(list)
                mView?.showError("数据解析失败")
            }
        }
    }

    override fun exportCountryData(dto: CountryDataDto) {
        mModel?.exportCountryData(dto)?.ss(mModel,mView,true){
            // Status 0 and status 11 only show a toast and skip parsing. Any other status expects
            // the reply to be a plain, unencrypted JSON array.
            if(dto.status==0){
                showToast("已发送")
                return@ss
            }else if(dto.status==11){
                showToast("导入成功")
                return@ss
            }
            try {
                val jsonArray = JSON.parseArray(it)
                var list= arrayListOf<NetView>()
                // A null parse result leaves the list empty, so showExport receives "0".
                if(jsonArray!=null){
                    val listType=object : TypeToken<List<NetView>>() {}.type
                    val data: List<NetView>? = Gson().fromJson(JSON.toJSONString(jsonArray), listType)
                    list.addAll(data!!)
                }
                // The count is the number of parsed items: three rows give "3".
                mView?.showExport(list,list.size.toString())
            }catch (e:Exception){
                // Parse errors reach the view as their message text, and a null message shows as
                // "null".
                mView?.showMsg(e.message.toString())
            }

        }
    }

    override fun exportCompanyMenu(dto: CountryDataDto) {
        mModel?.exportCompanyMenu(dto)?.ss(mModel,mView,true){
            // The same status rules as exportCountryData apply here.
            if(dto.status==0){
                showToast("已发送")
                return@ss
            }else if(dto.status==11){
                showToast("导入成功")
                return@ss
            }
            try {
                val jsonArray = JSON.parseArray(it)
                var list= arrayListOf<NetView>()
                if(jsonArray!=null){
                    val listType=object : TypeToken<List<NetView>>() {}.type
                    val data: List<NetView>? = Gson().fromJson(JSON.toJSONString(jsonArray), listType)
                    list.addAll(data!!)
                }
                mView?.showExport(list,list.size.toString())
            }catch (e:Exception){
                mView?.showMsg(e.message.toString())
            }

        }
    }

    override fun sendMail(sendMail: SendMail) {
        mModel?.sendMail(sendMail)?.ss(mModel,mView,true){
            // The reply body is never read; reaching this block is the only signal passed to the
            // view.
            mView?.sendMailResult()
        }
    }
}
