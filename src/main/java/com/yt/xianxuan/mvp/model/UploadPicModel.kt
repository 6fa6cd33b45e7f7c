/*
 * Passes the given list of multipart parts to the service's updatePic call and returns the raw
 * response Observable for the caller to decode.
 */
package com.yt.xianxuan.mvp.model

import com.yt.xianxuan.base.BaseModel
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.contract.UploadPicContract
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.ResponseBody

class UploadPicModel : BaseModel(), UploadPicContract.Model {
    override fun uploadPic(partList: List<MultipartBody.Part>): Observable<ResponseBody> {
        return RetrofitHelper.getService().updatePic(partList)
    }

}
