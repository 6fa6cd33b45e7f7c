/*
 * Drives a phone-number registration screen. It checks the phone, SMS code and two password
 * fields, asks a presenter to send a code or submit a Register, and hands the phone and password
 * back to the caller on success. On start it requests coarse and fine location; once that is
 * granted, a one-shot location request fills registerLand with the city, which is sent along with
 * the registration. A Handler runs the resend countdown through mCount, which the phone watcher
 * also reads to decide whether the code button may be enabled. Registration is refused until the
 * agreement row stores "1" in the privacy preference, and initData clears that preference each
 * time the screen is created.
 */
package com.yt.xianxuan.ui.activity

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.widget.Toast
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.MapsInitializer
import com.bytedance.applog.game.GameReportHelper
import com.yt.xianxuan.R
import com.yt.xianxuan.app.App
import com.yt.xianxuan.base.BaseMvpActivity
import com.yt.xianxuan.ext.showToast
import com.yt.xianxuan.mvp.contract.RegisterContract
import com.yt.xianxuan.mvp.model.bean.Register
import com.yt.xianxuan.mvp.model.bean.WebView
import com.yt.xianxuan.mvp.presenter.RegisterPresenter
import com.yt.xianxuan.utils.DialogUtil
import com.yt.xianxuan.utils.Preference
import com.yt.xianxuan.utils.ValidatePhoneUtil
import com.zyq.easypermission.EasyPermission
import com.zyq.easypermission.EasyPermissionHelper
import com.zyq.easypermission.EasyPermissionResult
import com.zyq.easypermission.bean.PermissionAlertInfo
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseMvpActivity<RegisterContract.View, RegisterContract.Presenter>(), RegisterContract.View {
    // Backed by a persisted preference under "isPrivacyAgree". An empty string means not agreed,
    // and "1" means agreed, as set by the agreement row.
    private var privacyAgreement: String by Preference("isPrivacyAgree", "")

    //高德地图
    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null
    // Seconds left in the resend countdown. A value equal to TOTAL means no countdown is running.
    private var mCount = TOTAL
    // Built on the first showLoading or hideLoading call, so the dialog exists only once the
    // presenter reports work.
    private val mDialog: ProgressDialog by lazy {
        DialogUtil.getWaitDialog(this, getString(R.string.reg_register_ing))
    }
    // City sent with the registration when location is refused, fails or has not answered yet.
    private var registerLand = "烟台市"
    // Assigned in initView. sendVerification and onDestroy both use it, so they depend on initView
    // having run first.
    private lateinit var mHandler: Handler
    override fun initData(savedInstanceState: Bundle?) {
        // 清除同意协议缓存
        privacyAgreement = ""
    }

    override fun start() {
        // Location starts only from the permission grant callback, so registerLand keeps its
        // default if permission is refused.
        requestPermission()
    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun initView() {
        super.initView()
        tv_title.text = getString(R.string.register)
        iv_back.setOnClickListener {
            finish()
        }
        edit_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The code button is enabled only at exactly 11 characters and while no countdown
                // runs. The full number check still happens in sendVerification.
                btn_code.isEnabled = (!TextUtils.isEmpty(s) && s.length == 11 && mCount == TOTAL)
                // Phone is one of the four fields the register button depends on, so this watcher
                // refreshes that button as well.
                changeEnable()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        // Shared by the code field and both password fields. Each edit re-evaluates only the
        // register button.
        val textChange = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                changeEnable()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        }

        val getCodeAgain = getString(R.string.reg_get_code_again)
        val getCode = getString(R.string.reg_get_code)

        edit_code.addTextChangedListener(textChange)
        edit_pwd_1.addTextChangedListener(textChange)
        edit_pwd_2.addTextChangedListener(textChange)

        // 验证码倒计时
        mHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                // The first tick after a valid number is sent shows 59s, and the 60th tick brings
                // mCount to 0. That tick restores the label and resets the counter to TOTAL for the
                // next request.
                mCount--
                if (mCount > 0) {
                    btn_code.isEnabled = false
                    btn_code.text = getCodeAgain + " (" + mCount + "s)"
                    // Schedules the next tick one second later. The chain ends by itself once
                    // mCount reaches zero.
                    mHandler.sendEmptyMessageDelayed(0, 1000)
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
        btn_register.setOnClickListener {
            // changeEnable ignores the agreement, so an enabled button can still stop here with a
            // toast.
            if (privacyAgreement == "") {
                Toast.makeText(this, "请查看并同意用户协议", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            register()
        }
        layout_agree.setOnClickListener {
            // Toggles the flag between "" and "1". Ticking also runs App-level privacy
            // initialisation, while unticking only clears the flag and swaps the icon.
            if(privacyAgreement == "") {
                privacyAgreement = "1"
                App.getInstance().privacyInit()
                iv_checked.setBackgroundResource(R.drawable.ic_checked)
            } else {
                privacyAgreement = ""
                iv_checked.setBackgroundResource(R.mipmap.landline_cancel)
            }
        }
        tv_user_agreement.setOnClickListener {
            // Starts the page from the App's current activity rather than from this one. The !!
            // throws if the App holds no current activity.
            App.getInstance().curActivity!!.apply {
                startActivity(Intent(this, WebViewActivity::class.java).putExtra("webview", WebView("软件许可服务协议", "user_agreement")))
            }
        }
        tv_privacy_policy.setOnClickListener {
            App.getInstance().curActivity!!.apply {
                startActivity(Intent(this, WebViewActivity::class.java).putExtra("webview", WebView("隐私保护协议", "privacy_policy")))
            }
        }
    }


    /**
     * 发送验证码
     */
    private fun sendVerification() {
        // The number is trimmed here, so surrounding spaces do not fail validation.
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
        // The countdown starts before the request is made, without waiting for its result. For
        // example, a failed send still locks the button for the full minute.
        mHandler.sendEmptyMessage(0)
        mPresenter?.apply {
            sendVerification(phone)
        }
    }

    /**
     * 改变注册按钮状态
     */
    private fun changeEnable() {
        // Checks only that all four fields are non-empty after trimming. Format, matching
        // passwords and the agreement are checked later in register.
        val phone = edit_phone.text.toString().trim()
        val code = edit_code.text.toString().trim()
        val pwdOne = edit_pwd_1.text.toString().trim()
        val pwdTwo = edit_pwd_2.text.toString().trim()
        btn_register.isEnabled = (!TextUtils.isEmpty(phone)
                && !TextUtils.isEmpty(code)
                && !TextUtils.isEmpty(pwdOne)
                && !TextUtils.isEmpty(pwdTwo))
    }

    /**
     * 请求定位权限
     */
    private fun requestPermission() {
        // Both privacy calls are made here, before activate builds the location client after
        // permission is granted.
        MapsInitializer.updatePrivacyAgree(this, true);
        MapsInitializer.updatePrivacyShow(this, true, true);
        //初始化权限库
        EasyPermissionHelper.getInstance().init(application)
        //申请权限
        EasyPermission.build()
                .setAutoOpenAppDetails(true)
                .mAlertInfo(PermissionAlertInfo("**需要申请定位权限**", "为了更好的为您提供拓客服务，需要获取您的地理位置"))
                .mRequestCode(LOCATION_PERMISSION)
                .mPerms(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .mResult(object : EasyPermissionResult() {
                    //已经允许了定位权限
                    override fun onPermissionsAccess(requestCode: Int) {
                        super.onPermissionsAccess(requestCode)
                        activate()
                    }

                    // A denial only falls through to the base behaviour, so location never starts
                    // and registerLand keeps its default.
                    override fun onPermissionsDismiss(requestCode: Int, permissions: MutableList<String>) {
                        super.onPermissionsDismiss(requestCode, permissions)
                    }
                }).requestPermission()
    }

    /**
     * 注册
     */
    private fun register() {
        //手机号
        val phone = edit_phone.text.toString()
        if (TextUtils.isEmpty(phone)) {
            edit_phone.error = getString(R.string.reg_input_phone)
            edit_phone.requestFocus()
            return
        }
        // The checks run in screen order and stop at the first failure, which puts the error
        // message and the focus on that field.
        if (!ValidatePhoneUtil.validateMobileNumber(phone)) {
            edit_phone.error = getString(R.string.login_phone_error)
            edit_phone.requestFocus()
            return
        }
        //短信验证码
        val code = edit_code.text.toString().trim()
        if (TextUtils.isEmpty(code)) {
            edit_code.error = getString(R.string.reg_input_code)
            edit_code.requestFocus()
            return
        }
        //密码
        val pwdOne = edit_pwd_1.text.toString().trim()
        if (TextUtils.isEmpty(pwdOne)) {
            edit_pwd_1.error = getString(R.string.reg_input_pwd_1)
            edit_pwd_1.requestFocus()
            return
        }
        //确认密码
        val pwdTwo = edit_pwd_2.text.toString().trim()
        if (TextUtils.isEmpty(pwdTwo)) {
            edit_pwd_2.error = getString(R.string.reg_input_pwd_2)
            edit_pwd_2.requestFocus()
            return
        }
        //两次密码是否一致
        if (pwdOne != pwdTwo) {
            edit_pwd_2.error = getString(R.string.reg_pwd_error)
            edit_pwd_2.requestFocus()
            return
        }
        mPresenter?.apply {
            // registerLand holds whatever city location returned before this tap, otherwise the
            // default. The brand string is sent in the registeredModel slot.
            register(Register(phone, code, pwdOne, pwdTwo, "", "" ,registerLand,Build.BRAND, "1.1.5", "", ""))
        }
    }

    //定义AMapLocationListener 接口的对象
    private val locationListener = AMapLocationListener {
        // A null result is ignored. Any non-null result, success or error, stops the client, so
        // the first answer ends location for this screen.
        if (it != null) {
            if (it.errorCode == 0) {
                // A null city on success falls back to the same default as registerLand's initial
                // value.
                registerLand = it.city?:"烟台市"
                deactivate()
            } else {
                Log.e("AmapErr", "定位失败," + it.errorCode + ": " + it.errorInfo)
                deactivate()
            }
        }
    }

    /**
     * 激活定位
     */
    private fun activate() {
        // Each call creates a new client. deactivate destroys it and sets it to null after the
        // first answer.
        mLocationClient = AMapLocationClient(this)
        mLocationClient!!.setLocationListener(locationListener)
        //初始化定位参数
        mLocationOption = AMapLocationClientOption()
        // One-shot mode delivers a single fix, which matches the listener shutting the client down
        // after one result.
        mLocationOption!!.setOnceLocation(true)
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置定位参数
        mLocationClient!!.setLocationOption(mLocationOption)
        //启动定位
        mLocationClient!!.startLocation();
    }

    /**
     * 停止定位
     */
    private fun deactivate() {
        // The null check makes repeated calls harmless, for example a further callback after the
        // client has already been released.
        if (mLocationClient != null) {
            mLocationClient!!.stopLocation()
            mLocationClient!!.onDestroy()
        }
        mLocationClient = null
    }


    // Called back after the code request succeeds. It only shows a toast, because the countdown
    // was already started in sendVerification.
    override fun sendSuccess() {
        super.sendSuccess()
        showToast("已发送验证码")
    }

    override fun registerSuccess() {
        super.registerSuccess()
        Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show()
        val data = Intent()
        data.putExtra("phone", edit_phone.text.toString())
        data.putExtra("password", edit_pwd_1.text.toString())
        // The caller receives result code 2000 with "phone" and "password" extras, read from the
        // fields as typed and untrimmed.
        setResult(2000, data)
        //注册事件上报
        GameReportHelper.onEventRegister("phone",true)
        finish()
    }

    override fun onDestroy() {
        // A countdown still running must not touch this screen once it is gone.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    // A new RegisterPresenter per screen. This class reaches the stored presenter only through
    // safe calls on mPresenter.
    override fun createPresenter(): RegisterContract.Presenter = RegisterPresenter()

    override fun attachLayoutRes(): Int = R.layout.activity_register

    companion object {
        /**
         * Countdown length in seconds.
         */
        const val TOTAL = 60;
        /**
         * Request code given to the permission library, so its callbacks for this request can be
         * told apart.
         */
        private const val LOCATION_PERMISSION = 11;
    }

}
