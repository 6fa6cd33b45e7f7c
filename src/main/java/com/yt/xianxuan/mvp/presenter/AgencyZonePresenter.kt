/*
 * Fetches the agency list. The HashMap filter is turned into a fastjson JSONObject for the model,
 * and the callback's JSON text is decoded into Agency objects for the view.
 */
package com.yt.xianxuan.mvp.presenter

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yt.xianxuan.base.BasePresenter
import com.yt.xianxuan.ext.ss
import com.yt.xianxuan.mvp.contract.AgencyZoneContract
import com.yt.xianxuan.mvp.model.AgencyZoneModel
import com.yt.xianxuan.mvp.model.bean.Agency

class AgencyZonePresenter : BasePresenter<AgencyZoneContract.Model,AgencyZoneContract.View>()
    ,AgencyZoneContract.Presenter{
    override fun createModel(): AgencyZoneContract.Model = AgencyZoneModel()
    override fun getAgencyList(map: HashMap<String, Any>) {
        // Serializing the map and parsing it back yields the JSONObject form the model takes. Here
        // ss's third argument is false.
        mModel?.getAgencyList(JSON.parseObject(JSON.toJSONString(map)))?.ss(mModel,mView,false){
            val list = mutableListOf<Agency>()
            try {
                // fastjson parses the array first. It is then written back to a string so that
                // Gson can bind it to List<Agency> through the TypeToken.
                val jarray = JSON.parseArray(it)
                if (jarray != null){
                      val type = object : TypeToken<List<Agency>>(){}.type
                      val agencies = Gson().fromJson<List<Agency>>(JSON.toJSONString(jarray),type)
                      list.addAll(agencies)
                }
            }catch (e:Exception){
                // unparseable data leaves the list empty
            }
            // Whenever this callback runs, the view gets a list, which is empty if the array was
            // null or parsing threw.
            mView?.showAgencyList(list)
        }
    }

}
