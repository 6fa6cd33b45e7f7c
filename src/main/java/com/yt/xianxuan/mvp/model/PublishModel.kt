/*
 * Publishes supply and demand posts and uploads images. publishSupply and publishDemand both take
 * a Supply bean but go to different endpoints, and uploadPic sends the multipart parts as given;
 * every method returns the service's Observable unchanged.
 */
package com.yt.xianxuan.mvp.model

import com.yt.xianxuan.base.BaseModel
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.contract.PublishContract
import com.yt.xianxuan.mvp.model.bean.Supply
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.ResponseBody

class PublishModel : BaseModel(),PublishContract.Model {

    //发布供应
    override fun publishSupply(data: Supply): Observable<ResponseBody> {

        return RetrofitHelper.service.publishSupply(data)
    }

    //上传图片
    override fun uploadPic(partList: List<MultipartBody.Part>): Observable<ResponseBody> {

        return RetrofitHelper.service.updatePic(partList)
    }

    //发布需求
    override fun publishDemand(data: Supply): Observable<ResponseBody> {

        return RetrofitHelper.service.publishDemand(data)
    }
}
