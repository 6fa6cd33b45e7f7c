/*
 * Searches a company directory by region and industry keyword, shows the paged results, and lets
 * members export them by email, SMS, record import or into the device contacts. initView wires the
 * region picker, search button, phone-only checkbox, item clicks and the four export buttons;
 * doSearch sends the query through the presenter, which answers through showData or showError.
 * Each export button sets exportKind, then opens a range dialog whose callback asks the presenter
 * for an export or opens the SMS template screen. The presenter's reply reaches showExport, which
 * closes any open dialog and acts on exportKind. The region fields, onlyPhone, pageNum and total
 * are shared by the search and every export request.
 */
package com.yt.xianxuan.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.RegexUtils
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.yt.xianxuan.R
import com.yt.xianxuan.adapter.NetViewAdapter
import com.yt.xianxuan.base.BaseMvpListActivity
import com.yt.xianxuan.ext.setNewOrAddData
import com.yt.xianxuan.ext.showToast
import com.yt.xianxuan.ext.ss
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.contract.NetViewContract
import com.yt.xianxuan.mvp.model.bean.Contract
import com.yt.xianxuan.mvp.model.bean.CountryDataDto
import com.yt.xianxuan.mvp.model.bean.NetView
import com.yt.xianxuan.mvp.model.bean.QFDX
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.mvp.presenter.NetViewPresenter
import com.yt.xianxuan.utils.ContactUtil
import com.yt.xianxuan.utils.Preference
import com.yt.xianxuan.utils.StringReplaceUtil
import com.yt.xianxuan.widget.EmailDialog
import com.yt.xianxuan.widget.ExportPhoneDialog
import com.yt.xianxuan.widget.LoadingDialog
import com.yt.xianxuan.widget.SendRecordDialog
import com.yt.xianxuan.widget.SendSMSDialog
import com.yt.xianxuan.widget.addressview.RegionPicker
import com.zyq.easypermission.EasyPermission
import com.zyq.easypermission.EasyPermissionResult

import kotlinx.android.synthetic.main.activity_net_view.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CompanyDirActivity : BaseMvpListActivity<NetViewContract.View, NetViewContract.Presenter>(), NetViewContract.View {
    /**
     * Set once in initView from the stored user; it gates all four export buttons and whether a
     * clicked row shows the full phone number.
     */
    private var isVip = false
    private var mSendSMSDialog: SendSMSDialog? = null
    private var mRecordDialog: SendRecordDialog? = null
    private lateinit var mAdapter: NetViewAdapter
    private var mDialog: LoadingDialog? = null
    private var mEmailDialog: EmailDialog? = null
    private var mExportPhoneDialog: ExportPhoneDialog? = null
    /**
     * Row count from the last showData, handed to every range dialog when it opens.
     */
    private var total = 0
    /**
     * JSON of the stored User, kept in preferences under the key "user" and parsed in initView.
     */
    private var localUser: String by Preference("user", "")

    override fun showLoading() {
        // The loading dialog is built once and reused; the isShowing check keeps show from running
        // on a dialog that is already up.
        if (mDialog == null) {
            mDialog = LoadingDialog.showDialog(this, "请等待...", false, null)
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

    override fun initView() {
        super.initView()
        tv_title.text = "企业名录"

        iv_back.setOnClickListener { finish() }

        tv_choose_city.setOnClickListener {
            val picker = RegionPicker(this)
            // Maps the picked region onto the three filters. A city of "全部" clears city and
            // district, so only the province filters. An empty district puts the province into
            // city and the picked city into district. Otherwise city and district are taken as
            // picked, with a district of "全部" cleared.
            picker.setOnAddressPickSuccessListener { region ->
                province = region.province
                if (region.city == "全部") {
                    city = ""
                    district = ""
                } else
                    if (region.district == "") {
                        city = province
                        district = if (region.city == "全部") "" else region.city
                    } else {
                        city = region.city
                        district = if (region.district == "全部") "" else region.district
                    }

                // The label shows the narrowest level still set: (P, C, D) shows D, (P, C, "全部")
                // shows C, and (P, "全部", any) shows P.
                if (city == "")
                    tv_choose_city.text = province
                else {
                    if (district == "")
                        tv_choose_city.text = city
                    else tv_choose_city.text = district
                }
            }
            picker.show()
        }

        btn_search.setOnClickListener {
            // Resetting pageNum to 0 makes showData replace the list instead of appending to it.
            pageNum = 0
            doSearch()
        }

        /**
         * 只搜索有电话
         */
        cb_search.setOnCheckedChangeListener { _, isChecked ->
            onlyPhone = if (isChecked) "-" else ""
            // onlyPhone is carried into every later search and export request, so toggling it
            // re-runs the search from the first page.
            pageNum = 0
            doSearch()
        }

        val type = object : TypeToken<User>() {}.type
        val user: User = Gson().fromJson(localUser, type)

        // A membershipLevel of "0" is treated as non-member and any other value as member; the
        // flag is also passed to the adapter.
        if (user.membershipLevel == "0") {
            isVip = false
            mAdapter = NetViewAdapter(false, false)
        } else {
            isVip = true
            mAdapter = NetViewAdapter(false, true)
        }

        mAdapter.setOnItemClickListener { adapter, _, position ->
            val netView = adapter.data[position] as NetView
            if (isVip)
                netView.phone = netView.c
            else
                if (RegexUtils.isMobileExact(netView.c)) {
                    val replaceAll = RegexUtils.getReplaceAll(netView.c, "(\\d{3})\\d{4}(\\d{4})", "$1****$2")
                    netView.phone = replaceAll
                } else if (netView.c.length > 9) {
                    val phoneMask = StringReplaceUtil.phoneMask(netView.c)
                    netView.phone = phoneMask
                }
            startActivity(Intent(this, CompanyDirDetailActivity::class.java).putExtra("net_view", netView))
        }
        // Load more calls the listener from the base class, which leads to onLoadMoreList; it does
        // not fire when the first page does not fill the screen.
        mAdapter.loadMoreModule.isEnableLoadMore = true
        mAdapter.loadMoreModule.setOnLoadMoreListener(getOnRequestLoadMoreListener())
        mAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false

        /**
         * 短信发送
         */
        el_sms.setOnClickListener {
            // All four export buttons run the same two checks: membership, then at least one
            // loaded row in the adapter. The export range itself is chosen later in the dialog.
            if (!isVip) {
                Toast.makeText(this, "付费功能，请开通会员后使用", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (getExportData().size < 1) {
                Toast.makeText(this, "请选择要导出的内容", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // exportKind is set before the dialog opens, because showError and showExport branch on it
            // when the presenter answers.
            exportKind = "sms"
            showSendSMSDialog()
        }

        rl_email.setOnClickListener {
            if (!isVip) {
                Toast.makeText(this, "付费功能，请开通会员后使用", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (getExportData().size < 1) {
                Toast.makeText(this, "请选择要导出的内容", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            exportKind = "email"
            exportExcel()
        }

        /**
         * 导入
         */
        rl_record.setOnClickListener {
            if (!isVip) {
                Toast.makeText(this, "付费功能，请开通会员后使用", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (getExportData().size < 1) {
                Toast.makeText(this, "请选择要导入的内容", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            exportKind = "record"

            exportRecord()
        }

        /**
         * 导入到通讯录里面
         */
        rl_contact.setOnClickListener {
            if (!isVip) {
                Toast.makeText(this, "付费功能，请开通会员后使用", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (getExportData().size < 1) {
                Toast.makeText(this, "请选择要导出的内容", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            exportKind = "phone"
            requestWriteContractsPermission()
        }

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = mAdapter

        // The list starts in the empty state until the first search returns.
        mLayoutStatusView?.showEmpty()
    }

    private fun showExportPhoneDialog() {
        mExportPhoneDialog = ExportPhoneDialog.showDialog(this, total, false, null)
        mExportPhoneDialog?.show()
        val content = et_industry.text.toString().trim()
        // The phone export requests 2000 rows from the dialog's start with status 1; its result
        // arrives in showExport.
        mExportPhoneDialog?.setRangeSend { start, _ ->
            exportKind = "phone"
            mPresenter?.exportCompanyMenu(CountryDataDto(content = content, district = district, province = province, city = city, onlyPhone = onlyPhone, page = start, size = 2000, mailbox = "", status = 1))
        }
    }

    private fun showSendSMSDialog() {
        mSendSMSDialog = SendSMSDialog.showDialog(this, total, false, null)
        mSendSMSDialog?.show()
        val content = et_industry.text.toString().trim()
        // The SMS flow does not call the presenter here; it hands the query (status 2, 2000 rows
        // from start) to ChooseSMSTemplateActivity.
        mSendSMSDialog?.setRangeSend { start, _ ->
            val intent = Intent(this, ChooseSMSTemplateActivity::class.java)

            intent.putExtra("smsData", QFDX(1, content = content, district = district, province = province, city = city, onlyPhone = onlyPhone, page = start, size = 2000, mailbox = "", status = 2))

            startActivity(intent)
        }
    }

    private fun doSearch() {
        // Both a province and a non-empty keyword are required; if either is missing, no request
        // is sent. pageNum and pageSize come from the base class.
        if (province == "") {
            Toast.makeText(this, "请选择城市", Toast.LENGTH_SHORT).show()
            return
        }
        val content = et_industry.text.toString().trim()
        if (TextUtils.isEmpty(content)) {
            et_industry.error = getString(R.string.please_input_industry)
            et_industry.requestFocus()
            return
        }
        mPresenter?.queryCompanyMenu(CountryDataDto(content = content, district = district, province = province, city = city, onlyPhone = onlyPhone, page = pageNum, size = pageSize))
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_net_view
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun start() {
        multiple_status_view.showEmpty()
    }

    override fun createPresenter(): NetViewContract.Presenter {
        return NetViewPresenter()

    }

    override fun onRefreshList() {
        // Resets the count label before re-querying with the current filters.
        tv_count.text = "共有0条数据"
        doSearch()
    }

    override fun onLoadMoreList() {
        doSearch()
    }

    override fun sendMailResult() {

    }

    private fun getCheckedList(data: MutableList<NetView>): MutableList<String> {
        // Collects the c value of each given row, in list order.
        var list = arrayListOf<String>()
        for (item in data) {
            list.add(item.c)
        }
        return list
    }

    override fun showError(errorMsg: String) {
        // For the record, sms and phone kinds, errors appear only as a toast. exportKind keeps its
        // last value, so search errors after one of these exports are also shown as toasts.
        if (exportKind == "record" || exportKind == "sms" || exportKind == "phone") {
            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show()
        } else {
            super.showError(errorMsg)
        }
    }

    override fun showData(data: List<NetView>, total: String) {
        swipeRefreshLayout.isRefreshing = false
        tv_count.text = "共有" + total + "条数据"
        // The server count is a string: "9999999+" becomes 9999999 and "1234" becomes 1234; any
        // other non-numeric text throws NumberFormatException.
        this.total = if (total == "9999999+") 9999999 else total.toInt()
        // Page 0 replaces the adapter data and later pages append to it. The empty or content
        // state is then chosen from the merged list.
        mAdapter.setNewOrAddData(pageNum == 0, data)
        if (mAdapter.data.isEmpty()) {
            mLayoutStatusView?.showEmpty()
        } else {
            mLayoutStatusView?.showContent()
        }
    }

    private fun getExportData(): MutableList<NetView> {
        // Returns the adapter's own list, so the export checks see every row loaded so far.
        return mAdapter.data
    }

    private fun showEmailDialog() {
        mEmailDialog = EmailDialog.showDialog(this, total, false, null)
        mEmailDialog?.show()
        val content = et_industry.text.toString().trim()
        // Sets exportKind again inside the callback, so showExport branches correctly even if
        // another kind was chosen in between.
        mEmailDialog?.setEmailSend { email, start, _ ->
            exportKind = "email"
            // The email address travels in mailbox. The dialog start is sent as start - 1,
            // while the phone and SMS flows pass start unchanged.
            mPresenter?.exportCompanyMenu(CountryDataDto(content = content, district = district, province = province, city = city, onlyPhone = onlyPhone, page = start - 1, size = 2000, mailbox = email, status = 0))
        }
    }


    /**
     * One of "email", "sms", "record" or "phone"; showError and showExport read it when the
     * presenter answers.
     */
    private var exportKind: String = "email"

    private fun exportExcel() {
        showEmailDialog()
    }

    private fun showRecordDialog() {
        mRecordDialog = SendRecordDialog.showDialog(this, total, false, null)
        mRecordDialog?.show()
        val content = et_industry.text.toString().trim()
        mRecordDialog?.setRangeSend { start, _ ->
            exportKind = "record"
            // The record export sends start - 1 with status 11 and closes its dialog at once,
            // without waiting for the reply.
            mPresenter?.exportCompanyMenu(CountryDataDto(content = content, district = district, province = province, city = city, onlyPhone = onlyPhone, page = start - 1, size = 2000, mailbox = "", status = 11))
            mRecordDialog?.dismiss()
        }
    }

    private fun exportRecord() {
        showRecordDialog()
    }

    private fun requestWriteContractsPermission() {
        // Asks for contacts-write and storage-read under request code 3000. A grant opens the
        // phone range dialog; any refusal only shows a toast, and setAutoOpenAppDetails is turned
        // on.
        EasyPermission.build()
            .mRequestCode(3000)
            .setAutoOpenAppDetails(true)
            .mPerms(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE)
            .mResult(object : EasyPermissionResult() {
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    showExportPhoneDialog()
                }

                override fun onPermissionsDismiss(requestCode: Int, permissions: MutableList<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    Toast.makeText(this@CompanyDirActivity, "权限申请失败，请通过写入通讯录权限后，再使用", Toast.LENGTH_SHORT).show()
                }

                override fun onDismissAsk(requestCode: Int, permissions: MutableList<String>): Boolean {
                    Toast.makeText(this@CompanyDirActivity, "权限申请失败，请通过写入通讯录权限后，再使用", Toast.LENGTH_SHORT).show()
                    return super.onDismissAsk(requestCode, permissions)
                }
            })
            .requestPermission()
    }

    private fun exportContact(rows: List<NetView>) {
        // Contacts are inserted off the main thread, one ContactUtil.addContract call per row
        // built from a and c. Only after all rows does it switch back to the UI thread to hide the
        // loading dialog and toast.
        showLoading()
        GlobalScope.launch {
            rows.forEach {
                val contract = Contract(it.a, it.c)
                ContactUtil.addContract(contentResolver = contentResolver, contacts = contract)
            }
            runOnUiThread {
                hideLoading()
                this@CompanyDirActivity.showToast("导入完成")
            }
        }
    }

    override fun showExport(data: List<NetView>, total: String) {
        // Each dialog is checked on its own, because whichever export started the request may be
        // the one still open.
        if (mEmailDialog != null && mEmailDialog?.isShowing!!) {
            mEmailDialog?.dismiss()
        }
        if (mExportPhoneDialog != null && mExportPhoneDialog?.isShowing!!) {
            mExportPhoneDialog?.dismiss()
        }
        if (mSendSMSDialog != null && mSendSMSDialog?.isShowing!!) {
            mSendSMSDialog?.dismiss()
        }
        if (mRecordDialog != null && mRecordDialog?.isShowing!!) {
            mRecordDialog?.dismiss()
        }

        // A record export ends here with a success toast; no contacts are written.
        if (exportKind == "record") {
            Toast.makeText(this, "导入成功", Toast.LENGTH_SHORT).show()
            return
        }

        // For every other kind, a non-empty result is written into the device contacts.
        if (data.size == 0) {
            Toast.makeText(this, "该条件下没有要导出的数据", Toast.LENGTH_SHORT).show()
        } else {
            // This request's errors are only logged; writing contacts does not wait for its
            // answer.
            RetrofitHelper.service.exportAddressBook()?.ss(null, null, false) { LogUtils.e(it) }

            exportContact(data)
        }
    }

    /**
     * Region filters set only by the picker; an empty value leaves that level out of the query.
     */
    var district = ""
    var city = ""
    var province = ""
    private var onlyPhone = ""

}
