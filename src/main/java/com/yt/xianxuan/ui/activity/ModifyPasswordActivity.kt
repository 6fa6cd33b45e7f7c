/*
 * Lets the user change their password. The three fields are checked in order, and the first
 * failure flags its field and stops. The new and old passwords then go to ModifyPasswordPresenter
 * in a ModifyPasswordDto. The presenter calls showLoading and hideLoading around the request and
 * calls showResult on success, where confirming clears the stored token and restarts the task at
 * LoginActivity.
 */
package com.yt.xianxuan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.yt.xianxuan.R
import com.yt.xianxuan.base.BaseMvpActivity
import com.yt.xianxuan.mvp.contract.ModifyPasswordContract
import com.yt.xianxuan.mvp.model.bean.ModifyPasswordDto
import com.yt.xianxuan.mvp.presenter.ModifyPasswordPresenter
import com.yt.xianxuan.utils.Preference
import com.yt.xianxuan.widget.LoadingDialog
import kotlinx.android.synthetic.main.activity_login_password_update.*

class ModifyPasswordActivity : BaseMvpActivity<ModifyPasswordContract.View, ModifyPasswordContract.Presenter>(), ModifyPasswordContract.View {
    private var token: String by Preference("token", "")
    // Null until the first showLoading creates it; later calls reuse the same dialog.
    private var mDialog: LoadingDialog? = null

    override fun attachLayoutRes(): Int = R.layout.activity_login_password_update

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView() {
        super.initView()
        tv_title.text = "修改密码"
        iv_back.setOnClickListener { finish() }
        btn_submit.setOnClickListener { modify() }
    }

    override fun start() {
    }

    private fun modify() {
        val pwdOld = et_old.text.toString().trim()
        if (TextUtils.isEmpty(pwdOld)) {
            et_old.error = getString(R.string.modify_pwd_old_1)
            et_old.requestFocus()
            return
        }
        val pwdNew = et_new.text.toString().trim()
        if (TextUtils.isEmpty(pwdNew)) {
            et_new.error = getString(R.string.modify_pwd_new_1)
            et_new.requestFocus()
            return
        }
        val pwdConfirm = et_confirm.text.toString().trim()
        if (TextUtils.isEmpty(pwdConfirm)) {
            et_confirm.error = getString(R.string.modify_pwd_confirm_1)
            et_confirm.requestFocus()
            return
        }
        // Compared only after all three fields are non-empty, and on trimmed text, so spaces at
        // either end never cause a mismatch.
        if (pwdNew != pwdConfirm) {
            et_confirm.error = getString(R.string.reg_pwd_error)
            et_confirm.requestFocus()
            return
        }
        // The constructor takes the new password first, then the old one.
        mPresenter?.modifyPassword(ModifyPasswordDto(pwdNew, pwdOld))
    }

    override fun showLoading() {
        if (mDialog == null) mDialog = LoadingDialog.showDialog(this, false, null)
        // Keeps a second loading request from calling show again while the dialog is already up.
        if (mDialog?.isShowing == true) return
        mDialog?.show()
    }

    override fun hideLoading() {
        if (mDialog?.isShowing == true) mDialog?.dismiss()
    }

    override fun showResult() {
        MaterialDialog(this).show {
            title(text = "提示")
            message(text = "已修改，请重新登录")
            positiveButton(text = "确定") {
                // Clearing the token logs the user out, and the two flags empty the back stack so
                // that no logged-in screen stays under LoginActivity.
                token = ""
                startActivity(Intent(this@ModifyPasswordActivity, LoginActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            }
        }
    }

    override fun createPresenter(): ModifyPasswordContract.Presenter = ModifyPasswordPresenter()
}
