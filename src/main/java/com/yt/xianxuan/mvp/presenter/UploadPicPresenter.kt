/*
 * Uploads image parts through UploadPicModel and passes the server's "data" array of strings to
 * the view as one comma-joined string, so ["x.png"] becomes "x.png". If "data" is missing or is
 * not an array, showPicList is never called.
 */
package com.yt.xianxuan.mvp.presenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.yt.xianxuan.base.BasePresenter
import com.yt.xianxuan.ext.ss
import com.yt.xianxuan.mvp.contract.UploadPicContract
import com.yt.xianxuan.mvp.model.UploadPicModel
import okhttp3.MultipartBody

class UploadPicPresenter : BasePresenter<UploadPicContract.Model, UploadPicContract.View>(), UploadPicContract.Presenter {

    override fun createModel(): UploadPicContract.Model? {
        return UploadPicModel()
    }

    override fun uploadPic(partList: List<MultipartBody.Part>) {
        mModel?.uploadPic(partList)?.ss(mModel, mView, true) {
            val json = JSON.parseObject(it)
            if (json.get("data") != null) {
                if (json.get("data") is JSONArray) {
                    val array = json.get("data") as JSONArray
                    val imgStr = StringBuffer()
                    // Each element is cast to String, so a number or object in the array throws
                    // instead of being joined.
                    for (item in array) {
                        imgStr.append(item as String)
                        imgStr.append(",")
                    }
                    // Dropping the last character removes the comma appended after the final
                    // element; an empty array gives "".
                    mView?.showPicList(imgStr.substring(0, maxOf(imgStr.length - 1, 0)))
                }
            }
        }
    }
}
