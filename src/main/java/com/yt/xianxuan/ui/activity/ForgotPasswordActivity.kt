/*
 * Runs a password-reset screen. The user enters a phone number, requests a verification code, then
 * submits the code and the new password twice. Each step is checked here before the presenter is
 * called, and the presenter reports back through sendSuccess, findSuccess, showError and the
 * loading hooks. Text watchers on the four fields keep the code and submit buttons in step with
 * the input. After a successful send, a Handler counts down from TOTAL once per second, and
 * showError reads the shared mCount to tell whether a countdown is running. initView must run
 * before sendSuccess or onDestroy, because it assigns the lateinit mHandler.
 */
package com.yt.xianxuan.ui.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Toast
import com.yt.xianxuan.R
import com.yt.xianxuan.base.BaseMvpActivity
import com.yt.xianxuan.ext.showToast
import com.yt.xianxuan.mvp.contract.ForgotPasswordContract
import com.yt.xianxuan.mvp.model.bean.Register
import com.yt.xianxuan.mvp.presenter.ForgotPasswordPresenter
import com.yt.xianxuan.utils.DialogUtil
import com.yt.xianxuan.utils.ValidatePhoneUtil
import kotlinx.android.synthetic.main.activity_forgot_password.*

class ForgotPasswordActivity : BaseMvpActivity<ForgotPasswordContract.View, ForgotPasswordContract.Presenter>(), ForgotPasswordContract.View {
    companion object {
        /**
         * Length of the resend countdown in seconds. It is also the value mCount holds whenever no
         * countdown is running.
         */
        const val TOTAL = 60
    }

    // Equals TOTAL while idle. Each handler tick lowers it by one, and it is reset to TOTAL when
    // it reaches zero.
    private var mCount = TOTAL
    private lateinit var mHandler: Handler
    // Created on the first showLoading call and reused afterwards, so the same dialog instance is
    // shown and dismissed.
    private val mDialog by lazy {
        DialogUtil.getWaitDialog(this, getString(R.string.reg_register_ing))
    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun initView() {
        super.initView()
        tv_title.text = getString(R.string.forgot_password)
        iv_back.setOnClickListener {
            finish()
        }
        edit_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Enables the code button only when the field holds exactly 11 characters; whether
                // it is a valid mobile number is checked later in sendVerification.
                btn_code.isEnabled = !TextUtils.isEmpty(s) && s.length == 11
                changeEnable()
            }

        })
        // One watcher is shared by the code and both password fields, since their edits only need
        // to recompute the submit button state.
        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                changeEnable()
            }

        }
        // Both labels are read once here and captured by the handler below, so ticks do not look
        // them up again.
        val again = getString(R.string.reg_get_code_again)
        val code = getString(R.string.reg_get_code)
        edit_code.addTextChangedListener(textWatcher)
        edit_pwd_1.addTextChangedListener(textWatcher)
        edit_pwd_2.addTextChangedListener(textWatcher)
        // Each message is one tick. With TOTAL = 60, the first tick turns 60 into 59 and shows
        // "(59s)". The tick that brings mCount to 0 restores the label, resets the count and
        // re-enables the button instead of scheduling another tick.
        mHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                mCount--
                if (mCount > 0) {
                    btn_code.text = "$again ($mCount" + "s)"
                    // Schedules the next tick 1000 ms later, so the countdown keeps going until
                    // mCount reaches zero.
                    mHandler.sendEmptyMessageDelayed(0, 1000)
                } else {
                    btn_code.text = code
                    mCount = TOTAL
                    btn_code.isEnabled = true
                }
            }
        }
        btn_code.setOnClickListener {
            sendVerification()
        }
        btn_find.setOnClickListener {
            resetPassword()
        }
    }

    override fun start() {
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    private fun sendVerification() {
        // Trimmed, so surrounding spaces neither make the number count as present nor break
        // validation.
        val phone = edit_phone.text.toString().trim()
        if (TextUtils.isEmpty(phone)) {
            // 手机号为空
            edit_phone.error = getString(R.string.reg_input_phone)
            edit_phone.requestFocus()
            return
        } else if (!ValidatePhoneUtil.validateMobileNumber(phone)) {
            // Reached when the number is non-blank but ValidatePhoneUtil rejects its format.
            edit_phone.error = getString(R.string.login_phone_error)
            edit_phone.requestFocus()
            return
        }
        // Focus moves to the code field so the user can type the code once it arrives.
        edit_code.requestFocus()
        // Off until the countdown that a sent code starts has run out.
        btn_code.isEnabled = false
        //发送验证码
        mPresenter?.sendVerification(phone)
    }

    override fun showError(errorMsg: String) {
        super.showError(errorMsg)
        // A send that failed frees the button again; during a countdown it stays off.
        if (mCount == TOTAL) btn_code.isEnabled = true
    }

    // Called from every watcher after each edit, so the submit state always reflects all four
    // fields together.
    private fun changeEnable() {
        val phone = edit_phone.text.toString().trim()
        val code = edit_code.text.toString().trim()
        val pwd1 = edit_pwd_1.text.toString().trim()
        val pwd2 = edit_pwd_2.text.toString().trim()

        // Submit is enabled only when all four fields are non-blank after trimming; their content
        // is checked in resetPassword().
        btn_find.isEnabled = !(phone.isEmpty() || code.isEmpty() || pwd1.isEmpty() || pwd2.isEmpty())
    }

    private fun resetPassword() {
        val phone = edit_phone.text.toString()
        if (TextUtils.isEmpty(phone)) {
            // 手机号为空
            edit_phone.error = getString(R.string.reg_input_phone)
            edit_phone.requestFocus()
            return
        } else if (!ValidatePhoneUtil.validateMobileNumber(phone)) {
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
        // Compared after trimming, so "abc " and "abc" count as equal.
        if (pwd1 != pwd2) {
            edit_pwd_2.error = getString(R.string.reg_pwd_error)
            edit_pwd_2.requestFocus()
            return
        }
        // Both password copies are passed in the Register bean along with the phone number and
        // code.
        mPresenter?.forgotPassword(Register(phone, code, pwd1, pwd2))
    }

    override fun findSuccess() {
        super.findSuccess()
        // After the toast, finish returns to the previous screen so the user can sign in again.
        Toast.makeText(this, "已经找回，请重新登录", Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun sendSuccess() {
        super.sendSuccess()
        showToast(this@ForgotPasswordActivity, "已发送验证码")
        // The first message is sent without delay, so the label shows 59s at once rather than
        // after a second.
        mHandler.sendEmptyMessage(0)
    }

    override fun onDestroy() {
        // A countdown still running must not touch this screen once it is gone.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun createPresenter(): ForgotPasswordContract.Presenter {
        return ForgotPasswordPresenter()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_forgot_password
    }

}
