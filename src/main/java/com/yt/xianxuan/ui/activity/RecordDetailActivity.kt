/*
 * Shows the records of one collection, whose id comes from the "record" intent extra, and lets the
 * user filter, dial and export them. The RadioGroup writes dial and sign into the shared dto and
 * calls onRefreshList. The presenter then answers through showRecordDetail, which sets total and
 * fills the adapter. The SMS, email and contact exports first check isVip and then total > 0. Each
 * opens a dialog bounded by total, and the dialog's 1-based inclusive start/end slices
 * mAdapter.data. initView must register the RadioGroup listener before start clicks rb_all,
 * because that click triggers the first load.
 */
package com.yt.xianxuan.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.list.listItems
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PhoneUtils
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.yt.xianxuan.R
import com.yt.xianxuan.adapter.TokerRecordAdapter
import com.yt.xianxuan.base.BaseMvpListActivity
import com.yt.xianxuan.ext.setNewOrAddData
import com.yt.xianxuan.ext.showToast
import com.yt.xianxuan.ext.ss
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.contract.RecordContract
import com.yt.xianxuan.mvp.model.bean.Contract
import com.yt.xianxuan.mvp.model.bean.QFDX
import com.yt.xianxuan.mvp.model.bean.Record
import com.yt.xianxuan.mvp.model.bean.SendMail
import com.yt.xianxuan.mvp.model.bean.TokerRecord
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.mvp.presenter.RecordPresenter
import com.yt.xianxuan.utils.ContactUtil
import com.yt.xianxuan.utils.Preference
import com.yt.xianxuan.utils.StringReplaceUtil
import com.yt.xianxuan.widget.EmailDialog
import com.yt.xianxuan.widget.ExportPhoneDialog
import com.yt.xianxuan.widget.LoadingDialog
import com.yt.xianxuan.widget.SendSMSDialog
import com.zyq.easypermission.EasyPermission
import com.zyq.easypermission.EasyPermissionResult
import com.zyq.easypermission.bean.PermissionAlertInfo


import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RecordDetailActivity : BaseMvpListActivity<RecordContract.View, RecordContract.Presenter>(),
    RecordContract.View {

    /**
     * Holds the serialized User JSON stored under key "user". initView and onResume parse it with
     * Gson to work out isVip.
     */
    private var localUser by Preference("user", "")

    /**
     * True whenever membershipLevel is anything other than "0". It gates the three export buttons,
     * is passed to the adapter, and decides whether call() gets a masked number.
     */
    private var isVip = false

    private lateinit var mAdapter : TokerRecordAdapter
    private var mDialog: LoadingDialog? = null
    private var mEmailDialog: EmailDialog ? = null
    private var mExportPhoneDialog : ExportPhoneDialog? = null
    private var mSendSMSDialog : SendSMSDialog? = null
    /**
     * Size of the last list delivered to showRecordDetail. The export buttons treat 0 as "nothing
     * to export", and the range dialogs receive it as their upper bound.
     */
    private var total = 0

    /**
     * One request object reused for every load. start sets collectionId once, and the RadioGroup
     * overwrites dial and sign, so later reloads such as the one in onActivityResult keep the
     * current filter.
     */
    private val dto = TokerRecord( sign = "")
    private var dial = ""
    private var sign = ""

    override fun start() {
        // With swipe refresh disabled, reloads happen only through the RadioGroup listener and the
        // return from the detail screen.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isEnabled = false
        dto.collectionId = intent.getStringExtra("record") ?: ""
        // The first load depends on this click reaching the RadioGroup listener set in initView,
        // which fills dial/sign on dto and calls onRefreshList.
        findViewById<RadioButton>(R.id.rb_all).performClick()
    }

    override fun initView() {
        super.initView()

        findViewById<TextView>(R.id.tv_title).text = "采集详情"

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(){
            finish()
        }

        val token = object : TypeToken<User>() { }.type
        isVip = Gson().fromJson<User>(localUser, token).membershipLevel != "0"

        // sign is cleared first, so only rb_sign sends "1". Mapping: rb_all gives dial "",
        // rb_called gives "1", rb_uncalled gives "0", and rb_sign gives sign "1" with dial "".
        findViewById<RadioGroup>(R.id.rg_type).setOnCheckedChangeListener { radioGroup, checkedId ->
            sign = ""
            when(checkedId){
                R.id.rb_all->{
                    dial = ""
                }
                R.id.rb_called->{
                    dial = "1"
                }
                R.id.rb_uncalled->{
                    dial = "0"
                }
                R.id.rb_sign->{
                    sign = "1"
                    dial = ""
                }
                else -> dial = ""
            }
            dto.dial = dial
            dto.sign = sign
            onRefreshList()
        }

        /*
        * 短信点击
        * */
        findViewById<RelativeLayout>(R.id.el_sms).setOnClickListener {
            // Membership is checked before the data count, so a non-member sees the membership
            // toast even when the list is empty. The same order is used by the email and contact
            // buttons.
            if (!isVip){
                Toast.makeText(this, "付费功能，请开通会员后使用", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (total == 0){
                Toast.makeText(this, "暂无要导出的数据", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            showSendSMSDialog()
        }

        /*
        * 邮箱逻辑处理
        * */
        findViewById<RelativeLayout>(R.id.rl_email).setOnClickListener {
            if (!isVip){
                Toast.makeText(this, "付费功能，请开通会员后使用", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (total == 0){
                Toast.makeText(this, "暂无要导出的数据", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Email export goes straight to the email range dialog. No file is built here; the
            // chosen records are sent to the presenter.
            exportExcel()
        }

        /*
        * 通讯录逻辑处理
        * */
        findViewById<RelativeLayout>(R.id.rl_contact).setOnClickListener {
            if (!isVip){
                Toast.makeText(this, "付费功能，请开通会员后使用", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (total == 0){
                Toast.makeText(this, "暂无要导出的数据", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The contact range dialog is opened only from the permission-granted callback, never
            // directly.
            requestWriteContractsPermission()
        }

        // The adapter receives isVip as it is at this moment, after the parse above.
        mAdapter = TokerRecordAdapter(isVip)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = mAdapter

        // Only taps on iv_phone inside a row reach the child click listener below. Taps elsewhere
        // go to the item click listener.
        mAdapter.addChildClickViewIds(R.id.iv_phone)

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val tokerRecord = adapter.data[position] as TokerRecord
            // A record marked "0" is flipped to "1" in place, sent to updateRecord, and its row is
            // redrawn before the call sheet opens. Records with any other dial value are left
            // unchanged.
            if (tokerRecord.dial == "0") {
                tokerRecord.dial = "1"
                mPresenter?.updateRecord(tokerRecord)
                mAdapter.notifyItemChanged(position)
            }
            // For non-members the number is passed through StringReplaceUtil.phoneMask. The masked
            // string is what the sheet shows and what PhoneUtils.call would dial.
            if (!isVip) {
                val phone = StringReplaceUtil.phoneMask(tokerRecord.phone)
                call(phone)
            }else{
                call(tokerRecord.phone)
            }
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val tokerRecord = adapter.data[position] as TokerRecord
            // Request code 1000 is matched in onActivityResult to decide whether to reload.
            startActivityForResult(
                Intent(this, CustomDetailActivity::class.java)
                    .putExtra("data", tokerRecord), 1000
            )
        }
    }

    private fun exportExcel() {
        showEmailDialog()
    }

    override fun showLoading() {
        // The dialog is created once and reused. A second showLoading while it is visible does
        // nothing.
        if (mDialog == null) {
            mDialog = LoadingDialog.showDialog(this, "", false, null)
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

    override fun createPresenter() = RecordPresenter()

    override fun onRefreshList() {
        mPresenter?.getRecordDetail(dto)
    }

    /**
     * Maps records to their phone strings in the same order. An empty input gives an empty list.
     */
    private fun getCheckedList(data: List<TokerRecord>): List<String> {
        val list = mutableListOf<String>()
        for (record in data){
            list.add(record.phone)
        }
        return list
    }

    private fun getExportData(): List<TokerRecord> = mAdapter.data

    private fun call(phone: String) {
        // Shows a bottom sheet with the number as its single item. Selecting it requests
        // CALL_PHONE with code 10010, and only the granted path dials.
        val dialog = MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT))
        dialog.title(null, "拨打电话")
        dialog.listItems(items = arrayListOf(phone), selection = { dialog, index, text ->
            val permissionAlertInfo = PermissionAlertInfo("**需要申请拨打电话权限**",
                "**需要申请读取拨打电话权限，以便您可以联系客户**")
            EasyPermission.build()
                .mRequestCode(10010)
                .mAlertInfo(permissionAlertInfo)
                .setAutoOpenAppDetails(true)
                .mPerms(Manifest.permission.CALL_PHONE)
                .mResult(object : EasyPermissionResult(){
                    override fun onPermissionsAccess(requestCode: Int) {
                        super.onPermissionsAccess(requestCode)
                        PhoneUtils.call(phone)
                    }

                    override fun onPermissionsDismiss(
                        requestCode: Int,
                        permissions: List<String>
                    ) {
                        super.onPermissionsDismiss(requestCode, permissions)
                        Toast.makeText(this@RecordDetailActivity, "权限申请失败，请通过权限后，再使用", Toast.LENGTH_SHORT).show()
                    }

                    override fun onDismissAsk(
                        requestCode: Int,
                        permissions: List<String>
                    ): Boolean {
                        Toast.makeText(this@RecordDetailActivity, "权限申请失败，请通过权限后，再使用", Toast.LENGTH_SHORT).show()
                       // Both denial callbacks show the same toast. This one leaves the return
                       // value to the superclass.
                       return super.onDismissAsk(requestCode, permissions)
                    }
                })
                .requestPermission()
        })
        dialog.show()
    }

    private fun showEmailDialog() {
        // total caps the range the user can choose in the dialog.
        mEmailDialog = EmailDialog.showDialog(this, total, false, null)

        // start and end are the chosen 1-based inclusive range of the adapter's current data.
        mEmailDialog?.setEmailSend { email, start, end ->
            val chosen = mAdapter.data.subList(start - 1, end)

            val listEmail = mutableListOf<TokerRecord>()
            chosen.forEach {
                // The records are the adapter's own objects, so setting mapType also changes the
                // items in the displayed list.
                it.mapType = "高德"
                listEmail.add(it)
            }

            // A successful send comes back through sendMailResult, which shows the sent toast.
            mPresenter?.sendMail(SendMail(email, 0, listEmail))
        }
    }

    private fun showExportPhoneDialog() {
        mExportPhoneDialog = ExportPhoneDialog.showDialog(this, total, false, null)
        mExportPhoneDialog?.show()
        // The callback is attached after show(); the slice uses the same 1-based inclusive rule as
        // the email dialog.
        mExportPhoneDialog?.setRangeSend {start, end ->
            exportContact(mAdapter.data.subList(start - 1, end))
        }
    }

    private fun requestWriteContractsPermission() {
        // Asks for WRITE_CONTACTS and READ_EXTERNAL_STORAGE under code 3000. If either is denied,
        // one of the two toast callbacks runs instead of the range dialog.
        EasyPermission.build()
            .mRequestCode(3000)
            .setAutoOpenAppDetails(true)
            .mPerms(
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .mResult(object : EasyPermissionResult(){
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    showExportPhoneDialog()
                }

                override fun onPermissionsDismiss(
                    requestCode: Int,
                    permissions: List<String>
                ) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    Toast.makeText(this@RecordDetailActivity, "权限申请失败，请通过写入通讯录权限后，再使用", Toast.LENGTH_SHORT).show()
                }

                override fun onDismissAsk(
                    requestCode: Int,
                    permissions: List<String>
                ): Boolean {
                    Toast.makeText(this@RecordDetailActivity, "权限申请失败，请通过写入通讯录权限后，再使用", Toast.LENGTH_SHORT).show()
                    return super.onDismissAsk(requestCode, permissions)
                }
            })
            .requestPermission()
    }

    private fun exportContact(rows: List<TokerRecord>) {
        // The range dialog is closed before the loading dialog appears, so the two are not shown
        // together.
        if (mExportPhoneDialog != null && mExportPhoneDialog!!.isShowing) {
            mExportPhoneDialog!!.dismiss()
        }

        // The server call is fired without being awaited, and only its result is logged. The local
        // contact insert below runs regardless of its outcome.
        RetrofitHelper.service.exportAddressBook()?.ss(null, null, false) {
            LogUtils.e(it)
        }
        showLoading()
        // Rows are inserted one ContactUtil.addContract call at a time off the main thread.
        // runOnUiThread is needed because hiding the dialog and showing the toast touch views.
        GlobalScope.launch {
            rows.forEach {
                val contract = Contract(it.name, it.phone)
                ContactUtil.addContract(contentResolver, contract)
            }
            runOnUiThread {
                hideLoading()
                showToast(this@RecordDetailActivity, "导入完成")
            }
        }
    }

    private fun showSendSMSDialog() {
        mSendSMSDialog = SendSMSDialog.showDialog(this, total, false, null)
        mSendSMSDialog?.show()
        mSendSMSDialog?.setRangeSend {start, end ->
            val chosen = mAdapter.data.subList(start - 1, end)
            if (mSendSMSDialog != null){
                mSendSMSDialog?.dismiss()
            }
            exportSMS(chosen.toList())
        }
    }

    private fun exportSMS(data: List<TokerRecord>) {
        // The records travel in a QFDX with type 2 under the extra "smsData". Choosing and sending
        // a template happens in ChooseSMSTemplateActivity.
        startActivity(
            Intent(this, ChooseSMSTemplateActivity::class.java)
                .putExtra("smsData", QFDX(type = 2, tokerRecordDtoList = data.toMutableList()))
        )
    }

    override fun onLoadMoreList() {

    }

    override fun attachLayoutRes(): Int  = R.layout.activity_record_detail

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun showRecordList(data: List<Record>) {

    }

    override fun showRecordDetail(data: List<TokerRecord>) {
        // total takes the delivered list's size, while the empty check and the count label read
        // mAdapter.data after setNewOrAddData. For example, 25 records give total 25 and the label
        // "共有25条数据".
        total = data.size
        setNewOrAddData(mAdapter, true, data)
        if (mAdapter.data.isEmpty()){
            mLayoutStatusView?.showEmpty()
        }else{
            mLayoutStatusView?.showContent()
        }
        findViewById<TextView>(R.id.tv_count).text = "共有${mAdapter.data.size}条数据"
    }

    override fun showDeleteResult() {

    }

    override fun sendMailResult() {
        Toast.makeText(this, "已发送", Toast.LENGTH_SHORT).show()
    }

    override fun clearRecordResult() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from CustomDetailActivity with RESULT_CANCELED, which is also what a back
        // press without setResult produces, reloads with the current dto filters.
        if (requestCode == 1000 && resultCode == RESULT_CANCELED){
            onRefreshList()
        }
    }

    override fun onResume() {
        super.onResume()

        val token = object : TypeToken<User>() { }.type
        // Re-parsing here lets a membership change affect the button checks and call masking. The
        // adapter keeps the value it was built with.
        isVip = Gson().fromJson<User>(localUser, token).membershipLevel != "0"
    }

    /**
     * Returning false keeps the base list activity from adding its item decoration to this list.
     */
    override fun showDecoration(): Boolean = false
}
