/*
 * Shows one company entry passed in the intent and lets the user phone its number. start copies
 * fields of the NetView received under "net_view" into the text views. The call button takes the
 * number from the phone view and opens a bottom sheet that lists only that number. Tapping the
 * number asks for CALL_PHONE through EasyPermission. The call is dialled only after the permission
 * is granted, and a toast is shown when it is refused.
 */
package com.yt.xianxuan.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.Toast

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.list.listItems
import com.blankj.utilcode.util.PhoneUtils
import com.yt.xianxuan.R
import com.yt.xianxuan.base.BaseActivity
import com.yt.xianxuan.mvp.model.bean.NetView
import com.zyq.easypermission.EasyPermission
import com.zyq.easypermission.EasyPermissionResult
import com.zyq.easypermission.bean.PermissionAlertInfo
import kotlinx.android.synthetic.main.activity_company_dir_detail.*

class CompanyDirDetailActivity : BaseActivity() {

    override fun attachLayoutRes(): Int {
        return R.layout.activity_company_dir_detail
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView() {
        tv_title.text = "企业详情"
        iv_back.setOnClickListener {
            finish()
        }
        tv_call.setOnClickListener {
            // Uses the text shown on screen, which start filled from data.phone.
            call(tv_phone.text.toString())
        }
    }


    override fun start() {
        // The intent must carry a NetView under "net_view"; otherwise the cast throws before any
        // field is set.
        val data = intent.getSerializableExtra("net_view") as NetView
        tv_company_name.text = data.a
        tv_link_name.text = data.b
        tv_address.text = data.g
        tv_phone.text = data.phone
        tv_type.text = data.f
    }

    @SuppressLint("CheckResult")
    private fun call(phone: String) {
        MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).show {
            title(text = "拨打电话")
            // The sheet holds a single item, so any tap starts the permission request for the same
            // number.
            listItems(items = arrayListOf(phone)) { dialog, index, text ->
                val permissionAlertInfo = PermissionAlertInfo("**需要申请拨打电话权限**", "**需要申请读取拨打电话权限，以便您可以联系客户**")
                // The request code 10010 is passed back to each callback below;
                // setAutoOpenAppDetails(true) is the library's option for opening the app's
                // settings page.
                EasyPermission.build().mRequestCode(10010).mAlertInfo(permissionAlertInfo).setAutoOpenAppDetails(true).mPerms(Manifest.permission.CALL_PHONE).mResult(object : EasyPermissionResult() {
                    @SuppressLint("CheckResult")
                    override fun onPermissionsAccess(requestCode: Int) {
                        super.onPermissionsAccess(requestCode)
                        // Dialling happens only in the granted callback, so the call is never
                        // placed without CALL_PHONE.
                        PhoneUtils.call(phone)
                    }

                    override fun onPermissionsDismiss(requestCode: Int, permissions: List<String>) {
                        super.onPermissionsDismiss(requestCode, permissions)
                        val toast = Toast.makeText(this@CompanyDirDetailActivity, "权限申请失败，请通过权限后，再使用", Toast.LENGTH_SHORT)
                        toast.show()
                    }

                    override fun onDismissAsk(requestCode: Int, permissions: List<String>): Boolean {
                        val toast = Toast.makeText(this@CompanyDirDetailActivity, "权限申请失败，请通过权限后，再使用", Toast.LENGTH_SHORT)
                        toast.show()
                        // Shows the same refusal toast as onPermissionsDismiss, then returns the
                        // library's default result unchanged.
                        return super.onDismissAsk(requestCode, permissions)
                    }
                }).requestPermission()
            }
        }
    }
}
