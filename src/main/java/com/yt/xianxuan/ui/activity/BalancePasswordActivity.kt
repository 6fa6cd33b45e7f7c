/*
 * Screen for changing the withdrawal password, reusing the login-password layout. The user arrives
 * as the "user" extra and is read in start. modify checks the form and sends a copy of the user
 * with the new password through EditProfilePresenter. When showResult is called, that copy is
 * saved as JSON in the "user" preference and the screen closes. The forgot-password button opens
 * BalanceForgotPasswordActivity in place of this screen.
 */
package com.yt.xianxuan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.yt.xianxuan.R
import com.yt.xianxuan.base.BaseMvpActivity
import com.yt.xianxuan.mvp.contract.EditProfileContract
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.mvp.presenter.EditProfilePresenter
import com.yt.xianxuan.utils.Preference
import kotlinx.android.synthetic.main.activity_login_password_update.*

// 修改提现密码: the old one is checked locally, as BalanceActivity does.
class BalancePasswordActivity : BaseMvpActivity<EditProfileContract.View, EditProfileContract.Presenter>(), EditProfileContract.View {

    // Backed by the "user" preference, so assigning it saves the user JSON.
    private var localUser: String by Preference("user", "")
    private var user: User? = null
    private var newUser: User? = null

    override fun attachLayoutRes(): Int = R.layout.activity_login_password_update

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView() {
        super.initView()
        tv_title.text = "修改提现密码"
        tv_right.visibility = View.VISIBLE
        tv_right.text = "忘记密码"
        tv_right.setOnClickListener {
            startActivity(Intent(this, BalanceForgotPasswordActivity::class.java))
            finish()
        }
        iv_back.setOnClickListener { finish() }
        btn_submit.setOnClickListener { modify() }
    }

    private fun modify() {
        val old = et_old.text.toString().trim()
        if (TextUtils.isEmpty(old)) {
            et_old.error = getString(R.string.modify_pwd_old_1)
            et_old.requestFocus()
            return
        }
        // The checks follow the form's order and stop at the first failure, putting the error and
        // the focus on that field.
        if (old != user?.withdrawalPassword) {
            et_old.error = "原密码错误"
            et_old.requestFocus()
            return
        }
        val newPassword = et_new.text.toString().trim()
        if (TextUtils.isEmpty(newPassword)) {
            et_new.error = getString(R.string.modify_pwd_new_1)
            et_new.requestFocus()
            return
        }
        val rePassword = et_confirm.text.toString().trim()
        if (TextUtils.isEmpty(rePassword)) {
            et_confirm.error = getString(R.string.modify_pwd_confirm_1)
            et_confirm.requestFocus()
            return
        }
        if (newPassword != rePassword) {
            et_confirm.error = getString(R.string.reg_pwd_error)
            et_confirm.requestFocus()
            return
        }
        // newUser is kept so that showResult saves exactly what was sent.
        newUser = user!!.copy(withdrawalPassword = newPassword)
        mPresenter?.updateUserInfo(newUser!!)
    }

    override fun start() {
        // The cast fails if the "user" extra is missing; start runs at the end of onCreate, before
        // any tap can call modify.
        user = intent.getSerializableExtra("user") as User
    }

    override fun createPresenter(): EditProfileContract.Presenter = EditProfilePresenter()

    override fun showResult(data: String) {
        localUser = JSON.toJSON(newUser).toString()
        Toast.makeText(this, "提现密码修改成功", Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun showPersonalInfo(user: User) {
    }

    override fun showPicList(images: String) {
    }

    override fun showMerchanApplication() {
    }
}
