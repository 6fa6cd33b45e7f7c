/*
 * Shows one enterprise's details, passed in as a NetView extra, and lets the user call its phone
 * number. BaseActivity drives the lifecycle hooks. start() fills the text views from the extra.
 * The call button reads the number back out of its text view and offers it in a bottom sheet, and
 * the call is placed only once the CALL_PHONE permission is granted.
 */
package com.yt.xianxuan.ui.activity

import android.Manifest
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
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

class CountryCompanyDetailActivity : BaseActivity() {
    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text="企业详情"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // The number is read from the view at tap time, so it holds whatever start() put there,
        // with surrounding spaces trimmed.
        findViewById<TextView>(R.id.tv_call).setOnClickListener { call(findViewById<TextView>(R.id.tv_phone).text.toString().trim()) }
    }

    override fun start() {
        // The cast throws if the "net_view" extra is absent or of another type, so every caller
        // must supply it.
        val netView=intent.getSerializableExtra("net_view") as NetView
        findViewById<TextView>(R.id.tv_company_name).text=netView.a
        findViewById<TextView>(R.id.tv_link_name).text=netView.c
        findViewById<TextView>(R.id.tv_address).text=netView.x
        findViewById<TextView>(R.id.tv_phone).text=netView.phone
        findViewById<TextView>(R.id.tv_type).text=netView.z
    }

    override fun attachLayoutRes(): Int {

        return R.layout.activity_country_company_detail
    }

    private fun call(phone:String){
        // The bottom sheet lists the single number, and picking it starts a permission request
        // rather than dialling straight away.
        val dialog= MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT))
        dialog.title(text = "拨打电话")
        // With waitForPositiveButton set to false, this callback runs as soon as the item is
        // tapped, with no confirm button.
        dialog.listItems(items = arrayListOf(phone), waitForPositiveButton = false, selection = { materialDialog, i, charSequence ->
            val permissionAlertInfo = PermissionAlertInfo("**需要申请拨打电话权限**",
                    "**需要申请读取拨打电话权限，以便您可以联系客户**")
            EasyPermission.build()
                    .mRequestCode(10010)
                    .mAlertInfo(permissionAlertInfo)
                    .setAutoOpenAppDetails(true)

                    .mPerms(
                            Manifest.permission.CALL_PHONE
                    )
                    .mResult(object : EasyPermissionResult() {
                        // Reached only after CALL_PHONE is granted, and it dials the number
                        // captured when the sheet was built.
                        override fun onPermissionsAccess(requestCode: Int) {
                            super.onPermissionsAccess(requestCode)
                            //授权成功
                            PhoneUtils.call(phone)
                        }

                        override fun onPermissionsDismiss(requestCode: Int, permissions: List<String>) {
                            super.onPermissionsDismiss(requestCode, permissions)
                            //权限失败
                            Toast.makeText(
                                    this@CountryCompanyDetailActivity, "权限申请失败，请通过权限后，再使用", Toast.LENGTH_SHORT
                            ).show()
                        }

                        // Shows the same message as onPermissionsDismiss, then leaves the return
                        // value to the base class.
                        override fun onDismissAsk(requestCode: Int, permissions: List<String>): Boolean {
                            Toast.makeText(
                                    this@CountryCompanyDetailActivity, "权限申请失败，请通过权限后，再使用", Toast.LENGTH_SHORT
                            ).show()
                            return super.onDismissAsk(requestCode, permissions)
                        }
                    })
                    .requestPermission()
        })

        dialog.show()
    }
}
