/*
 * Connects the profile-editing view to its model. Each method gets a request from the model and
 * passes it to ss together with the model, the view and a flag. The callback then hands the reply
 * to the view. Profile replies are parsed into a User, and upload replies are reduced to one
 * comma-separated string.
 */
package com.yt.xianxuan.mvp.presenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.yt.xianxuan.base.BasePresenter
import com.yt.xianxuan.ext.ss
import com.yt.xianxuan.mvp.contract.EditProfileContract
import com.yt.xianxuan.mvp.model.EditProfileModel
import com.yt.xianxuan.mvp.model.bean.Merchan
import com.yt.xianxuan.mvp.model.bean.User
import okhttp3.MultipartBody

class EditProfilePresenter : BasePresenter<EditProfileContract.Model, EditProfileContract.View>(),
    EditProfileContract.Presenter {
    override fun createModel(): EditProfileContract.Model {
        return EditProfileModel()
    }

    override fun updateUserInfo(user: User) {
        mModel?.updateUserInfo(user)?.ss(mModel, mView, true) {
            mView?.showResult(it)
        }
    }

    override fun getPersonalInfo(user: User) {
        mModel?.getPersonalInfo(user)?.ss(mModel, mView, false) {
            // The anonymous TypeToken subclass keeps the User type, so Gson can parse the reply
            // text into a User.
            var result = Gson().fromJson<User>(it, object : TypeToken<User>() {}.type)
            mView?.showPersonalInfo(result)
        }
    }

    override fun merchanApplication(merchan: Merchan) {
        mModel?.merchanApplication(merchan)?.ss(mModel, mView, true) {
            mView?.showResult(it)
        }
    }

    override fun uploadPic(partList: List<MultipartBody.Part>) {
        mModel?.uploadPic(partList)?.ss(mModel, mView, true) {
            var resultJSONObject = JSON.parseObject(it)
            // Only a "data" field that holds a JSON array reaches the view; if the field is
            // missing or is not an array, showPicList is never called.
            if (resultJSONObject.get("data") != null && resultJSONObject.get("data") is JSONArray) {
                var dataJSONArray = resultJSONObject.get("data") as JSONArray
                // Join the returned entries with commas, dropping the trailing one
                var sb = StringBuffer()
                for (s in dataJSONArray) {
                    // Each entry is cast to String, so an entry that is not a string throws here.
                    sb.append(s as String)
                    sb.append(",")
                }
                // For entries "a" and "b" the buffer holds "a,b," and the substring gives "a,b".
                // An empty array leaves length 0, maxOf keeps the end index at 0, and the view
                // receives an empty string.
                mView?.showPicList(sb.substring(0, maxOf(sb.length - 1, 0)))
            }
        }
    }
}
