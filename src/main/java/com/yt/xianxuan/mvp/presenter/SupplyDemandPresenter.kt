/*
 * Loads banners, supply and demand listings and dictionary entries for the view, and sends two
 * kinds of delete request. Each list method follows the same path. The model builds the request
 * and ss runs it. The response string is parsed by fastjson, and its "content" array is
 * re-serialized and read by Gson through a TypeToken subclass. The resulting list goes to the
 * matching show method; it is empty when "content" is not an array. Both delete methods end in the
 * same showDeleteResult callback.
 */
package com.yt.xianxuan.mvp.presenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.google.gson.Gson
import com.yt.xianxuan.base.BasePresenter
import com.yt.xianxuan.ext.ss
import com.yt.xianxuan.mvp.contract.SupplyDemandContract
import com.yt.xianxuan.mvp.model.SupplyDemandModel
import com.yt.xianxuan.mvp.model.bean.Banner
import com.yt.xianxuan.mvp.model.bean.Dict
import com.yt.xianxuan.mvp.model.bean.SupplyInfo

class SupplyDemandPresenter : BasePresenter<SupplyDemandContract.Model, SupplyDemandContract.View>(), SupplyDemandContract.Presenter {
    override fun createModel(): SupplyDemandContract.Model? {
        return SupplyDemandModel()
    }

    override fun getBanner() {
        // This call passes no third argument to ss, and neither do getDicDetail or the two delete
        // methods; the supply and demand list calls pass true.
        mModel?.getBanner()?.ss(mModel, mView) {
            val json = JSON.parseObject(it)
            val dataList = ArrayList<Banner>()
            if (json.get("content") is JSONArray) {
                val type = BannerListType().type
                val list: List<Banner> = Gson().fromJson(JSON.toJSONString(json.get("content")), type)
                dataList.addAll(list)
            }
            mView?.showBanner(dataList)
        }
    }

    /**
     * The filter map goes to the model unchanged; its keys and values are whatever the caller
     * builds.
     */
    override fun getSupplyList(map: HashMap<String, Any>) {
        mModel?.getSupplyList(map)?.ss(mModel, mView, true) {
            val json = JSON.parseObject(it)
            val dataList = ArrayList<SupplyInfo>()
            if (json.get("content") is JSONArray) {
                val type = SupplyListType().type
                val list: List<SupplyInfo> = Gson().fromJson(JSON.toJSONString(json.get("content")), type)
                dataList.addAll(list)
            }
            mView?.showSupplyList(dataList)
        }
    }

    override fun getDemandList(map: HashMap<String, Any>) {
        mModel?.getDemandList(map)?.ss(mModel, mView, true) {
            val json = JSON.parseObject(it)
            val dataList = ArrayList<SupplyInfo>()
            if (json.get("content") is JSONArray) {
                // DemandListType and SupplyListType capture the same List<SupplyInfo> type, so
                // supply rows and demand rows share one bean.
                val type = DemandListType().type
                val list: List<SupplyInfo> = Gson().fromJson(JSON.toJSONString(json.get("content")), type)
                dataList.addAll(list)
            }
            mView?.showDemandList(dataList)

        }
    }



    override fun getDicDetail(dictName: String) {
        mModel?.getDicDetail(dictName)?.ss(mModel, mView) {
            val json = JSON.parseObject(it)
            val dataList = ArrayList<Dict>()
            if (json.get("content") is JSONArray) {
                val type = DicDetailListType().type
                val list: List<Dict> = Gson().fromJson(JSON.toJSONString(json.get("content")), type)
                dataList.addAll(list)
            }
            mView?.showDictDetail(dataList)
        }
    }

    /**
     * deleteNeed ends in the same showDeleteResult callback, so the view cannot tell from the
     * callback alone which delete finished.
     */
    override fun deleteProvider(data: MutableList<String>) {
        mModel?.deleteProvider(data)?.ss(mModel, mView){
            mView?.showDeleteResult()
        }
    }

    override fun deleteNeed(data: MutableList<String>) {
        mModel?.deleteNeed(data)?.ss(mModel, mView){
            mView?.showDeleteResult()
        }
    }


}
