/*
 * Runs the two steps of changing a phone number: sendVerification requests a code for the number,
 * and changePhone submits the map of fields. Each reports success to the view through the ss
 * helper.
 */
package com.yt.xianxuan.mvp.presenter

import com.yt.xianxuan.base.BasePresenter
import com.yt.xianxuan.ext.ss
import com.yt.xianxuan.mvp.contract.EditPhoneContract
import com.yt.xianxuan.mvp.model.EditPhoneModel

import java.util.HashMap

class EditPhonePresenter : BasePresenter<EditPhoneContract.Model, EditPhoneContract.View>(), EditPhoneContract.Presenter {
    override fun createModel(): EditPhoneContract.Model? {
        return EditPhoneModel()
    }

    override fun sendVerification(phone: String) {
        mModel?.sendVerification(phone)?.let {
            // The code request passes false as the third ss argument, while the change request
            // passes true.
            it.ss(mModel, mView, false) {
                mView?.sendSuccess()
            }
        }
    }

    override fun changePhone(map: HashMap<String, Any>) {
        mModel?.changePhone(map)?.let {
            it.ss(mModel, mView, true) {
                mView?.changeSuccess()
            }
        }
    }

}
