/*
 * Runs the balance withdrawal screen. On start it loads the user's profile through the presenter
 * and puts the full balance in the amount field. On submit it checks the entered withdrawal
 * password against that profile before building a WithDrawApply request. The WeChat route first
 * gets the user's openid through UMShareAPI and sends the request from authListener. The Alipay
 * route collects an account and a real name from WithDrawZfbDialog. The presenter drives the
 * loading dialog, and after a successful request it refetches the profile so currentUser and the
 * cached "user" preference show the new balance.
 */
package com.yt.xianxuan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.input.input
import com.alibaba.fastjson.JSON
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.yt.xianxuan.R
import com.yt.xianxuan.base.BaseMvpActivity
import com.yt.xianxuan.mvp.contract.BalanceContract
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.mvp.model.bean.WithDrawApply
import com.yt.xianxuan.mvp.presenter.BalancePresenter
import com.yt.xianxuan.utils.Preference
import com.yt.xianxuan.widget.LoadingDialog
import com.yt.xianxuan.widget.WithDrawZfbDialog

import kotlinx.android.synthetic.main.activity_balance.*
import org.jetbrains.anko.toast

import java.io.Serializable

class BalanceActivity: BaseMvpActivity<BalanceContract.View,BalanceContract.Presenter>(),BalanceContract.View {

    private var mDialog: LoadingDialog? = null
    /**
     * Holds the latest profile as JSON, written only in showPersonalInfo.
     */
    private var localUser: String by Preference("user", "")
    /**
     * The stored phone is the only field of the User query sent to getPersonalInfo.
     */
    private var phone: String by Preference("phone_key","")
    /**
     * Stays null until showPersonalInfo runs, so until then the "all in" row and the pay button do
     * nothing.
     */
    private var currentUser: User? = null
    /**
     * 是否选中微信 true为微信
     */
    private var isWeixin = true
    /**
     * Set only after the typed password matches the profile's password, and read by both
     * withdrawal routes when they build their request.
     */
    private var withdrawalPassword = ""

    override fun initView() {
        super.initView()
        tv_title.text = "余额提现"
        iv_back.setOnClickListener {
            finish()
        }
        tv_right.text = "提现记录"
        tv_right.visibility = View.VISIBLE
        tv_right.setOnClickListener { startActivity(Intent(this, BalanceListActivity::class.java))}

        layout_allin.setOnClickListener {
            // Copies the whole balance into the amount field, e.g. a balance of 12.5 becomes
            // "12.5".
            if (currentUser != null) {
                et_money.setText(currentUser?.balance.toString())
            }
        }

        layout_weixin.setOnClickListener {
            isWeixin = true
            layout_weixin.background = ContextCompat.getDrawable(this, R.drawable.bg_balance_checked)
            layout_zfb.background = ContextCompat.getDrawable(this, R.drawable.bg_balance_unchecked)
        }
        layout_zfb.setOnClickListener {
            isWeixin = false
            layout_zfb.background = ContextCompat.getDrawable(this, R.drawable.bg_balance_checked)
            layout_weixin.background = ContextCompat.getDrawable(this, R.drawable.bg_balance_unchecked)
        }

        btn_pay.setOnClickListener {
            currentUser?.let {
                // An empty stored password means none has been set, so the user is sent to
                // BalanceNewPasswordActivity with the current User as a Serializable extra.
                if (it.withdrawalPassword == "") {
                    MaterialDialog(this).show {
                        title(text="设置密码")
                        message(text="请先设置提现密码")
                        positiveButton(text="去设置") {
                            dismiss()
                            startActivity(Intent(this@BalanceActivity, BalanceNewPasswordActivity::class.java).putExtra("user", currentUser!! as Serializable))
                        }
                    }
                } else {
                    MaterialDialog(this).show {
                        title(text="请输入支付密码")
                        input(hint = "请输入支付密码",inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                        positiveButton(text="确定") {
                            // Here it is the dialog, not the user, because the inner lambda
                            // parameter shadows the outer one.
                            val password = it.getInputField().text.toString()
                            if (TextUtils.isEmpty(password)) {
                                toast("请输入支付密码")
                                return@positiveButton
                            }
                            // Returning before dismiss keeps the dialog open, so the user can
                            // retry after a wrong or empty password.
                            if (password != currentUser!!.withdrawalPassword ) {
                                toast("请输入正确的支付密码")
                                return@positiveButton
                            }
                            it.dismiss()
                            withdrawalPassword = password
                            if (currentUser != null && currentUser!!.withdrawalPassword == password) {
                                toPay()
                            }
                        }
                        negativeButton(text = "取消") {
                            it.dismiss()
                        }
                    }
                }
            }
        }
    }

    private var authListener = object : UMAuthListener{
        override fun onStart(platform: SHARE_MEDIA) {

        }

        // The request is sent on the UI thread because it reads et_money, and the WeChat name
        // falls back to an empty string.
        override fun onComplete(platform: SHARE_MEDIA, action: Int, map: MutableMap<String, String>) {
            val openId = map["openid"] as String
            runOnUiThread {
                val name = map["name"] ?: ""
                val moneyStr = et_money.text.toString()
                mPresenter?.withdrawApply(WithDrawApply("2", moneyStr, name, openId, withdrawalPassword))
            }
        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            toast("授权失败")
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            toast("授权取消")
        }

    }

    /**
     * 提现
     */
    fun toPay() {
        // The empty check comes first so toFloat never receives an empty string.
        if(TextUtils.isEmpty(et_money.text.toString())) {
            toast("请输入提现金额")
            return
        }

        // A value of "0" or "-5" is rejected, while "0.01" passes.
        if (et_money.text.toString().toFloat() <= 0) {
            toast("提现金额必须大于0元")
            return
        }

        if (isWeixin) {
            balanceWX()

        } else {
            // The amount is read when the dialog reports back, so edits made while it is open are
            // included. Unnamed WithDrawApply fields keep their defaults.
            WithDrawZfbDialog.showDialog(this, false, null)
                    .withDrawListener = { account, realName ->
                        mPresenter?.withdrawApply(WithDrawApply(money = et_money.text.toString(), withdrawalsAccount = account, withdrawalName = realName, withdrawalPassword = withdrawalPassword))
                    }
        }
    }

    private fun balanceWX() {
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener)
    }

    override fun showLoading() {
        // The dialog is created once and then reused on later calls.
        mDialog ?: let {
            mDialog = LoadingDialog.showDialog(this, "提现中",false,null)
        }
        // Skipping an already visible dialog avoids calling show twice.
        if (mDialog != null && mDialog!!.isShowing) {
            return
        } else {
            mDialog?.show()
        }
    }

    override fun hideLoading() {
        if (mDialog != null && mDialog!!.isShowing) {
            mDialog?.dismiss()
        }
    }

    override fun showWithDrawResult() {
        toast("提交成功，请等待审核")
        // Refetching the profile routes through showPersonalInfo, which resets the amount field
        // and the cached JSON to the reduced balance.
        mPresenter?.getPersonalInfo(User(phone = phone))
        MaterialDialog(this).show {
            title(text = "提示")
            message(text = "提现申请成功,请耐心等待审核")
            positiveButton(text = "去查看记录") {
                startActivity(Intent(this@BalanceActivity, BalanceListActivity::class.java))
            }
        }

    }

    override fun showPersonalInfo(user: User) {
        currentUser = user
        // Each profile load replaces whatever amount the user had typed with the full balance.
        et_money.setText(currentUser?.balance.toString())
        localUser = JSON.toJSON(currentUser).toString()
    }

    override fun start() {
        // Starts the first profile load, whose answer arrives in showPersonalInfo.
        mPresenter?.getPersonalInfo(User(phone = phone))
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun attachLayoutRes(): Int {
        return  R.layout.activity_balance
    }

    override fun createPresenter(): BalanceContract.Presenter {
        return BalancePresenter()
    }
}
