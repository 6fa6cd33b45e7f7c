/*
 * Settings screen that routes each row to another screen or action: profile, feedback and about
 * pages, image-cache clearing, phone and password changes, account logoff, logout and an upgrade
 * prompt. The signed-in user is parsed from the stored "user" JSON on every onResume into
 * currentUser. The rows that need a user pass it on as the "user" extra and do nothing while it is
 * null. Logoff goes through LogoffPresenter, which reports back via showLoading, hideLoading and
 * logoffSuccess, and logoffSuccess ends in the same logout as the logout row.
 */
package com.yt.xianxuan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.bytedance.applog.AppLog
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.yt.xianxuan.R
import com.yt.xianxuan.base.BaseMvpActivity
import com.yt.xianxuan.mvp.contract.LogoffContract
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.mvp.presenter.LogoffPresenter
import com.yt.xianxuan.utils.GlideCacheUtil
import com.yt.xianxuan.utils.MarketUtils
import com.yt.xianxuan.utils.Preference
import com.yt.xianxuan.widget.LoadingDialog
import com.yt.xianxuan.widget.UpgradeDialog

import kotlinx.android.synthetic.main.activity_setting.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SettingActivity : BaseMvpActivity<LogoffContract.View, LogoffContract.Presenter>(), LogoffContract.View {

    /**
     * Each Preference-delegated property reads and writes its stored value under the given key, so
     * assigning to it, as logout does with token, changes what later readers see.
     */
    private var token: String by Preference("token", "")
    private var localUser: String by Preference("user", "")
    var currentUser: User? = null

    private var versionNumberApple: String by Preference("version_number_apple", "115")
    private var downloadUrl: String by Preference("download_url", "")
    private var versionUpdateDescription: String by Preference("version_update_description", "")

    private var isForceUpgrade: String by Preference("is_force_upgrade", "")

    /**
     * Created on the first showLoading and reused afterwards.
     */
    private var mDialog: LoadingDialog? = null

    override fun attachLayoutRes(): Int = R.layout.activity_setting

    /**
     * Nothing is loaded here; the user is read in onResume so that it is current again when
     * returning from edit screens.
     */
    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView() {
        super.initView()
        tv_title.text = getString(R.string.setting)
        iv_back.setOnClickListener { finish() }

        rl_personal.setOnClickListener { startActivity(Intent(this@SettingActivity, EditProfileActivity::class.java)) }

        rl_feedback.setOnClickListener { startActivity(Intent(this@SettingActivity, FeedbackActivity::class.java)) }

        rl_about_us.setOnClickListener { startActivity(Intent(this@SettingActivity, AboutUsActivity::class.java)) }

        // The work runs on a background coroutine after a 50 ms delay, then moves to the UI
        // thread. The toast appears first, then the cache is cleared, then the size label is
        // refreshed to reflect the cleared cache.
        rl_clear.setOnClickListener {
            GlobalScope.launch {
                delay(50)
                runOnUiThread {
                    Toast.makeText(this@SettingActivity, "缓存清理成功", Toast.LENGTH_SHORT).show()
                    GlideCacheUtil.getInstance().clearImageAllCache(this@SettingActivity)
                    tv_cache.text = GlideCacheUtil.getInstance().getCacheSize(this@SettingActivity)
                }
            }
        }

        rl_edit_phone.setOnClickListener {
            // Inside run, this is the User, which is what goes into the extra.
            currentUser?.run {
                startActivity(Intent(this@SettingActivity, EditPhoneActivity::class.java).putExtra("user", this))
            }
        }

        rl_logoff.setOnClickListener {
            MaterialDialog(this@SettingActivity).show {
                title(text = "危险操作")
                message(text = "您确定要注销账号吗？")
                positiveButton(text = "确定") {
                    // Relies on onResume having loaded a user; the !! throws if currentUser is
                    // null.
                    mPresenter?.logoff(currentUser!!)
                    it.dismiss()
                }
                negativeButton(text = "取消") {
                    it.dismiss()
                }
            }
        }

        rl_logout.setOnClickListener {

            MaterialDialog(this@SettingActivity).show {

                title(text = "提示")

                message(text = "您确定要退出账号吗？")

                positiveButton(text = "确定") {
                    logout()
                    it.dismiss()
                }

                negativeButton(text = "取消") {
                    it.dismiss()
                }
            }
        }

        rl_change_password.setOnClickListener {
            currentUser?.run {
                val intent = Intent(this@SettingActivity, LoginPasswordUpdateActivity::class.java)
                intent.putExtra("user", this)
                startActivity(intent)
            }
        }

        rl_change_withdrawal_password.setOnClickListener {
            currentUser?.run {
                // An empty withdrawal password means none is set, so the user is offered the
                // set-new screen; otherwise the change screen opens directly.
                if (withdrawalPassword == "") {
                    MaterialDialog(this@SettingActivity).show {
                        title(text = "您还未设置提现密码")
                        message(text = "请先设置提现密码")
                        positiveButton(text = "去设置") {
                            // Here dismiss() is called on the MaterialDialog receiver of show.
                            dismiss()
                            startActivity(Intent(this@SettingActivity, BalanceNewPasswordActivity::class.java).putExtra("user", currentUser!!))
                        }
                    }
                } else {
                    startActivity(Intent(this@SettingActivity, BalancePasswordActivity::class.java).putExtra("user", this))
                }
            }
        }

        rl_app_update.setOnClickListener {
            showUpgradeDialog()
        }

        // Fixed label, not taken from the stored version preferences.
        tv_version.text = "v1.1.5"
        tv_cache.text = GlideCacheUtil.getInstance().getCacheSize(this@SettingActivity)
    }

    /**
     * After the dots are removed, "1.1.5" becomes "115" and counts as current, so only a toast is
     * shown. "1.2.0" becomes "120" and opens the upgrade dialog.
     */
    private fun showUpgradeDialog() {
        // The stored version comes as "1.1.5" from the server or as "115" by default.
        if (versionNumberApple.replace(".", "") == "115"){
            Toast.makeText(this@SettingActivity, "当前已是最新版本", Toast.LENGTH_SHORT).show()
            return
        }
        val upgradeDialog = UpgradeDialog.showDialog(this@SettingActivity, false, null)
        upgradeDialog.apply {
            // Ignoring clears the stored force-upgrade flag before closing.
            ignoreListener = {
                isForceUpgrade = ""
                upgradeDialog.dismiss()
            }
            upgradeListener = {
                // Fall back to the download page when no app market can be opened
                if (!MarketUtils.getTools().startMarket(this@SettingActivity, "com.yt.xianxuan")) {
                    // The stored downloadUrl is handed to the web view as its "link" extra.
                    startActivity(Intent(this@SettingActivity, Webview2Activity::class.java).putExtra("link", downloadUrl))
                }
                upgradeDialog.dismiss()
            }
        }
        upgradeDialog.show()
    }

    override fun showResult(data: String) {
    }

    override fun onResume() {
        super.onResume()
        // Gson needs the reflected User type; an empty stored string makes fromJson return null,
        // so the method returns early and currentUser keeps its previous value.
        val type = object : TypeToken<User>() {}.type
        val user = Gson().fromJson<User?>(localUser, type) ?: return
        currentUser = user
    }

    override fun start() {
    }

    override fun createPresenter(): LogoffContract.Presenter = LogoffPresenter()

    /**
     * Only one dialog instance is ever built, and show is skipped while it is already visible, so
     * repeated calls don't stack dialogs.
     */
    override fun showLoading() {

        if (mDialog == null) {
            mDialog = LoadingDialog.showDialog(this, "注销中", false, null)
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

    /**
     * Logout runs only when the user confirms this notice.
     */
    override fun logoffSuccess() {
        MaterialDialog(this@SettingActivity).show {
            title(text = "提示")
            message(text = "已提交注销申请，等待审核")
            positiveButton(text = "确定") {
                logout()
            }
        }
    }

    override fun logoffFail(reason: String) {
    }

    /**
     * The token is blanked and the AppLog user ID reset before LoginActivity starts with NEW_TASK
     * and CLEAR_TASK, which removes the existing task stack, this screen included.
     */
    fun logout() {
        token = ""
        //清空用户信息
        AppLog.setUserUniqueID("")
        // run returns the result of setFlags, which is the same Intent, so the flagged intent is
        // what gets started.
        startActivity(Intent(this@SettingActivity, LoginActivity::class.java).run {
            setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        })
    }
}
