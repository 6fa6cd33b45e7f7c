/*
 * Runs a three-second splash countdown, then opens the login screen when no token is stored, or
 * the main screen otherwise. start begins the timer at once only if READ_PHONE_STATE is already
 * granted, then always asks for READ_PHONE_STATE and CALL_PHONE. A grant restarts the countdown. A
 * denial skips straight to the next screen. The countdown label can be tapped to skip, and
 * onDestroy cancels the timer so it cannot fire after the activity is gone.
 */
package com.yt.xianxuan.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import com.yt.xianxuan.R
import com.yt.xianxuan.base.BaseActivity
import com.yt.xianxuan.utils.Preference
import com.zyq.easypermission.EasyPermission
import com.zyq.easypermission.EasyPermissionResult
import com.zyq.easypermission.bean.PermissionAlertInfo
import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity : BaseActivity() {
    override fun attachLayoutRes() = R.layout.activity_splash

    // Saved login token; an empty value sends the user to LoginActivity.
    private var token by Preference("token", "")

    override fun initData(savedInstanceState: Bundle?) {
    }

    // Each tick updates the skip label, and the end of the countdown leaves the splash.
    inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onFinish() {
            jumpToNext()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates to whole seconds, so 2999 ms shows "2s".
            tv_count_down.text = "${millisUntilFinished / 1000}s 跳过"
        }
    }

    // Stays null until start or a permission grant creates it, hence the safe calls.
    private var mCountDownTimer: MyCountDownTimer? = null

    override fun initView() {
        tv_count_down.setOnClickListener {
            jumpToNext()
        }
    }

    // Calls finish() so Back does not return to the splash; the timer is cancelled so it cannot
    // start the next screen again.
    private fun jumpToNext() {
        mCountDownTimer?.cancel()
        if (token.isEmpty()) {
            startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
        } else {
            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
        }
        finish()
    }

    override fun enableNetworkTip() = false

    override fun initColor() {
    }

    companion object {
        /**
         * Request code handed to EasyPermission and echoed back to the result callbacks.
         */
        const val READ_PHONE_STATUS = 10010
    }

    override fun start() {
        // When the permission is already held, the timer runs while the request below still asks
        // for CALL_PHONE.
        if (EasyPermission.build().hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            mCountDownTimer = MyCountDownTimer(3000, 1000)
            mCountDownTimer?.start()
        }
        requestPermission()
    }

    override fun useEventBus() = false

    private fun requestPermission() {
        val alertInfo = PermissionAlertInfo("**需要申请读取手机识别码权限**", "**需要申请读取手机识别码权限，以便您可以一键登录**")
        EasyPermission.build().mRequestCode(READ_PHONE_STATUS)
                .mAlertInfo(alertInfo)
                .setAutoOpenAppDetails(true)
                .mPerms(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE)
                .mResult(object : EasyPermissionResult() {
                    override fun onPermissionsAccess(requestCode: Int) {
                        super.onPermissionsAccess(requestCode)
                        // The old timer is cancelled before it is replaced, so two timers cannot
                        // both call jumpToNext; a grant restarts the countdown at three seconds.
                        mCountDownTimer?.cancel()
                        mCountDownTimer = MyCountDownTimer(3000, 1000)
                        mCountDownTimer?.start()
                    }

                    override fun onPermissionsDismiss(requestCode: Int, permissions: List<String>) {
                        super.onPermissionsDismiss(requestCode, permissions)
                        // On denial the countdown is skipped and the next screen opens at once.
                        jumpToNext()
                    }

                    override fun onDismissAsk(requestCode: Int, permissions: List<String>): Boolean {
                        // Leaves the splash first, then returns the library's default answer.
                        jumpToNext()
                        return super.onDismissAsk(requestCode, permissions)
                    }
                }).requestPermission()
    }

    override fun onDestroy() {
        // Cancelling here stops onFinish from starting another screen after the activity is
        // destroyed.
        mCountDownTimer?.cancel()
        super.onDestroy()
    }
}
