/*
 * Lets a user change their login password. initView wires the buttons, and modify checks the three
 * fields in order, stopping at the first empty or mismatched one. submit then encrypts the old and
 * new passwords and hands them to the presenter. The presenter answers through updateSuccess,
 * which shows a dialog whose button clears the token and restarts at the login screen.
 */
package com.yt.xianxuan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.yt.xianxuan.R
import com.yt.xianxuan.base.BaseMvpActivity
import com.yt.xianxuan.mvp.contract.LoginPasswordUpdateContract
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.mvp.presenter.LoginPasswordUpdatePresenter
import com.yt.xianxuan.utils.Preference
import com.yt.xianxuan.utils.RsaUtil
import com.yt.xianxuan.widget.LoadingDialog
import kotlinx.android.synthetic.main.activity_login_password_update.*

class LoginPasswordUpdateActivity : BaseMvpActivity<LoginPasswordUpdateContract.View, LoginPasswordUpdateContract.Presenter>(), LoginPasswordUpdateContract.View {
    private var user: User? = null


    private var mDialog: LoadingDialog? = null
    override fun showLoading() {
        // The dialog is built on the first call only and reused after that.
        if (mDialog == null) {
            mDialog = LoadingDialog.showDialog(this, false, null)
        }
        // Returns early so a dialog that is already on screen is not shown twice.
        if (mDialog?.isShowing ?: false) return
        mDialog?.show()
    }

    override fun hideLoading() {
        if (mDialog?.isShowing ?: false) {
            mDialog?.dismiss()
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_login_password_update
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView() {
        super.initView()
        tv_title.text = "修改登录密码"
        tv_right.visibility = View.VISIBLE
        tv_right.text = "忘记密码"
        tv_right.setOnClickListener {
            startActivity(Intent(this, ModifyPasswordActivity::class.java))
            // Finishing here keeps Back from returning to this screen after the forgot-password
            // flow.
            this.finish()
        }
        iv_back.setOnClickListener {
            this.finish()
        }
        btn_submit.setOnClickListener {
            // 修改
            modify()
        }
    }

    private fun modify() {
        val pwd_old = et_old.text.toString().trim()
        if (TextUtils.isEmpty(pwd_old)) {
            et_old.error = getString(R.string.modify_pwd_old_1)
            et_old.requestFocus()
            return
        }
        val pwd_new = et_new.text.toString().trim()
        if (TextUtils.isEmpty(pwd_new)) {
            et_new.error = getString(R.string.modify_pwd_new_1)
            et_new.requestFocus()
            return
        }
        val pwd_confirm = et_confirm.text.toString().trim()
        if (TextUtils.isEmpty(pwd_confirm)) {
            et_confirm.error = getString(R.string.modify_pwd_confirm_1)
            et_confirm.requestFocus()
            return
        }
        // Both values are compared after trimming, so "abc " and "abc" count as a match.
        if (pwd_new != pwd_confirm) {
            et_confirm.error = getString(R.string.reg_pwd_error)
            et_confirm.requestFocus()
            return
        }
        submit(pwd_old, pwd_new)
    }

    override fun start() {
        // The intent must carry a "user" extra, because the non-null cast throws if it is missing.
        user = intent.getSerializableExtra("user") as User
    }

    private fun submit(pwd_old: String, pwd_new: String) {
        val newPassword = et_new.text.toString().trim()
        user?.password = newPassword
        val map = HashMap<String, Any>()
        // Both passwords are encrypted with the same key string, so the map carries only
        // ciphertext under oldPass and newPass.
        val rsaOld = RsaUtil.rsaEncrypt(pwd_old, "MFwwDQDGIkNSinxZYQGBKQNEOsKfBGLMRFN089e6AcVAXv7GgLwlZ6iAESjD0sJR0aYs35VcSQK3YCgLaXgl2OpBPjPF7OWEBSiMbrG9zSrGbvBgrXunYqoMLgZJYW==")
        map["oldPass"] = rsaOld
        val rsaNew = RsaUtil.rsaEncrypt(newPassword, "MFwwDQDGIkNSinxZYQGBKQNEOsKfBGLMRFN089e6AcVAXv7GgLwlZ6iAESjD0sJR0aYs35VcSQK3YCgLaXgl2OpBPjPF7OWEBSiMbrG9zSrGbvBgrXunYqoMLgZJYW==")
        map["newPass"] = rsaNew
        mPresenter?.loginPasswordUpdate(map)
    }

    override fun createPresenter(): LoginPasswordUpdateContract.Presenter {
        return LoginPasswordUpdatePresenter()
    }

    override fun updateSuccess() {
        // Naming the contract interface picks its default updateSuccess from among the supertypes,
        // and it runs before the dialog is shown.
        super<LoginPasswordUpdateContract.View>.updateSuccess()
        val dialog = MaterialDialog(this)
        dialog.title(text = "提示")
        dialog.message(text = "已修改，请重新登录")
        dialog.positiveButton(text = "确定", click = {
            logout()
        })
        dialog.show()
    }

    private fun logout() {
        token = ""
        // NEW_TASK with CLEAR_TASK drops every activity in the current task, so Back cannot reach
        // this screen after logout.
        val intent = Intent(this, LoginActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        this.startActivity(intent)
    }

    // Reads and writes go through the Preference delegate under the key "token", with "" as the
    // default.
    private var token : String by Preference("token", "")


}
