/*
 * Lets a logged-in user move their account to a new phone number by asking for an SMS code for
 * that number and then submitting it with the old number from stored preferences. Input is checked
 * locally before the presenter is called. The presenter reports back through showLoading,
 * hideLoading, showError, sendSuccess and changeSuccess. The countdown state in mCount is shared
 * by sendSuccess, the handler and showError, and it decides when the code button can be pressed. A
 * confirmed change clears the token and restarts the task at the login screen.
 */
package com.yt.xianxuan.ui.activity

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.afollestad.materialdialogs.MaterialDialog
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.yt.xianxuan.R
import com.yt.xianxuan.base.BaseMvpActivity
import com.yt.xianxuan.ext.showToast
import com.yt.xianxuan.mvp.contract.EditPhoneContract
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.mvp.presenter.EditPhonePresenter
import com.yt.xianxuan.utils.DialogUtil
import com.yt.xianxuan.utils.Preference
import com.yt.xianxuan.utils.ValidatePhoneUtil
import kotlinx.android.synthetic.main.activity_edit_phone.*

class EditPhoneActivity :  BaseMvpActivity<EditPhoneContract.View, EditPhoneContract.Presenter>(), EditPhoneContract.View {


    // Lazy, so the wait dialog is built only when showLoading first runs, with the activity as its
    // context.
    private  val mDialog : ProgressDialog by lazy {
        DialogUtil.getWaitDialog(this, "修改中，请稍后")
    }
    // Read through the Preference delegate; changePhone parses this string with Gson as a User to
    // get the current phone number.
    private var localUser: String by Preference("user", "")
    private var token: String by Preference("token", "")
    private lateinit var  mHandler: Handler
    // Equals TOTAL only while no countdown is running; showError uses that to tell a failed send
    // from an active countdown.
    private var mCount = TOTAL

    companion object {
        const val TOTAL = 60
    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun createPresenter(): EditPhoneContract.Presenter {
       return EditPhonePresenter()
    }

    override fun start() {

    }


    override fun attachLayoutRes(): Int {
        return R.layout.activity_edit_phone
    }

    override fun initView() {
        super.initView()
        tv_title.text="修改手机号"
        iv_back.setOnClickListener {
            finish()
        }
        btn_code.isEnabled = true
        // Runs once at start so the submit button reflects the fields as they are before any
        // typing.
        changeEnable()

        var watcher = object : TextWatcher {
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
        // Only the code field is watched, so btn_find is re-evaluated on code edits, not on phone
        // edits alone.
        edit_code.addTextChangedListener(watcher)
        // Counts the resend button down once per second, then restores it
        mHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                mCount--
                if (mCount > 0) {
                    // With TOTAL at 60, the first tick drops mCount to 59 and shows the again-text
                    // with "(59s)". The tick then re-posts itself, and after 59 more ticks mCount
                    // reaches 0 and the else branch restores the button.
                    btn_code.text = "$getCodeAgain ($mCount${"s)"}"
                    mHandler.sendEmptyMessageDelayed(0, 1000L)
                } else {
                    btn_code.text = getCode
                    mCount = TOTAL
                    btn_code.isEnabled = true
                }
            }
        }
        btn_code.setOnClickListener {
            sendVerification()
        }
        btn_find.setOnClickListener {
            changePhone()
        }

    }

    override fun initData(savedInstanceState: Bundle?) {

    }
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

    private fun changeEnable() {
        val phone = edit_phone.text.toString().trim()
        val code = edit_code.text.toString().trim()
        btn_find.isEnabled = TextUtils.isEmpty(phone).not() && TextUtils.isEmpty(code).not()
    }

    private fun changePhone() {
        val phone = edit_phone.text.toString()
        if (TextUtils.isEmpty(phone)) {
            edit_phone.error = "请输入正确格式的手机号"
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
        // The old number comes from the stored user and the new one from the trimmed phone field;
        // the presenter receives both with the code.
        val type = object : TypeToken<User>(){}.type
        val user=  Gson().fromJson<User>(localUser,type)
        val paramsMap = HashMap<String, Any>()
        paramsMap["phone"] = user.phone
        paramsMap["newPhone"] = edit_phone.text.toString().trim()
        paramsMap["code"] = code
        mPresenter?.changePhone(paramsMap)
    }

    override fun changeSuccess() {
        super.changeSuccess()
        // The dialog's positive button is the only route to logout, so the user stays here until
        // they confirm.
        val dialog = MaterialDialog(this)
       with(dialog){
           title(text = "提示")
           message(text = "已修改，请使用新手机号重新登录")
           positiveButton(text = "确定"){
               logout()
           }
       }
    dialog. show()
    }
    private fun logout() {
        token = ""
        // run returns setFlags' result, the same Intent. NEW_TASK with CLEAR_TASK leaves the login
        // screen as the only activity in the task.
        val intent = Intent(this, LoginActivity::class.java).run {
            setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        startActivity(intent)
    }


    override fun sendSuccess() {
        super.sendSuccess()
        showToast(this, "已发送验证码")
        // Starts the countdown at once; the first tick is immediate and each later one is posted a
        // second apart.
        mHandler.sendEmptyMessage(0)
    }

    override fun onDestroy() {
        // A countdown still running must not touch this screen once it is gone.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}
