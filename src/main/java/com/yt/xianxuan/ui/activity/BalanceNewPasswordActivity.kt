/*
 * Sets a new withdrawal password for the user passed in through the intent. start() takes the User
 * from the "user" extra. The submit button runs modify(), which checks the two fields and then
 * calls submit(). submit() writes the password into that User and sends the whole object through
 * updateUserInfo. When the server confirms in showResult, the changed User is written back to the
 * "user" preference, the same key other screens read, and the screen closes. Only the update part
 * of EditProfileContract is used; the other callbacks do nothing.
 */
package com.yt.xianxuan.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.yt.xianxuan.R
import com.yt.xianxuan.base.BaseMvpActivity
import com.yt.xianxuan.mvp.contract.EditProfileContract
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.mvp.presenter.EditProfilePresenter
import com.yt.xianxuan.utils.Preference
import com.yt.xianxuan.widget.LoadingDialog
import kotlinx.android.synthetic.main.activity_balance_new_password.*

class BalanceNewPasswordActivity : BaseMvpActivity<EditProfileContract.View, EditProfileContract.Presenter>(), EditProfileContract.View {
    
    // JSON of the signed-in user. showResult overwrites it so the stored copy has the new
    // password.
    private var localUser: String by Preference("user", "")
    private var mDialog: LoadingDialog? = null
    // Set in start() from the intent and changed in place by submit(). It must be set before the
    // button is pressed.
    private var user: User? = null
    override fun attachLayoutRes(): Int {
        return R.layout.activity_balance_new_password
    }
    
    override fun initData(savedInstanceState: Bundle?) {
    
    }
    
    override fun showLoading() {
        if (mDialog == null) {
            mDialog = LoadingDialog.showDialog(this, false, null)
        }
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
    
    
    override fun initView() {
        super.initView()
        tv_title.text = "新增提现密码"
        iv_back.setOnClickListener { finish() }
        btn_submit.setOnClickListener {
            modify()
        }
    }
    
    // Checks in order: new field not blank, confirm field not blank, both equal. The first failure
    // marks that field, focuses it and stops. For example, "abc" and "abd" fail only the last
    // check.
    private fun modify() {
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
        submit()
    }
    
    override fun start() {
        user = intent.getSerializableExtra("user") as User
    }
    
    private fun submit() {
        // Reads the field again instead of passing a value from modify(). Both trim the text the
        // same way, so the value that was checked is the value stored.
        val newPassword = et_new.text.toString().trim()
        user?.apply {
            withdrawalPassword = newPassword
        }
        // Sends the whole User, not only the password, so any other field left in that object is
        // sent as well.
        mPresenter?.updateUserInfo(user!!)
        
        
    }
    
    override fun createPresenter(): EditProfileContract.Presenter {
        return EditProfilePresenter()
    }
    
    override fun showResult(data: String) {
        // Only runs after the server accepts, so the stored user changes only once the update has
        // gone through.
        localUser = JSON.toJSON(user).toString()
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
