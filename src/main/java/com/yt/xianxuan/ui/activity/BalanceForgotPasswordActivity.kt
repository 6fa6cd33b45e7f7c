/*
 * Resets the withdrawal password. The user asks for a verification code for a phone number, then
 * enters the code and the new password twice, and submits. This screen checks the input, and the
 * presenter does the requests and reports back through sendSuccess, findSuccess and showError.
 * When a send succeeds, mHandler counts down from TOTAL with one message per second and enables
 * the code button again at zero. After a successful reset, the user JSON kept in preferences is
 * rewritten with the new password.
 */
package com.yt.xianxuan.ui.activity

import android.app.ProgressDialog
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.yt.xianxuan.R
import com.yt.xianxuan.base.BaseMvpActivity
import com.yt.xianxuan.ext.showToast
import com.yt.xianxuan.mvp.contract.BalanceForgotPasswordContract
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.mvp.model.bean.WithDrawForgot
import com.yt.xianxuan.mvp.presenter.BalanceForgotPasswordPresenter
import com.yt.xianxuan.utils.DialogUtil
import com.yt.xianxuan.utils.Preference
import com.yt.xianxuan.utils.ValidatePhoneUtil
import kotlinx.android.synthetic.main.activity_balance_forgot_password.*

class BalanceForgotPasswordActivity : BaseMvpActivity<BalanceForgotPasswordContract.View, BalanceForgotPasswordContract.Presenter>(), BalanceForgotPasswordContract.View {
    override fun attachLayoutRes(): Int = R.layout.activity_balance_forgot_password

    override fun createPresenter(): BalanceForgotPasswordContract.Presenter = BalanceForgotPasswordPresenter()

    override fun initData(savedInstanceState: Bundle?) {
    }

    private lateinit var mHandler: Handler

    // Seconds left in the countdown. It equals TOTAL only when no countdown is running, and
    // showError uses that to tell a failed send apart from a running countdown.
    private var mCount = TOTAL

    private val mDialog: ProgressDialog by lazy { DialogUtil.getWaitDialog(this, getString(R.string.reg_register_ing)) }

    // The user is kept in preferences as JSON under "user", with an empty default. onResume reads
    // it and findSuccess writes it back.
    private var localUser by Preference("user", "")

    // Pre-fills the phone field. Methods below declare their own local phone, which shadows this
    // property.
    private var phone by Preference("phone_key", "")

    // Set in resetPassword before the request so that findSuccess can copy the submitted password
    // into the stored user.
    private var withdrawalPassword = ""

    // Stays null when no user was stored, and findSuccess then skips the local update.
    private var currentUser: User? = null

    override fun start() {

    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }


    override fun initView() {
        super.initView()
        tv_title.text = "修改提现密码"
        iv_back.setOnClickListener { finish() }

        edit_phone.setText(phone)
        btn_code.isEnabled = true


        // One watcher serves the code field and both password fields. Any edit to them
        // re-evaluates whether btn_find is enabled.
        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                changeEnable()
            }
        }

        val getCodeAgain = getString(R.string.reg_get_code_again)
        val getCode = getString(R.string.reg_get_code)

        edit_code.addTextChangedListener(textWatcher)
        edit_pwd_1.addTextChangedListener(textWatcher)
        edit_pwd_2.addTextChangedListener(textWatcher)

        // Each message lowers mCount by one. Starting at 60, the first message shows 59s and
        // reposts itself every 1000 ms. When mCount reaches 0, the label is restored, mCount is
        // reset to TOTAL and the button is enabled again.
        mHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                if (--mCount > 0) {
                    btn_code.text = getCodeAgain + " (" + mCount + "s)"
                    mHandler.sendEmptyMessageDelayed(0, 1000)
                } else {
                    btn_code.text = getCode
                    mCount = TOTAL
                    btn_code.isEnabled = true
                }
            }
        }

        btn_code.setOnClickListener { sendVerification() }

        btn_find.setOnClickListener { resetPassword() }

    }

    override fun onResume() {
        super.onResume()
        val json = localUser
        // Read again on every resume. An empty stored string makes Gson return null, and the early
        // return then leaves currentUser unchanged.
        val user = Gson().fromJson<User>(json, object : TypeToken<User>() {}.type) ?: return
        currentUser = user
    }

    // Checks the trimmed phone for emptiness and then for format, marking the phone field with an
    // error on the first failure. The button is disabled before the presenter call, so repeated
    // taps cannot send twice.
    private fun sendVerification() {
        val phone = edit_phone.text.toString().trim()
        if (TextUtils.isEmpty(phone)) {
            edit_phone.error = getString(R.string.reg_input_phone)
            edit_phone.requestFocus()
            return
        }

        if (!ValidatePhoneUtil.validateMobileNumber(phone)) {
            edit_phone.error = getString(R.string.login_phone_error)
            edit_phone.requestFocus()
            return
        }

        edit_code.requestFocus()
        // Off until the countdown that a sent code starts has run out.
        btn_code.isEnabled = false
        mPresenter?.sendVerification(phone)
    }

    override fun showError(errorMsg: String) {
        super.showError(errorMsg)
        // A send that failed frees the button again; during a countdown it stays off.
        if (mCount == TOTAL) btn_code.isEnabled = true
    }

    // Checks only that all four fields are non-empty after trimming. The phone format and whether
    // the passwords match are checked in resetPassword.
    private fun changeEnable() {
        val phone = edit_phone.text.toString().trim()
        val code = edit_code.text.toString().trim()
        val pwd1 = edit_pwd_1.text.toString().trim()
        val pwd2 = edit_pwd_2.text.toString().trim()
        btn_find.isEnabled =
                (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code) && !TextUtils.isEmpty(pwd1) && !TextUtils.isEmpty(pwd2))
    }

    // Checks in order the phone, the code, the first password, the second password, and whether
    // the two match. The first failure sets an error, focuses that field and stops, so at most one
    // error shows per tap.
    private fun resetPassword() {
        val phone = edit_phone.text.toString()
        if (TextUtils.isEmpty(phone)) {
            edit_phone.error = getString(R.string.reg_input_phone)
            edit_phone.requestFocus()
            return
        }

        if (!ValidatePhoneUtil.validateMobileNumber(phone)) {
            edit_phone.error = getString(R.string.login_phone_error)
            edit_phone.requestFocus()
            return
        }

        val code = edit_code.text.toString().trim()
        if (TextUtils.isEmpty(code)) {
            edit_code.error = getString(R.string.reg_input_code)
            edit_code.requestFocus()
            return
        }

        val pwd1 = edit_pwd_1.text.toString().trim()
        if (TextUtils.isEmpty(pwd1)) {
            edit_pwd_1.error = getString(R.string.reg_input_pwd_1)
            edit_pwd_1.requestFocus()
            return
        }

        val pwd2 = edit_pwd_2.text.toString().trim()
        if (TextUtils.isEmpty(pwd2)) {
            edit_pwd_2.error = getString(R.string.reg_input_pwd_2)
            edit_pwd_2.requestFocus()
            return
        }

        if (pwd1 != pwd2) {
            edit_pwd_2.error = getString(R.string.reg_pwd_error)
            edit_pwd_2.requestFocus()
            return
        }
        withdrawalPassword = pwd1
        mPresenter?.forgotPassword(WithDrawForgot(phone, code, pwd1))
    }

    override fun findSuccess() {
        super.findSuccess()
        Toast.makeText(this, "提现密码已经找回", Toast.LENGTH_SHORT).show()
        // Updates the in-memory user, then serialises it with fastjson back into the "user"
        // preference so that later reads see the new password.
        currentUser?.withdrawalPassword = withdrawalPassword
        //修改user本地
        currentUser?.let { localUser = JSON.toJSON(it).toString() }
        finish()
    }

    override fun sendSuccess() {
        super.sendSuccess()
        showToast("已发送验证码")
        // Keep the button disabled until the countdown finishes
        btn_code.isEnabled = false
        // Sends the first tick at once. Later ticks come from the handler rescheduling itself.
        mHandler.sendEmptyMessage(0)
    }

    override fun onDestroy() {
        // A countdown still running must not touch this screen once it is gone.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        /**
         * The countdown length in seconds, and the value of mCount when idle.
         */
        const val TOTAL = 60
    }
}
