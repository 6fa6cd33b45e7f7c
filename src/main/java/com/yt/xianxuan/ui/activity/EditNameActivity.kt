/*
 * Edits the nickname of the User passed in under "user" and saves it through the profile
 * presenter. The text watcher enables submit only while the field holds text. submit trims and
 * validates the name, writes nickName on the user and sends the user to the presenter. showResult
 * then stores that user as JSON in the "user" preference and finishes. The field is not prefilled
 * from the user.
 */
package com.yt.xianxuan.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import com.alibaba.fastjson.JSON
import com.yt.xianxuan.R
import com.yt.xianxuan.base.BaseMvpActivity
import com.yt.xianxuan.mvp.contract.EditProfileContract
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.mvp.presenter.EditProfilePresenter
import com.yt.xianxuan.utils.Preference
import com.yt.xianxuan.widget.LoadingDialog
import kotlinx.android.synthetic.main.activity_edit_name.*

class EditNameActivity : BaseMvpActivity<EditProfileContract.View, EditProfileContract.Presenter>(),
    EditProfileContract.View {

    private var mDialog: LoadingDialog? = null
    // A delegated preference, so assigning to it writes the stored "user" string.
    private var localUser: String by Preference("user", "")
    private lateinit var user : User
    override fun showLoading() {
        // The dialog is created on first use and reused after that. A call made while it is
        // already visible does nothing.
        if (null == mDialog) mDialog = LoadingDialog.showDialog(this, false, null)
        if (mDialog?.isShowing == true) {
            return
        }
        mDialog?.show()
    }

    override fun hideLoading() {
        if (mDialog?.isShowing == true) {
            mDialog?.dismiss()
        }
    }
    override fun showMerchanApplication() {

    }

    override fun showPicList(images: String) {

    }

    override fun showPersonalInfo(user: User) {

    }

    override fun initView() {
        super.initView()
        tv_title.text=getString(R.string.edit_profile_update_nickname)
        iv_back.setOnClickListener { finish() }
        btn_submit.setOnClickListener { submit() }
        edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                        // The text is checked untrimmed, so whitespace alone enables the button,
                        // though submit rejects it after trimming.
                        val name = edit.text.toString()
                        btn_submit.isEnabled = !TextUtils.isEmpty(name)
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    override fun start() {
        // This must run before submit, which writes nickName on this lateinit user.
        user = intent.getSerializableExtra("user") as User
    }

    private fun submit(){
        val name = edit.text.toString().trim()
        if (TextUtils.isEmpty(name)) {
            // Whitespace-only input also ends up here, because the text was trimmed first.
            edit.error = "请输入昵称"
            edit.requestFocus()
            return
        }
        user.nickName= name
        mPresenter?.updateUserInfo(user)
    }

    override fun createPresenter(): EditProfileContract.Presenter {
       return EditProfilePresenter()
    }

    override fun showResult(data: String) {
        // The response data is ignored, and the locally edited user, with its new nickName,
        // replaces the cached JSON.
        localUser=JSON.toJSON(user).toString()
        finish()
    }

    override fun attachLayoutRes(): Int {
       return R.layout.activity_edit_name
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

}
