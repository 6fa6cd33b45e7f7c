/*
 * Turns home-screen requests into view updates: each method gets a request from mModel, hands it
 * to the ss extension along with mModel and mView, and in the callback converts the returned JSON
 * string into beans for the matching show method on mView. List results are read from the
 * response's "content" field with fastjson, re-serialized, and deserialized by Gson into a typed
 * list; any other shape of "content" leaves that list empty. getPersonalInfo alone maps the whole
 * response to one User. Because mModel and mView are reached through safe calls, a null model
 * sends nothing and a null view drops the result.
 */
package com.yt.xianxuan.mvp.presenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.google.common.reflect.TypeToken as GuavaTypeToken
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yt.xianxuan.base.BasePresenter
import com.yt.xianxuan.ext.ss
import com.yt.xianxuan.mvp.contract.HomeContract
import com.yt.xianxuan.mvp.model.HomeModel
import com.yt.xianxuan.mvp.model.bean.Banner
import com.yt.xianxuan.mvp.model.bean.Dict
import com.yt.xianxuan.mvp.model.bean.Message
import com.yt.xianxuan.mvp.model.bean.SupplyInfo
import com.yt.xianxuan.mvp.model.bean.User
import java.lang.reflect.Type

class HomePresenter : BasePresenter<HomeContract.Model, HomeContract.View>(), HomeContract.Presenter {
    /**
     * Supplies HomeModel as the HomeContract.Model implementation for the base class.
     */
    override fun createModel(): HomeContract.Model {
        return HomeModel()
    }

    override fun getBanner() {
        mModel?.getBanner()?.ss(mModel, mView) { jsonString ->
            val listData: ArrayList<Banner> = ArrayList()
            val jsonObject = JSON.parseObject(jsonString)
            // Only an array under "content" is read. A missing key, a null or an object leaves
            // listData empty, and showBanner is still called with that empty list.
            if (jsonObject.get("content") is JSONArray) {
                val listType: Type =
                    object : TypeToken<List<Banner>>() {}.type
                // Gson needs the full List<Banner> Type captured by the TypeToken subclass, so the
                // fastjson array is turned back into a string for it; for example, content holding
                // three objects yields three Banners.
                val beans = Gson().fromJson<List<Banner>>(
                    JSON.toJSONString(jsonObject.get("content")),
                    listType
                )
                listData?.addAll(beans)
            }

            mView?.showBanner(listData)
        }
    }

    override fun getMessageList() {
        mModel?.getMessageList()?.ss(mModel, mView, false) { json ->
            val list: ArrayList<Message> = ArrayList<Message>()

            val jsonObject = JSON.parseObject(json)
            // Same unwrapping as getBanner; a non-array content gives showMessageList an empty
            // list.
            if (jsonObject.get("content") is JSONArray) {
                val listType: Type =
                    object : TypeToken<List<Message>>() {}.type
                val beans = Gson().fromJson<List<Message>>(
                    JSON.toJSONString(jsonObject.get("content")),
                    listType
                )
                list?.addAll(beans)
            }

            mView?.showMessageList(list)
        }
    }

    override fun getSupplyList(map: HashMap<String, Any>) {
        // The map is handed unchanged to the model's getSupplyList.
        mModel?.getSupplyList(map)?.ss(mModel, mView) { json ->
            val list: ArrayList<SupplyInfo> = ArrayList()
            var jsonObject = JSON.parseObject(json)
            if (jsonObject.get("content") is JSONArray) {
                val listType: Type =
                    object : TypeToken<List<SupplyInfo>>() {}.type
                val beans = Gson().fromJson<List<SupplyInfo>>(
                    JSON.toJSONString(jsonObject.get("content")),
                    listType
                )
                list?.addAll(beans)
            }

            mView?.showSupplyList(list)
        }
    }

    override fun getPersonalInfo(user: User) {
        mModel?.getPersonalInfo(user)?.ss(mModel, mView, false) { json ->
            val userType: Type =
                object : GuavaTypeToken<User>() {}.type
            // Unlike the list methods, the whole JSON string is mapped to User without unwrapping
            // "content"; the Guava TypeToken still yields a java.lang.reflect.Type that Gson
            // accepts.
            val bean = Gson().fromJson<User>(json, userType)

            mView?.showPersonalInfo(bean)
        }
    }

    override fun getVersionNumberApple() {
        mModel?.getVersionNumberApple()?.ss(mModel, mView, false) { json ->
            val list: ArrayList<Dict> = ArrayList<Dict>()

            val jsonObject = JSON.parseObject(json)
            // This check and parse are repeated in the three Dict methods below, which differ only
            // in the model call and the view callback; for example, {"content":[{...}]} gives a
            // one-element list and {"content":"x"} an empty one.
            if (jsonObject.get("content") is JSONArray) {
                val listType: Type =
                    object : GuavaTypeToken<List<Dict>>() {}.type
                val beans = Gson().fromJson<List<Dict>>(
                    JSON.toJSONString(jsonObject.get("content")),
                    listType
                )
                list?.addAll(beans)
            }

            mView?.showVersionNumberApple(list)
        }
    }

    override fun getDownloadUrl() {
        mModel?.getDownloadUrl()?.ss(mModel, mView, false) { json ->
            val list: ArrayList<Dict> = ArrayList<Dict>()

            val jsonObject = JSON.parseObject(json)
            // Same Dict parsing as getVersionNumberApple; the list goes to showDownloadUrl.
            if (jsonObject.get("content") is JSONArray) {
                val listType: Type =
                    object : GuavaTypeToken<List<Dict>>() {}.type
                val beans = Gson().fromJson<List<Dict>>(
                    JSON.toJSONString(jsonObject.get("content")),
                    listType
                )
                list?.addAll(beans)
            }

            mView?.showDownloadUrl(list)
        }
    }

    override fun getVersionUpdateDescription() {
        mModel?.getVersionUpdateDescription()?.ss(mModel, mView, false) { json ->
            val list: ArrayList<Dict> = ArrayList<Dict>()

            val jsonObject = JSON.parseObject(json)
            // Same Dict parsing; a non-array content gives showVersionUpdateDescription an empty
            // list.
            if (jsonObject.get("content") is JSONArray) {
                val listType: Type =
                    object : GuavaTypeToken<List<Dict>>() {}.type
                val beans = Gson().fromJson<List<Dict>>(
                    JSON.toJSONString(jsonObject.get("content")),
                    listType
                )
                list?.addAll(beans)
            }

            mView?.showVersionUpdateDescription(list)
        }
    }

    override fun getIsForceUpgrade() {
        mModel?.getIsForceUpgrade()?.ss(mModel, mView, false) { json ->
            val list: ArrayList<Dict> = ArrayList<Dict>()

            val jsonObject = JSON.parseObject(json)
            // Same Dict parsing; showIsForceUpgrade receives an empty list when content is not an
            // array.
            if (jsonObject.get("content") is JSONArray) {
                val listType: Type =
                    object : GuavaTypeToken<List<Dict>>() {}.type
                val beans = Gson().fromJson<List<Dict>>(
                    JSON.toJSONString(jsonObject.get("content")),
                    listType
                )
                list?.addAll(beans)
            }

            mView?.showIsForceUpgrade(list)
        }
    }
}
