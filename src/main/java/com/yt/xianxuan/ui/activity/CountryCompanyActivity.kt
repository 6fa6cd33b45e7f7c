/*
 * Searches companies nationwide by industry keyword within a region picked from a region picker,
 * pages the results through the presenter, and feeds them into a load-more list. The province,
 * city and district fields are filled by the picker and read by doSearch and by every export
 * request. The membership level of the stored user decides isVip, which controls the adapter mode,
 * phone masking on the detail screen and whether the four export buttons run. Each export sets
 * exportKind before calling the presenter, and showExport and showError read it to decide what to
 * do with the returned rows or error. The total parsed in showData is handed to every export
 * dialog.
 */
package com.yt.xianxuan.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast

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

class CountryCompanyActivity :
    BaseMvpListActivity<NetViewContract.View, NetViewContract.Presenter>(), NetViewContract.View {

    /**
     * Empty means no region has been chosen, and doSearch refuses to query until the picker sets
     * it.
     */
    var province: String = ""

    /**
     * Empty sends the query for the whole province, and an empty district does the same for the
     * whole city.
     */
    var city: String = ""

    var district: String = ""

    private lateinit var mAdapter: NetViewAdapter
    /**
     * Set to "-" while the checkbox is checked, and sent unchanged in every search and export
     * request.
     */
    private var onlyPhone: String = ""
    /**
     * Set by the button handlers and again inside the dialog callbacks, and never cleared, so
     * showError keeps taking the toast path for searches made after any record, sms or phone
     * export.
     */
    private var exportKind: String = ""
    private var mDialog: LoadingDialog? = null

    private var isVip: Boolean = false
    /**
     * Holds the row count from the last showData, with "9999999+" stored as 9999999, and is passed
     * to each export dialog.
     */
    private var total: Int = 0
    private var mEmailDialog: EmailDialog? = null
    private var mSendSMSDialog: SendSMSDialog? = null
    private var mExportPhoneDialog: ExportPhoneDialog? = null

    private var mRecordDialog: SendRecordDialog? = null


    /**
     * The stored user as a JSON string under the "user" key, parsed into a User in initView.
     */
    private var localUser by Preference("user", "")

    override fun attachLayoutRes(): Int {
        return R.layout.activity_net_view
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView() {
        super.initView()
        tv_title.text = "全国企业"
        iv_back.setOnClickListener { finish() }
        tv_choose_city.setOnClickListener {
            val picker = RegionPicker(this)
            // Picking a province with city "全部" clears city and district and shows the province.
            // Picking city C with an empty district stores city = province and district = C.
            // Picking city C with district "全部" stores city C and an empty district.
            picker.setOnAddressPickSuccessListener {
                province = it.province
                if (it.city == "全部") {
                    city = ""
                    district = ""
                } else {
                    if (it.district == "") {
                        city = province
                        district = if (it.city == "全部") "" else it.city
                    } else {
                        city = it.city
                        district = if (it.district == "全部") "" else it.district
                    }
                }
                // The label shows the most specific non-empty level: district, else city, else
                // province.
                if (city == "") {
                    tv_choose_city.text = province
                } else {
                    if (district == "") {
                        tv_choose_city.text = city
                    } else {
                        tv_choose_city.text = district
                    }
                }
            }
            picker.show()
        }

        btn_search.setOnClickListener {
            // Resetting to page 0 makes showData replace the list instead of appending to it.
            setPageNum(0)
            doSearch()
        }
        // Toggling the filter restarts the search from page 0 with the new onlyPhone value.
        cb_search.setOnCheckedChangeListener { _, isChecked ->
            onlyPhone = if (isChecked) "-" else ""
            setPageNum(0)
            doSearch()
        }
        val user: User = Gson().fromJson(localUser, object : TypeToken<User>() {}.type)
        // Only a membershipLevel of "0" counts as non-member, and any other value enables VIP mode
        // and the adapter's second flag.
        if (user.membershipLevel == "0") {
            isVip = false
            mAdapter = NetViewAdapter(true, false)
        } else {
            isVip = true
            mAdapter = NetViewAdapter(true, true)
        }
        // Sets the clicked row's phone before opening the detail screen, changing the row object
        // in the adapter's list. VIPs get j unchanged. For others, an exact mobile such as
        // 13800001234 becomes 138****1234, keeping the first 3 and last 4 digits. Any other value
        // longer than 9 characters goes through phoneMask, and shorter values leave phone as it
        // was.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as NetView

            if (isVip) {
                item.phone = item.j
            } else {
                //是否有效手机号
                if (RegexUtils.isMobileExact(item.j)) {
                    val replaceAll =
                        RegexUtils.getReplaceAll(item.j, "(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                    item.phone = replaceAll
                } else {
                    if (item.j.length > 9) {
                        item.phone = StringReplaceUtil.phoneMask(item.j)
                    }
                }
            }
            startActivity(
                Intent(
                    this@CountryCompanyActivity,
                    CountryCompanyDetailActivity::class.java
                ).putExtra("net_view", item)
            )

        }
        mAdapter.loadMoreModule.isEnableLoadMore = true
        mAdapter.loadMoreModule.setOnLoadMoreListener(onRequestLoadMoreListener)
        // With this off, a first page that does not fill the screen does not trigger a load-more
        // request.
        mAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        // All four export buttons use the same gate: non-members get a paid-feature toast, an
        // empty loaded list gets a prompt, and only then is exportKind set and the matching flow
        // opened.
        el_sms.setOnClickListener {
            if (!isVip) {
                val toast: Toast = Toast.makeText(this, "付费功能，请开通会员后使用", Toast.LENGTH_SHORT)
                toast.show()
            } else {
                if (getExportData().size < 1) {
                    val toast: Toast =
                        Toast.makeText(this, "请选择要导出的内容", Toast.LENGTH_SHORT)
                    toast.show()
                } else {
                    exportKind = "sms"
                    showSendSMSDialog()
                }
            }
        }
        rl_record.setOnClickListener {
            if (!isVip) {
                val toast: Toast = Toast.makeText(this, "付费功能，请开通会员后使用", Toast.LENGTH_SHORT)
                toast.show()
            } else {
                if (getExportData().size < 1) {
                    val toast: Toast =
                        Toast.makeText(this, "请选择要导入的内容", Toast.LENGTH_SHORT)
                    toast.show()
                } else {
                    exportKind = "record"
                    exportRecord()
                }

            }
        }
        rl_email.setOnClickListener {
            if (!isVip) {
                val toast: Toast = Toast.makeText(this, "付费功能，请开通会员后使用", Toast.LENGTH_SHORT)
                toast.show()
            } else {
                if (getExportData().size < 1) {
                    val toast: Toast =
                        Toast.makeText(this, "请选择要导出的内容", Toast.LENGTH_SHORT)
                    toast.show()
                } else {
                    exportKind = "email"
                    exportExcel()
                }
            }
        }
        // The contact export opens its range dialog only after the contacts permission is granted.
        rl_contact.setOnClickListener {
            if (!isVip) {
                val toast: Toast = Toast.makeText(this, "付费功能，请开通会员后使用", Toast.LENGTH_SHORT)
                toast.show()
            } else {
                if (getExportData().size < 1) {
                    val toast: Toast =
                        Toast.makeText(this, "请选择要导出的内容", Toast.LENGTH_SHORT)
                    toast.show()
                } else {
                    exportKind = "phone"
                    requestWriteContractsPermission()
                }
            }
        }

        recyclerView.adapter = mAdapter

        // Shows the empty state until the first search returns.
        mLayoutStatusView?.showEmpty()
    }

    /**
     * Requires a chosen province and a non-blank keyword, and otherwise shows a toast or a field
     * error and sends nothing. It uses the base class's current pageNum and pageSize, and results
     * arrive in showData.
     */
    private fun doSearch() {
        if (province == "") {
            val toast: Toast =
                Toast.makeText(this, "请选择城市", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        val keyWords = et_industry.text.toString().trim()
        if (TextUtils.isEmpty(keyWords)) {
            et_industry.error = getString(R.string.please_input_industry)
            et_industry.requestFocus()
            return
        }
        mPresenter?.queryCountryData(
            CountryDataDto(
                page = pageNum,
                size = pageSize,
                content = keyWords,
                district = district,
                province = province,
                city = city,
                onlyPhone = onlyPhone,
            )
        )
    }

    override fun start() {
        // A keyword passed under "near_search" prefills the field. The toast asks for a city
        // because no search can run without a province, and none is started here.
        val nearTitle = intent.getStringExtra("near_search")
        if (!TextUtils.isEmpty(nearTitle)) {
            val toast: Toast =
                Toast.makeText(this, "请选择城市", Toast.LENGTH_SHORT)
            toast.show()
        }
        et_industry.setText(nearTitle)
        multiple_status_view.showEmpty()
    }

    override fun createPresenter(): NetViewContract.Presenter {
        return NetViewPresenter()
    }

    /**
     * Clears the count label, then searches with whatever pageNum the base class currently holds.
     */
    override fun onRefreshList() {
        tv_count.text = "共有0条数据"
        doSearch()

    }

    override fun onLoadMoreList() {
        doSearch()
    }

    /**
     * First closes any open email, phone or SMS dialog, and the record dialog closes itself in its
     * own callback. A record export only gets a success toast, whatever data holds. Otherwise,
     * empty data gets a toast, sms rows open the template screen, and phone rows are written to
     * contacts. For email, nothing beyond closing the dialog happens here.
     */
    override fun showExport(data: List<NetView>, total: String) {
        if (mEmailDialog != null && mEmailDialog!!.isShowing) {
            mEmailDialog!!.dismiss()
        }
        if (mExportPhoneDialog != null && mExportPhoneDialog!!.isShowing) {
            mExportPhoneDialog!!.dismiss()
        }
        if (mSendSMSDialog != null && mSendSMSDialog!!.isShowing) {
            mSendSMSDialog!!.dismiss()
        }

        if (exportKind == "record") {
            val toast: Toast = Toast.makeText(this, "导入成功", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        if (data.size == 0) {
            val toast: Toast =
                Toast.makeText(this, "该条件下没有要导出的数据", Toast.LENGTH_SHORT)
            toast.show()
            return
        }

        if (exportKind == "sms") {
            exportSMS(data)

        } else if (exportKind == "phone") {
            exportContact(data)
            // Runs right after exportContact starts its background writes, so it does not wait for
            // them to finish, and its result is only logged.
            RetrofitHelper.getService().exportAddressBook()?.ss(null, null, false) { LogUtils.e(it) }
        }

    }

    /**
     * The total text, such as "1234" or "9999999+", is shown as is and also parsed into the total
     * field.
     */
    override fun showData(data: List<NetView>, total: String) {
        swipeRefreshLayout.isRefreshing = false
        tv_count.text = "共有$total" + "条数据";
        if (total == "9999999+") {
            this.total = 9999999
        } else {
            this.total = total.toInt()
        }
        // Page 0 replaces the adapter data and later pages are appended, after which the empty or
        // content state follows the combined list.
        mAdapter.setNewOrAddData(pageNum == 0, data)
        if (mAdapter.data.isEmpty()) {
            mLayoutStatusView?.showEmpty()
        } else {
            mLayoutStatusView?.showContent()
        }
    }

    private fun getCheckedList(): List<String> {
        val phones = ArrayList<String>()
        mAdapter.data.forEach {
            phones.add(it.j)
        }
        return phones
    }

    /**
     * Returns every loaded row. The export buttons only use it to check that at least one row is
     * present.
     */
    private fun getExportData(): List<NetView> {
        return mAdapter.data
    }


    /**
     * Asks for WRITE_CONTACTS and READ_EXTERNAL_STORAGE under request code 3000 and opens app
     * details automatically if needed. A grant opens the phone export dialog, and a denial or a
     * never-ask-again choice only shows a toast.
     */
    private fun requestWriteContractsPermission() {
        EasyPermission.build()
            .mRequestCode(3000)
            .setAutoOpenAppDetails(true)
            .mPerms(
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .mResult(object : EasyPermissionResult() {

                //已经同意过监听
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    showExportPhoneDialog()
                }

                override fun onPermissionsDismiss(requestCode: Int, permissions: MutableList<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)

                    val toast: Toast =
                        Toast.makeText(this@CountryCompanyActivity, "权限申请失败，请通过写入通讯录权限后，再使用", Toast.LENGTH_SHORT)
                    toast.show()
                }

                //禁止后不在询问的监听
                override fun onDismissAsk(requestCode: Int, permissions: MutableList<String>): Boolean {
                    val toast: Toast =
                        Toast.makeText(this@CountryCompanyActivity, "权限申请失败，请通过写入通讯录权限后，再使用", Toast.LENGTH_SHORT)
                    toast.show()

                    return super.onDismissAsk(requestCode, permissions)
                }
            }).requestPermission()
    }

    private fun showRecordDialog() {
        // This dialog's number is 1-based and is turned into a 0-based pageNum. The phone and
        // email dialogs pass their number unchanged. Every export page asks for 2000 rows.
        // status 11 separates this request from the contact export, which sends 1.
        mRecordDialog = SendRecordDialog.showDialog(this, total, false, null)
        mRecordDialog?.show()
        val keyWords = et_industry.text.toString().trim()
        mRecordDialog?.setRangeSend { num, _ ->
            exportKind = "record"
            mPresenter?.exportCountryData(
                CountryDataDto(
                    page = num - 1,
                    size = 2000,
                    content = keyWords,
                    district = district,
                    province = province,
                    city = city,
                    onlyPhone = onlyPhone,
                    mailbox = "",
                    status = 11
                )
            )
            // This dialog closes as soon as the request is sent, unlike the phone, email and SMS
            // dialogs, which stay open until showExport dismisses them.
            mRecordDialog?.dismiss()
        }
    }

    private fun exportRecord() {
        showRecordDialog()
    }

    private fun showExportPhoneDialog() {
        mExportPhoneDialog = ExportPhoneDialog.showDialog(this, total, false, null)
        mExportPhoneDialog?.show()
        val keyWords = et_industry.text.toString().trim()
        // The returned rows reach showExport, which writes them into the device contacts.
        mExportPhoneDialog?.setRangeSend { num, _ ->
            exportKind = "phone"
            mPresenter?.exportCountryData(
                CountryDataDto(
                    page = num,
                    size = 2000,
                    content = keyWords,
                    district = district,
                    province = province,
                    city = city,
                    onlyPhone = onlyPhone,
                    mailbox = "",
                    status = 1
                )
            )
        }
    }

    private fun showEmailDialog() {
        mEmailDialog = EmailDialog.showDialog(this, total, false, null)
        mEmailDialog?.show()
        val keyWords = et_industry.text.toString().trim()
        // Sends the entered address as mailbox and no status. showExport does no local processing
        // for the email kind.
        mEmailDialog?.setEmailSend { email, num, _ ->
            exportKind = "email"
            mPresenter?.exportCountryData(
                CountryDataDto(
                    page = num,
                    size = 2000,
                    content = keyWords,
                    district = district,
                    province = province,
                    city = city,
                    onlyPhone = onlyPhone,
                    mailbox = email
                )
            )
        }
    }

    override fun sendMailResult() {
    }

    private fun exportExcel() {
        showEmailDialog()
    }

    /**
     * Errors from record, sms and phone exports are shown only as a toast, and every other error
     * goes to the base class handling.
     */
    override fun showError(errorMsg: String) {
        if (exportKind == "record" || exportKind == "sms" || exportKind == "phone") {
            val toast: Toast = Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT)
            toast.show()
        } else {
            super.showError(errorMsg)
        }
    }

    override fun showLoading() {
        // Each call creates a new dialog and replaces mDialog, so hideLoading can dismiss only the
        // most recent one.
        mDialog = LoadingDialog.showDialog(this, "", false, null)
        if (mDialog != null && !mDialog!!.isShowing) {
            mDialog!!.show()
        }

    }

    override fun hideLoading() {
        if (mDialog != null) {
            if (mDialog!!.isShowing) {
                mDialog!!.dismiss()
            }
        }
    }

    /**
     * Writes each row as a contact named from a with phone j inside a GlobalScope coroutine, off
     * the main thread. It then returns to the UI thread to hide the loading dialog and toast.
     * GlobalScope is not tied to this activity, so the writes continue even if the screen closes.
     */
    private fun exportContact(rows: List<NetView>) {
        showLoading()
        GlobalScope.launch {
            rows.forEach {
                ContactUtil.addContract(
                    contentResolver,
                    Contract(name = it.a, phone = it.j)
                )
            }
            runOnUiThread {
                hideLoading()
                showToast(this@CountryCompanyActivity, "导入完成")
            }
        }
    }

    /**
     * Unlike the no-argument version, this reads field c of each row, and these values are the
     * numbers handed to the SMS screen.
     */
    private fun getCheckedList(data: List<NetView>): List<String> {
        val phones = ArrayList<String>()
        data.forEach {
            phones.add(it.c)
        }
        return phones
    }

    private fun exportSMS(rows: List<NetView>) {
        // The numbers are joined with commas into a single "phones" extra for
        // ChooseSMSTemplateActivity.
        val phones = getCheckedList(rows)
        startActivity(
            Intent(
                this,
                ChooseSMSTemplateActivity::class.java
            ).putExtra("phones", phones.joinToString(separator = ","))
        )
    }

    private fun showSendSMSDialog() {
        mSendSMSDialog = SendSMSDialog.showDialog(this, total, false, null)
        mSendSMSDialog?.show()
        val keyWords = et_industry.text.toString().trim()
        // No query is sent here. A QFDX with a 0-based page, 2000 rows and status 2 goes to
        // ChooseSMSTemplateActivity under "smsData".
        mSendSMSDialog?.setRangeSend { number, _ ->
            startActivity(
                Intent(
                    this,
                    ChooseSMSTemplateActivity::class.java
                ).putExtra(
                    "smsData", QFDX(
                        0,
                        page = number - 1,
                        size = 2000,
                        content = keyWords,
                        district = district,
                        province = province,
                        city = city,
                        onlyPhone = onlyPhone,
                        mailbox = "",
                        status = 2,
                    )
                )
            )

        }
    }
}
