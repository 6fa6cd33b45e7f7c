/*
 * Shows one place received in the launching Intent and lets the user phone it. `start` copies the
 * `PoiItem2` fields into the text views. The call button reads the shown number and opens a bottom
 * sheet listing it. Picking the number asks for `CALL_PHONE` through EasyPermission. The call is
 * placed only when that permission is granted, and refusal paths show a toast.
 */
package com.yt.xianxuan.ui.activity

import android.Manifest
import android.os.Bundle
import android.widget.Toast
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.list.listItems
import com.blankj.utilcode.util.PhoneUtils
import com.yt.xianxuan.R
import com.yt.xianxuan.base.BaseActivity
import com.yt.xianxuan.mvp.model.bean.PoiItem2
import com.zyq.easypermission.EasyPermission
import com.zyq.easypermission.EasyPermissionResult
import com.zyq.easypermission.bean.PermissionAlertInfo
import kotlinx.android.synthetic.main.activity_near_source_detail.*

class NearSourceDetailActivity : BaseActivity() {
    override fun attachLayoutRes() = R.layout.activity_near_source_detail

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView() {
        tv_title.text = "企业详情"
        iv_back.setOnClickListener { finish() }
        tv_call.setOnClickListener {
            // Reads the number back from the view, so it is whatever `start` put there, trimmed of
            // surrounding spaces.
            call(tv_phone.text.trim().toString())
        }
    }

    override fun start() {
        // Precondition: the Intent must carry a `PoiItem2` under "poi_item_two", or this cast
        // throws.
        val poiItemTwo = intent.getSerializableExtra("poi_item_two") as PoiItem2
        tv_company_name.text = poiItemTwo.name
        tv_address.text = poiItemTwo.address
        tv_phone.text = poiItemTwo.tel
        tv_type.text = poiItemTwo.type
    }

    private fun call(phoneNum: String) {
        MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).show {
            title(text = "拨打电话")
            // The sheet has one item, so any selection means the user confirmed this number.
            listItems(items = arrayListOf(phoneNum), selection = { dialog, position, text ->
                val permissionAlertInfo = PermissionAlertInfo(
                    "**需要申请拨打电话权限**",
                    "**需要申请读取拨打电话权限，以便您可以联系客户**"
                )
                EasyPermission.build()
                    .mRequestCode(10010)
                    .mAlertInfo(permissionAlertInfo)
                    .setAutoOpenAppDetails(true)
                    .mPerms(Manifest.permission.CALL_PHONE)

                    .mResult(object : EasyPermissionResult() {
                        override fun onPermissionsAccess(requestCode: Int) {
                            super.onPermissionsAccess(requestCode)
                            // Dials only inside the grant callback, so no call is attempted
                            // without the permission.
                            PhoneUtils.call(phoneNum)
                        }

                        override fun onPermissionsDismiss(
                            requestCode: Int,
                            permissions: List<String>
                        ) {
                            // Runs the base handling first, then tells the user the permission was
                            // refused.
                            super.onPermissionsDismiss(requestCode, permissions)
                            val toast: Toast = Toast.makeText(
                                this@NearSourceDetailActivity,
                                "权限申请失败，请通过权限后，再使用",
                                Toast.LENGTH_SHORT
                            )
                            toast.show()
                        }

                        // Shows the same toast and then returns the base class's decision
                        // unchanged.
                        override fun onDismissAsk(requestCode: Int, permissions: List<String>): Boolean {
                            val toast: Toast = Toast.makeText(
                                this@NearSourceDetailActivity,
                                "权限申请失败，请通过权限后，再使用",
                                Toast.LENGTH_SHORT
                            )
                            toast.show()
                            return super.onDismissAsk(requestCode, permissions)
                        }
                    })
                    .requestPermission()

            })
        }
    }


}
