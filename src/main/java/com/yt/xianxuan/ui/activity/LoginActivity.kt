/*
 * Runs the login screen: phone-and-password login, a one-click login that sends only device
 * fields, and the privacy checkbox that gates both. Clicks check input locally and hand it to
 * LoginPresenter, which answers through loginSuccess, loginFail or cancelSuccess. The agreement
 * flag, token and phone are Preference delegates, so they are kept in SharedPreferences beyond
 * this activity. A failure whose text mentions a pending deregistration offers to withdraw it.
 * Registration is started for a result, so its phone and password can come back into the form.
 */
package com.yt.xianxuan.ui.activity

import android.app.ProgressDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.yt.xianxuan.R
import com.yt.xianxuan.app.App
import com.yt.xianxuan.base.BaseMvpActivity
import com.yt.xianxuan.ext.showToast
import com.yt.xianxuan.mvp.contract.LoginContract
import com.yt.xianxuan.mvp.model.bean.OneClickLogin
import com.yt.xianxuan.mvp.model.bean.TokenResult
import com.yt.xianxuan.mvp.model.bean.WebView
import com.yt.xianxuan.mvp.presenter.LoginPresenter
import com.yt.xianxuan.utils.DialogUtil
import com.yt.xianxuan.utils.Preference
import com.yt.xianxuan.utils.ValidatePhoneUtil
import com.yt.xianxuan.widget.PrivacyDialog
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseMvpActivity<LoginContract.View, LoginContract.Presenter>(), LoginContract.View {
    private var token: String by Preference("token", "")
    private var phoneKey: String by Preference("phone_key", "")
    // Holds "1" once the user agrees and the empty string otherwise; every check here compares
    // against those two values.
    private var privacyAgreement: String by Preference("isPrivacyAgree", "")

    // Built by the first showLoading call and reused for every later show and dismiss.
    private val mDialog: ProgressDialog by lazy {
        DialogUtil.getWaitDialog(this, "登录中")
    }

    override fun attachLayoutRes(): Int = R.layout.activity_login

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView() {
        super.initView()
        btn_login.setOnClickListener {
            // When checkPhone returns null it has already shown the toast or field error, so the
            // click stops here.
            val phone = checkPhone() ?: return@setOnClickListener
            val password = edit_password.text.toString().trim()
            if (TextUtils.isEmpty(password)) {
                edit_password.error = getString(R.string.reg_input_pwd_1)
                edit_password.requestFocus()
                return@setOnClickListener
            }
            // Checks run in this order: agreement, phone, then password; only input that passes
            // all three reaches the presenter.
            mPresenter?.login(mapOf("phone" to phone, "password" to password))
        }
        btn_one_click.setOnClickListener {
            // Without the carrier SDK only the device fields are known: no carrier token or number.
            if (!agreed()) return@setOnClickListener
            mPresenter?.oneClickAndroid(OneClickLogin(currentEquipment = Build.MODEL, registeredModel = Build.BRAND))
        }
        tv_register.setOnClickListener {
            // Started for a result so that onActivityResult can fill in the new account's phone
            // and password.
            startActivityForResult(Intent(this, RegisterActivity::class.java), REGISTER)
        }
        tv_forgot_password.setOnClickListener {
            startActivity(Intent(this, ForgotPasswordActivity::class.java))
        }
        layout_agree.setOnClickListener {
            // Switches between the two stored values; turning it on also runs the app's privacy
            // initialisation, as agreeing in the dialog does.
            privacyAgreement = if (privacyAgreement == "") "1" else ""
            if (privacyAgreement == "1") App.getInstance().privacyInit()
            showAgreement()
        }
        tv_user_agreement.setOnClickListener {
            startActivity(Intent(this, WebViewActivity::class.java).putExtra("webview", WebView("软件许可服务协议", "user_agreement")))
        }
        tv_licence.setOnClickListener {
            startActivity(Intent(this, LicenceActivity::class.java))
        }
        tv_privacy_policy.setOnClickListener {
            startActivity(Intent(this, WebViewActivity::class.java).putExtra("webview", WebView("隐私保护协议", "privacy_policy")))
        }
    }

    override fun start() {
        // The dialog appears only while no agreement is stored; its agree listener sets the same
        // flag, runs privacy init and redraws the box.
        if (privacyAgreement == "") {
            PrivacyDialog.showDialog(this, false, null).agreeListener = {
                privacyAgreement = "1"
                App.getInstance().privacyInit()
                showAgreement()
            }
        }
    }

    // RegisterActivity clears the stored agreement, so the box is redrawn on every return.
    override fun onResume() {
        super.onResume()
        showAgreement()
    }

    private fun showAgreement() {
        // Draws the box from the stored flag; any value other than "1" shows it unchecked.
        iv_checked.setBackgroundResource(if (privacyAgreement == "1") R.drawable.ic_checked else R.mipmap.landline_cancel)
    }

    // Tells the user when the agreement is not ticked.
    private fun agreed(): Boolean {
        if (privacyAgreement == "") Toast.makeText(this, "请查看并同意用户协议", Toast.LENGTH_SHORT).show()
        return privacyAgreement != ""
    }

    // Returns the phone, or null after flagging the field or the unchecked agreement.
    private fun checkPhone(): String? {
        if (!agreed()) return null
        val phone = edit_phone.text.toString().trim()
        if (TextUtils.isEmpty(phone)) {
            edit_phone.error = getString(R.string.reg_input_phone)
        } else if (!ValidatePhoneUtil.validateMobileNumber(phone)) {
            edit_phone.error = getString(R.string.login_phone_error)
        } else {
            return phone
        }
        // Both failing branches end here, so the phone field gets focus with its error showing.
        edit_phone.requestFocus()
        return null
    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun showError(errorMsg: String) {
        loginFail(errorMsg)
    }

    override fun loginSuccess(data: TokenResult) {
        // Stores the server token and the phone as typed in the field; HomeFragment and
        // MineFragment read that phone back through the "phone_key" preference.
        token = data.token
        phoneKey = edit_phone.text.toString().trim()
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes the login screen, so Back from MainActivity does not return to it.
        finish()
    }

    override fun loginFail(reason: String) {
        showToast(this, reason)
        // Matches on the server's message text; only a reason containing 注销审核 opens the withdrawal
        // prompt.
        if (reason.contains("注销审核")) {
            // Reads the number when the failure arrives, so the withdrawal uses the phone that is
            // in the field at that moment.
            val phone = edit_phone.text.toString().trim()
            MaterialDialog(this).show {
                title(text = "提示")
                message(text = "该账号正在注销审核中，是否撤销注销申请？")
                positiveButton(text = "撤销注销") {
                    mPresenter?.cancelApplication(phone)
                }
                negativeButton(text = "取消")
            }
        }
    }

    override fun cancelSuccess() {
        // Only reports the result; the user has to submit the login again.
        showToast(this, "已撤销注销申请，请重新登录")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RegisterActivity answers 2000 with the phone and password it registered.
        if (requestCode == REGISTER && resultCode == 2000 && data != null) {
            edit_phone.setText(data.getStringExtra("phone"))
            edit_password.setText(data.getStringExtra("password"))
        }
    }

    override fun createPresenter(): LoginContract.Presenter = LoginPresenter()

    companion object {
        // Request code that onActivityResult matches to answers from the registration screen.
        private const val REGISTER = 100
    }
}
