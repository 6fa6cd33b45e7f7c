/*
 * Shows a contact list with an optional direct-manager row, built from the "name" and "phone"
 * intent extras, followed by a fixed platform-service row. Each row has two icons. The call icon
 * opens a bottom sheet listing the number, and tapping that number requests CALL_PHONE before
 * dialing. The WeChat icon copies the row's wechat value to the clipboard and shows a toast.
 */
package com.yt.xianxuan.ui.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.list.listItems
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.PhoneUtils
import com.yt.xianxuan.R
import com.yt.xianxuan.adapter.OnlineAdapter
import com.yt.xianxuan.base.BaseActivity
import com.yt.xianxuan.mvp.model.bean.Online
import com.zyq.easypermission.EasyPermission
import com.zyq.easypermission.EasyPermissionResult
import com.zyq.easypermission.bean.PermissionAlertInfo

class OnLineServiceActivity : BaseActivity() {
    /**
     * Filled only by loadContacts. A missing extra becomes an empty string.
     */
    private var superiorPhone: String = ""
    private var superiorName: String = ""

    private var mAdapter =
        OnlineAdapter()

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "在线客服"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        findViewById<RecyclerView>(R.id.rcv_online).apply {
            layoutManager = LinearLayoutManager(this@OnLineServiceActivity, RecyclerView.VERTICAL, false)
            adapter = mAdapter
        }

        // The adapter reports child clicks only for registered view IDs, so both icons must be
        // listed here for the listener below to fire.
        mAdapter.addChildClickViewIds(R.id.iv_call, R.id.iv_wechat)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position] as Online
            if (view.id == R.id.iv_call) {
                call(data.phone)
            } else if (view.id == R.id.iv_wechat) {
                // For the manager row this copies the phone number, because loadContacts passes
                // superiorPhone as both the phone and the wechat value.
                ClipboardUtils.copyText(data.wechat)
                Toast.makeText(
                    this,
                    "已复制微信号到剪贴板",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

    }

    private fun call(phone: String) {
        // The sheet holds a single item. The permission request starts only when the user taps it,
        // so dismissing the sheet dials nothing.
        MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).show {
            title(text = "拨打电话")
            listItems(items = arrayListOf(phone)) { dialog, index, text ->
                var permissionInfo = PermissionAlertInfo(
                    "**需要申请拨打电话权限**",
                    "**需要申请读取拨打电话权限，以便您可以联系客户**"
                )
                // The request code 10010 is handed back to each callback below, and none of them
                // branches on it.
                EasyPermission.build()
                    .mRequestCode(10010) //请求码
                    .mAlertInfo(permissionInfo)  //权限提示
                    .setAutoOpenAppDetails(true) //自动打开应用设置界面开启权限
                    .mPerms(android.Manifest.permission.CALL_PHONE) //需要请求的权限
                    .mResult(object : EasyPermissionResult() { //权限请求结果回调
                        override fun onPermissionsAccess(requestCode: Int) {
                            super.onPermissionsAccess(requestCode)
                            // Dialing happens only in this granted callback, never before the
                            // permission result arrives.
                            PhoneUtils.call(phone)
                        }

                        override fun onPermissionsDismiss(requestCode: Int, permissions: MutableList<String>) {
                            super.onPermissionsDismiss(requestCode, permissions)
                            Toast.makeText(
                                this@OnLineServiceActivity,
                                "权限申请失败，请通过权限后，再使用",
                                Toast.LENGTH_SHORT
                            ).show()
                        }

                        // Shows the same toast as onPermissionsDismiss and passes the superclass's
                        // return value through unchanged.
                        override fun onDismissAsk(requestCode: Int, permissions: MutableList<String>): Boolean {
                            Toast.makeText(
                                this@OnLineServiceActivity,
                                "权限申请失败，请通过权限后，再使用",
                                Toast.LENGTH_SHORT
                            ).show()
                            return super.onDismissAsk(requestCode, permissions)
                        }
                    })
                    .requestPermission()
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_online_service
    }

    override fun start() {
        loadContacts()
    }

    private fun loadContacts() {
        // The manager row depends on the name alone. A phone number without a name is dropped, and
        // a name without a phone number gives a row with an empty phone.
        superiorName = intent.getStringExtra("name")?:""
        superiorPhone = intent.getStringExtra("phone")?:""
        val data = mutableListOf<Online>()
        if (superiorName != "") {
            data.add(Online(superiorName, "直属经理", superiorPhone, superiorPhone))
        }
        // Always appended last, so the list holds one row or two.
        data.add(Online("专属客服", "平台客服", "4000000000", "service_wechat"))

        // Replaces any previous rows rather than appending to them.
        mAdapter.setNewInstance(data)
    }
}
