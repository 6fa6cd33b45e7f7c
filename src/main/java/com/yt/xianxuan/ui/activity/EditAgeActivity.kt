/*
 * Edits the age of the User passed in under "user" and saves it through the profile presenter.
 * start reads that user and prefills the field, and the text watcher keeps submit enabled only
 * while the field holds text. submit validates the age, sets it on the user and sends the user to
 * the presenter. showResult then stores that user as JSON in the "user" preference and closes the
 * screen.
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
import kotlinx.android.synthetic.main.activity_edit_age.*

class EditAgeActivity : BaseMvpActivity<EditProfileContract.View, EditProfileContract.Presenter>(),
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
        tv_title.text="修改年龄"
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
                // The text is checked untrimmed, so spaces alone enable the button, and submit
                // then rejects them after trimming.
                val age = edit.text.toString()
                btn_submit.isEnabled = !TextUtils.isEmpty(age)
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    override fun start() {
        // This must run before submit, which reads the lateinit user. Setting the text also fires
        // the watcher, so a prefilled age enables the button.
        user = intent.getSerializableExtra("user") as User
        edit.setText(user.age)
    }

    private fun submit(){
        // Trimming before the empty check makes whitespace-only input show the error here.
        val age = edit.text.toString().trim()
        if (TextUtils.isEmpty(age)) {
            edit.error = "请输入年龄"
            edit.requestFocus()
            return
        }
        user.age= age
        mPresenter?.updateUserInfo(user)
    }

    override fun createPresenter(): EditProfileContract.Presenter {
       return EditProfilePresenter()
    }

    override fun showResult(data: String) {
        // The response data is ignored, and the locally edited user is what gets stored.
        localUser= JSON.toJSON(user).toString()
        finish()
    }

    override fun attachLayoutRes(): Int {
       return R.layout.activity_edit_age
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

}
