/*
 * Shows one customer record passed in through the intent and the list of visits tied to it. When
 * the user is not a member, the phone number is masked in place before it is displayed. From here
 * the user can call the number, toggle the record's intent mark, open receipts, delete the record,
 * or confirm and delete visits. Each action goes to the presenter, and the result comes back
 * through a show* callback. The shared tokerRecord is changed directly by the masking step and by
 * the mark toggle, and later reads of it see those changes.
 */
package com.yt.xianxuan.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.list.listItems
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.RegexUtils
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.yt.xianxuan.R
import com.yt.xianxuan.adapter.ReceiptAdapter
import com.yt.xianxuan.base.BaseMvpActivity
import com.yt.xianxuan.mvp.contract.CustomDetailContract
import com.yt.xianxuan.mvp.model.bean.TokerRecord
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.mvp.model.bean.Visit
import com.yt.xianxuan.mvp.presenter.CustomDetailPresenter
import com.yt.xianxuan.utils.Preference
import com.yt.xianxuan.utils.StringReplaceUtil
import com.yt.xianxuan.widget.LoadingDialog
import com.zyq.easypermission.EasyPermission
import com.zyq.easypermission.EasyPermissionResult
import com.zyq.easypermission.bean.PermissionAlertInfo
import kotlinx.android.synthetic.main.activity_custom_detail.*

class CustomDetailActivity : BaseMvpActivity<CustomDetailContract.View, CustomDetailContract.Presenter>(), CustomDetailContract.View{

    // Read once from the "data" extra in initData. Every later `!!` on it relies on that read.
    // After vipDo has run, its phone may hold the masked form, and that is also the number the
    // call dialog offers.
    private var tokerRecord:TokerRecord? = null

    // Created lazily by showLoading and then reused for every later loading cycle.
    private var  mDialog : LoadingDialog? = null

    // Backed by Preference under the key "user" with an empty default. It holds the User JSON that
    // vipDo parses.
    private var localUser : String by Preference("user","")

    private var isVip : Boolean = false

    // Becomes true once showResult has run, and onBackPressed reads it.
    private var isChange : Boolean = false

    // Displays visits. showVisitList replaces its whole data set each time.
    private val mAdapter : ReceiptAdapter = ReceiptAdapter()

    override fun start() {

    }

    override fun initData(savedInstanceState: Bundle?) {

        tokerRecord = intent.getSerializableExtra("data") as TokerRecord
        tv_c_name.text = tokerRecord?.name

        // vipDo sets the phone text, then updateSign sets the mark label. Both read the
        // tokerRecord just assigned.
        vipDo()

        updateSign()

    }

    private fun vipDo() {
        val type = object: TypeToken<User>() {

        }.type

        // Any membershipLevel other than the string "0" counts as VIP, so an unmasked number is
        // shown.
        var user : User = Gson().fromJson(localUser,type)
        isVip = user.membershipLevel != "0"

        // Non-VIP users only see a masked phone number
        if(!isVip) {
            tokerRecord?.let{
                if(RegexUtils.isMobileExact(it.phone)) {
                    // Keeps the first 3 and the last 4 digits of an exact mobile number, so
                    // 13812345678 becomes 138****5678.
                    val newPhone = RegexUtils.getReplaceAll(it.phone, "(\\d{3})\\d{4}(\\d{4})", "$1****$2")
                    it.phone = newPhone
                }else if(it.phone.length > 9){
                    val maskPhone = StringReplaceUtil.phoneMask(it.phone)
                    it.phone = maskPhone
                }
            }
        }

        tv_c_phone.text = "联系电话：${tokerRecord?.phone}"
    }

    override fun initView() {
        super.initView()
        tv_title.text = "客户详情"

        iv_back.setOnClickListener {
            finish()
        }



        rl_call.setOnClickListener {
            call(tokerRecord?.phone ?: "")
        }

        rl_mark_sign.setOnClickListener {
            // Flips sign between "1" and "0", and any value other than "1" becomes "1". The label
            // does not change here; it is redrawn later by showResult.
            if(tokerRecord!!.sign == "1") {
                tokerRecord?.sign= "0"
            }else{
                tokerRecord?.sign = "1"
            }
            mPresenter?.updateRecord(tokerRecord!!)
        }

        rl_receipt.setOnClickListener {
            startActivity(Intent(this,ReceiptActivity::class.java).putExtra("id",tokerRecord!!.id))

        }

        rl_delete.setOnClickListener {
            mPresenter?.deleteRecordItem(tokerRecord!!.id)
        }

        rcv_receipt.adapter = mAdapter

        // Only taps on these two child ids reach the listener below.
        mAdapter.addChildClickViewIds(R.id.tv_sure,R.id.tv_delete)

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            var item = adapter.data[position] as Visit
            when(view.id) {
                R.id.tv_delete -> {
                    MaterialDialog(this).show {
                        title(text = "提示")
                        message(text = "您确定要删除该记录吗")
                        negativeButton(text = "取消") {
                            it.dismiss()
                        }
                        positiveButton(text = "确定") {
                            it.dismiss()
                            // deleteVisit takes a list, so the single visit is wrapped in one.
                            mPresenter?.deleteVisit(mutableListOf(item))
                        }
                    }
                }
                R.id.tv_sure -> {
                    // A status of "1" means the visit is already confirmed. Otherwise the status
                    // is set in place before updateVisit, and the list is reloaded in
                    // showUpdateResult.
                    if(item.status == "1") {
                        Toast.makeText(this,"您已确认",Toast.LENGTH_SHORT).show()
                        return@setOnItemChildClickListener
                    }
                    item.status = "1"
                    mPresenter?.updateVisit(item)
                }
            }
        }

    }

    override fun showAddResult() {

    }

    override fun showDeleteRecord() {
        finish()
    }

    override fun showResult() {
        // Records that a mark change was saved, then redraws the label from the sign value the
        // click handler already set.
        isChange = true
        updateSign()
    }

    private fun updateSign() {
        if(tokerRecord!!.sign == "1") {
            tv_c_sign.text = "客户类型：意向客户"
            tv_c_sign.setTextColor(ContextCompat.getColor(this,R.color.Blue))
        }else {
            tv_c_sign.text = "客户类型：非意向客户"
            tv_c_sign.setTextColor(ContextCompat.getColor(this,R.color.normal_text))
        }
    }

    override fun showLoading() {
        // The isShowing guard stops a second show call while the dialog is already visible.
        if(mDialog == null) {
            mDialog = LoadingDialog.showDialog(this,false,null)
        }
        if(mDialog?.isShowing == true) {
            return
        }
        mDialog?.show()
    }

    override fun hideLoading() {
        if(mDialog?.isShowing == true) {
            mDialog?.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads the visits for this record each time the activity comes back to the foreground.
        mPresenter?.getVisitList(Visit(recordId = tokerRecord!!.id))
    }

    private fun call(phone: String) {

        // Opens a bottom sheet with the number as its only item. Picking it asks for CALL_PHONE
        // under request code 10010, and dialing happens only in onPermissionsAccess.
        MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).show {
            title(text = "拨打电话")
            listItems(items = arrayListOf(phone)){ dialog, index, text ->
                val permissionAlertInfo: PermissionAlertInfo = PermissionAlertInfo(
                    "**需要申请拨打电话权限**",
                    "**需要申请读取拨打电话权限，以便您可以联系客户**"
                )
                EasyPermission.build().mRequestCode(10010)
                    .mAlertInfo(permissionAlertInfo).setAutoOpenAppDetails(true).mPerms(Manifest.permission.CALL_PHONE)
                    .mResult(object :EasyPermissionResult(){
                        override fun onPermissionsAccess(requestCode: Int) {
                            super.onPermissionsAccess(requestCode)
                            PhoneUtils.call(phone)
                        }

                        override fun onPermissionsDismiss(requestCode: Int, permissions: List<String?>) {
                            super.onPermissionsDismiss(requestCode, permissions)
                            Toast.makeText(this@CustomDetailActivity,"权限申请失败，请通过权限后，再使用",Toast.LENGTH_SHORT).show()
                        }

                        override fun onDismissAsk(requestCode: Int, permissions: List<String?>): Boolean {
                            // Shows the same failure toast as onPermissionsDismiss and leaves the
                            // return value to the library's default.
                            Toast.makeText(this@CustomDetailActivity,"权限申请失败，请通过权限后，再使用",Toast.LENGTH_SHORT).show()
                            return super.onDismissAsk(requestCode, permissions)
                        }
                    })
                    .requestPermission()


            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // RESULT_CANCELED is set only when isChange is true.
        if(isChange) {
            setResult(RESULT_CANCELED)
        }
    }

    override fun showVisitList(data: List<Visit>) {
        // The count label uses data.size, and the adapter receives a mutable copy of the list.
        tv_count.text = "（共${data.size}条）"
        mAdapter.setNewInstance(data.toMutableList())
    }

    override fun showDeleteResult() {
        // After a delete, an update, or an error, the visit list for this record id is fetched
        // again.
        mPresenter?.getVisitList(Visit(recordId = tokerRecord!!.id))
    }

    override fun showUpdateResult() {
        mPresenter?.getVisitList(Visit(recordId = tokerRecord!!.id))
    }

    override fun showError(errorMsg: String) {
        mPresenter?.getVisitList(Visit(recordId = tokerRecord!!.id))
    }

    override fun createPresenter(): CustomDetailContract.Presenter =  CustomDetailPresenter()

    override fun attachLayoutRes(): Int = R.layout.activity_custom_detail
}
