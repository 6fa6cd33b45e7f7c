/*
 * Collects points of interest from the AMap POI search for a chosen region and keyword, fetching
 * 20 results per page until a short page arrives, and then uploads them as one record through the
 * presenter. A single button steps through start, pause and continue, and its label text is the
 * only state that tells these steps apart. province, city, district, keyword, pageNum and isPause
 * are shared by the button handler, search() and onPoiSearched(). Each page's callback schedules
 * the next request. Members can also send the results by SMS, email them as a spreadsheet or
 * import them as phone contacts.
 */
package com.yt.xianxuan.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.amap.api.maps.MapsInitializer
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.yt.xianxuan.R
import com.yt.xianxuan.adapter.PoiIListAdapter
import com.yt.xianxuan.base.BaseMvpActivity
import com.yt.xianxuan.event.TabSwitch
import com.yt.xianxuan.ext.setNewOrAddData
import com.yt.xianxuan.ext.showToast
import com.yt.xianxuan.mvp.contract.AddRecordContract
import com.yt.xianxuan.mvp.model.bean.Contract
import com.yt.xianxuan.mvp.model.bean.PoiItem2
import com.yt.xianxuan.mvp.model.bean.QFDX
import com.yt.xianxuan.mvp.model.bean.RecordDto
import com.yt.xianxuan.mvp.model.bean.SendMail
import com.yt.xianxuan.mvp.model.bean.TokerRecord
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.mvp.presenter.AddRecordPresenter
import com.yt.xianxuan.utils.ContactUtil
import com.yt.xianxuan.utils.DialogUtil
import com.yt.xianxuan.utils.DisplayManager
import com.yt.xianxuan.utils.Preference
import com.yt.xianxuan.utils.StringReplaceUtil
import com.yt.xianxuan.widget.EmailDialog
import com.yt.xianxuan.widget.LoadingDialog
import com.yt.xianxuan.widget.SendSMSDialog
import com.yt.xianxuan.widget.SpaceItemDecoration
import com.yt.xianxuan.widget.addressview.RegionPicker
import com.zyq.easypermission.EasyPermission
import com.zyq.easypermission.EasyPermissionResult


import kotlinx.android.synthetic.main.activity_region_source.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

class RegionSourceActivity : BaseMvpActivity<AddRecordContract.View, AddRecordContract.Presenter>(),
    AddRecordContract.View, PoiSearch.OnPoiSearchListener {

    /**
     * A new PoiSearch is built on every search() call, and only the newest one is kept here.
     */
    private var poiSearch: PoiSearch? = null

    /**
     * Holds the logged-in user as a JSON string; initView parses it to decide membership.
     */
    private var localUser by Preference("user", "")

    lateinit var mAdapter: PoiIListAdapter

    /**
     * Zero-based page index for the next request. Page 0 replaces the list and later pages append
     * to it. It only goes up after a full page has been stored.
     */
    private var pageNum = 0

    /**
     * A page with fewer results than this ends the collection.
     */
    private val pageSize = 20

    /**
     * When set, onPoiSearched ignores results, and search() opens no loading dialog.
     */
    private var isPause = false

    private var isVip = false

    /**
     * The number of items collected so far. The SMS and email dialogs receive it as the upper
     * limit of their range.
     */
    private var total = 0

    /**
     * One dialog instance serves both the submit spinner and the collection progress. It is
     * created by whichever caller comes first, and after that only showRecordLoading changes its
     * message.
     */
    private var mDialog: LoadingDialog? = null

    private var mEmailDialog: EmailDialog? = null

    private var mSendSMSDialog: SendSMSDialog? = null

    /**
     * An empty city means the whole province is chosen, and an empty district means the whole city
     * is chosen.
     */
    var province = ""

    var city = ""

    var district = ""


    override fun start() {

    }

    /**
     * Marks the AMap privacy terms as shown and agreed, before any PoiSearch is created in
     * search().
     */
    override fun initData(savedInstanceState: Bundle?) {
        MapsInitializer.updatePrivacyAgree(this, true);
        MapsInitializer.updatePrivacyShow(this, true, true);
    }

    override fun initView() {
        super.initView()
        tv_title.text = "区域客源"
        iv_back.setOnClickListener {
            finish()
        }

        // Turns the picker result into province/city/district. For example, P/C/"" gives city=P
        // and district=C, and P/C/"全部" gives city=C and district="".
        tv_choose_city.setOnClickListener {
            val picker = RegionPicker(this)
            //region 参数便是你所关联的 省市区实体
            picker.setOnAddressPickSuccessListener { region ->
                //区域选择确认之后的回调
               province = region.province
                // Choosing "全部" at city level clears both lower levels, so the search covers the
                // whole province.
                if(region.city == "全部"){
                    city = ""
                    district = ""
                }else{

                    // A region with no district level shifts each level up by one, so the picked
                    // city is used as the district.
                    if(region.district == ""){
                        city = province
                        district = if(region.city == "全部") "" else region.city
                    }else{
                        city = region.city
                        district = if(region.district == "全部") "" else region.district
                    }
                }

                // The label shows the narrowest level that is not empty.
                if (city == "") {
                    tv_choose_city?.text = "${province}"
                } else if (district == "") {
                    tv_choose_city?.text = "${city}"
                } else {
                    tv_choose_city?.text = "${district}"
                }
            }
            picker.show()
        }

        btn_search.setOnClickListener {
            toRecord()
        }

        // Pulling to refresh goes through toRecord, so it moves the start/pause/continue cycle
        // forward just like the search button does.
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        swipeRefreshLayout.isRefreshing = false

        val user = Gson().fromJson<User>(localUser, object : TypeToken<User>() {}.type)

        // A membershipLevel of "0" means not a member. The adapter and the export buttons both
        // depend on this flag.
        if (user.membershipLevel == "0") {   //如果不是会员
            isVip = false
            mAdapter = PoiIListAdapter(false)
        } else {
            isVip = true
            mAdapter = PoiIListAdapter(true)
        }
        // Loading more on scroll is turned off, because onPoiSearched requests the following pages
        // itself.
        mAdapter.loadMoreModule.isEnableLoadMore = false
        //设置recyclerView
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        val itemDecoration = SpaceItemDecoration()
        itemDecoration.setColor(ContextCompat.getColor(recyclerView.context, R.color.line_divider))
            .setMargin(DisplayManager.dip2px(16f)).setDividerHeight(DisplayManager.dip2px(1f))
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.adapter = mAdapter

        // For non-members the phone number is masked. The masked value is written back into the
        // list item itself, so later uploads and exports read the masked number.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as PoiItem

            if (!isVip) {
                item.tel = StringReplaceUtil.phoneMask(item.tel)
            }
            startActivity(
                Intent(this, NearSourceDetailActivity::class.java).putExtra(
                    "poi_item_two",
                    PoiItem2(
                        type = item.typeDes,
                        tel = item.tel,
                        name = item.title,
                        address = item.snippet
                    )
                )
            )
        }
        // The empty state stays visible until the first page arrives.
        multiple_status_view.showEmpty()

        el_sms.setOnClickListener {
            if (!isVip) {
                Toast.makeText(this, "付费功能，请开通会员后使用", Toast.LENGTH_SHORT).show()
            } else {
                // checkedList holds every phone number in the list, not a selection, so this check
                // only fails when nothing has been collected.
                if (checkedList.size < 1) {
                    Toast.makeText(this, "请选择要群发的手机号", Toast.LENGTH_SHORT).show()
                } else {
                    showSendSMSDialog()
                }

            }
        }

        rl_email.setOnClickListener {
            if (!isVip) {
                Toast.makeText(this, "付费功能，请开通会员后使用", Toast.LENGTH_SHORT).show()
            } else {
                // exportData is the adapter's live list, so the check fails only when the list is
                // empty.
                if (exportData.size < 1) {
                    Toast.makeText(this, "请选择要导出的内容", Toast.LENGTH_SHORT).show()
                } else {
                    exportExcel()
                }
            }
        }

        rl_contact.setOnClickListener {
            if (!isVip) {
                Toast.makeText(this, "付费功能，请开通会员后使用", Toast.LENGTH_SHORT).show()
            } else {
                if (exportData.size < 1) {
                    Toast.makeText(this, "请选择要导出的内容", Toast.LENGTH_SHORT).show()
                } else {
                    exportContact()
                }
            }
        }

        // view_mask is clickable only while a collection is running.
        view_mask.isClickable = false
    }

    /**
     * Set in toRecord, and used both in the query text and in the uploaded record.
     */
    private var keyword: String = ""

    /**
     * Checks that a region and a keyword are set, then hands over to doRecord. While a collection
     * is running, this call pauses it instead.
     */
    private fun toRecord() {
        if (province == "") {
            Toast.makeText(this, "请选择城市", Toast.LENGTH_SHORT).show()
            return
        }
        keyword = et_search.text.toString().trim()
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(this, "请输入关键词", Toast.LENGTH_SHORT).show()
            return
        }
        doRecord()
    }

    /**
     * 采集
     */
    private fun doRecord() {
        // The label decides the step: start goes to pause, pause goes to continue, and continue
        // goes back to pause. Any other label ends the collection and uploads.
        if (tv_record?.text == "开始采集") {
            view_mask.isClickable = true
            view_mask.isFocusable = true
            et_search.isFocusable = false
            tv_record?.text = "暂停采集"
            // Starting over clears earlier results and goes back to the first page.
            mAdapter.setNewInstance(null)
            pageNum = 0
            //启动采集
            search()
        } else if (tv_record?.text == "暂停采集") {
            view_mask.isClickable = false
            view_mask.isFocusable = false
            et_search.isFocusable = true
            et_search.isFocusableInTouchMode = true
            et_search.requestFocus()
            tv_record?.text = "继续采集"
            // A search already in flight still calls back, and isPause makes onPoiSearched throw
            // its result away.
            hideRecordLoading()
            isPause = true
        } else if (tv_record?.text == "继续采集") {
            view_mask.isClickable = true
            view_mask.isFocusable = true
            et_search.isFocusable = false
            tv_record?.text = "暂停采集"
            isPause = false
            search()
        } else {
            tv_record?.text = "开始采集"
            view_mask.isClickable = false
            view_mask.isFocusable = false
            et_search.isFocusable = true
            et_search.isFocusableInTouchMode = true
            et_search.requestFocus()
            //把采集到的数据发送到服务器
            sendRecord()
        }
    }

    /**
     * 搜索
     */
    private fun search() {
        // During start and continue, isPause is already false here, so the dialog opens or has its
        // count updated.
        if (!isPause) {
            showRecordLoading()
        }
        // For Beijing, Shanghai, Chongqing and Tianjin, when city repeats the municipality name,
        // the district is put in the query text; otherwise the city is. In all other provinces the
        // district is used, and it may be empty, which leaves only the keyword.
        val placeName =
            if(province.contains("北京") || province.contains("上海") || province.contains("重庆") || province.contains("天津")){
                if(city.contains("北京") || city.contains("上海") || city.contains("重庆") || city.contains("天津")){
                    district
                }else{
                    city
                }
            }else{
                district
            }

        // The type filter is empty. The search is limited to the city, or to the province when no
        // city is chosen.
        val query = PoiSearch.Query(
            placeName + keyword,
            "", if (city == "") province else city
        )
        query.setPageNum(pageNum) //搜索第几页，每页最多20个数据
        query.setPageSize(pageSize)
        // Asks for the extended result fields, not only the basic ones.
        query.setExtensions("all") // 设置POI搜索类型
        // If construction fails, the exception is printed and no callback follows.
        try {
            poiSearch = PoiSearch(this@RegionSourceActivity, query)
            poiSearch?.setOnPoiSearchListener(this@RegionSourceActivity)
            poiSearch?.searchPOIAsyn()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 处理POI返回的结果
     */
    override fun onPoiSearched(poiResult: PoiResult?, resultCode: Int) {
        // Result code 1000 is a page. Any other code is a failed search: a running collection is
        // paused, as its button does, so the dialog goes and it can be continued.
        if (resultCode == 1000) {
            // Drops a page that arrives after a pause. pageNum stays unchanged, so continuing asks
            // for it again.
            if (isPause) {
                return
            }
            if (poiResult != null && poiResult.query != null) {
                mAdapter.setNewOrAddData(pageNum == 0, poiResult.pois.toMutableList())
                multiple_status_view.showContent()
                // Once the label is back to start, the collection has ended and no further page is
                // requested.
                if (tv_record?.text.toString() == "开始采集") {
                    return
                }
                runOnUiThread {
                    total = mAdapter.data.size
                    tv_count.text = "共采集到${mAdapter.data.size}条数据"
                }

                // The check comes down to size >= pageSize. For example, 20 results schedule the
                // next page, while 13 results end the collection.
                if (poiResult.pois != null && poiResult.pois.size > 0 && poiResult.pois.size >= pageSize) {
                    // Waits 500 ms off the UI thread, then scrolls to the last row and asks for
                    // the next page on the UI thread.
                    GlobalScope.launch {
                        delay(500)
                        runOnUiThread {
                            recyclerView.scrollToPosition(mAdapter.data.size - 1)
                            pageNum++
                            search()
                        }
                    }
                } else {
                    // A short or empty page leaves the list as it is, resets the controls the same
                    // way doRecord's last branch does, and uploads the results.
                    tv_record?.text = "开始采集"
                    view_mask.isClickable = false
                    view_mask.isFocusable = false
                    et_search.isFocusable = true
                    et_search.isFocusableInTouchMode = true
                    et_search.requestFocus()
                    //把采集到的数据发送到服务器
                    sendRecord()
                }
            }
        } else if (tv_record?.text == "暂停采集") {
            // A failed search while collecting calls doRecord with the pause label, which pauses
            // the collection and closes the dialog.
            doRecord()
        }

    }

    /**
     * A fresh list of every item's phone number, built again on each read.
     */
    private val checkedList: List<String>
        get() {
            val list: MutableList<String> = java.util.ArrayList()
            for (item in mAdapter.data) {
                list.add(item.tel)
            }
            return list
        }

    override fun onPoiItemSearched(poiItem: PoiItem?, resultCode: Int) {
    }


    /**
     * 上传服务器
     */
    private fun sendRecord() {
        hideRecordLoading()
        var list = ArrayList<PoiItem2>()
        mAdapter.data.forEach {
            list.add(
                PoiItem2(
                    type = it.typeDes,
                    tel = it.tel,
                    name = it.title,
                    address = it.snippet
                )
            )
        }
        mPresenter?.apply {
            addRecord(
                RecordDto(
                    keyword = keyword.trim(),
                    province = province,
                    city = city,
                    area = if (district == "") city else district,
                    keywordDtos = list
                )
            )
        }
    }

    protected override fun attachLayoutRes(): Int {
        return R.layout.activity_region_source
    }

    /**
     * 刷新
     */
    protected val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        swipeRefreshLayout.isRefreshing = false
        toRecord()
    }

    protected val linearLayoutManager by lazy {
        LinearLayoutManager(this)
    }


    /**
     * Reuses the shared dialog. If it is already showing, nothing changes.
     */
    override fun showLoading() {
        if (mDialog == null) {
            mDialog = LoadingDialog.showDialog(this, "提交中", false, null)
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

    /**
     * Updates the count on every page. For example, after two full pages it reads 已采集40条.
     */
    private fun showRecordLoading() {
        if (mDialog == null) {
            mDialog = LoadingDialog.showDialog(this, "已采集${mAdapter.data.size}条", false, null, false)
        }
        mDialog?.apply {
            setMessage("已采集${mAdapter.data.size}条")
        }
        if (mDialog?.isShowing == true) {
            return
        }
        mDialog?.show()
    }


    private fun hideRecordLoading() {
        if (mDialog?.isShowing == true) {
            mDialog?.dismiss()
        }
    }

    protected override fun createPresenter(): AddRecordContract.Presenter {
        return AddRecordPresenter()
    }

    private fun showEmailDialog() {
        mEmailDialog = EmailDialog.showDialog(this, total, false, null)
        // The listener is set again each time the dialog is shown. start and end are the chosen
        // 1-based inclusive range.
        mEmailDialog?.setEmailSend { email, start, end ->
            //请求服务端接口
            var list = ArrayList<TokerRecord>()
            // Converts to subList's zero-based, end-exclusive bounds. For example, start 1 and end
            // 20 select indices 0 to 19, which is 20 items.
            mAdapter.data.subList(start - 1, end).forEach {
                list.add(
                    TokerRecord(
                        name = it.title,
                        phone = it.tel,
                        mapType = "高德"
                    )
                )
            }
            mPresenter?.apply {
                sendMail(
                    SendMail(
                        mailbox = email,
                        tokerRecordDtoList = list
                    )
                )
            }
        }

    }

    private fun exportExcel() {
        showEmailDialog()
    }

    /**
     * Builds a new dialog on every tap, with total as the range limit.
     */
    private fun showSendSMSDialog() {
        mSendSMSDialog = SendSMSDialog.showDialog(this, total, false, null)
        mSendSMSDialog?.show()
        mSendSMSDialog?.setRangeSend { start, end ->
            var list = ArrayList<TokerRecord>()
            // Uses the same 1-based to subList conversion as the email range.
            mAdapter.data.subList(start - 1, end).forEach {
                list.add(
                    TokerRecord(
                        name = it.title,
                        phone = it.tel,
                        mapType = "高德"
                    )
                )
            }
            //跳转到发送短信界面
            startActivity(
                Intent(
                    this@RegionSourceActivity,
                    ChooseSMSTemplateActivity::class.java
                ).putExtra("smsData", QFDX(type = 2, tokerRecordDtoList = list))
            )
        }

    }

    /**
     * Dismisses the progress dialog and offers to stay. Its callback closes this screen and posts
     * TabSwitch on the event bus.
     */
    override fun showResult(id: String) {
        hideRecordLoading()
        DialogUtil.remindDialog(
            this,
            "采集完成,总共采集${mAdapter.data.size}条",
            "留在当前页",
            "去查看记录",
            true
        ) {
            finish()
            EventBus.getDefault().post(TabSwitch())
        }.show()
    }

    override fun showSendResult() {
        Toast.makeText(this, "已发送", Toast.LENGTH_SHORT).show()
    }

    private fun exportContact() {
        // The loading dialog opens once the permission is granted and is hidden after the import
        // finishes.
        EasyPermission.build().mRequestCode(3000)
            .setAutoOpenAppDetails(true)
            .mPerms(
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ).mResult(object : EasyPermissionResult() {
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    showLoading()
                    // Contacts are written one item at a time off the UI thread, then the dialog
                    // is hidden on the UI thread.
                    GlobalScope.launch {
                        mAdapter.data.forEach {
                            ContactUtil.addContract(contentResolver, Contract(it.title, it.tel))
                        }
                        runOnUiThread {
                            hideLoading()
                            showToast("导入完成")
                        }
                    }
                }

                override fun onPermissionsDismiss(
                    requestCode: Int,
                    permissions: MutableList<String>
                ) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    Toast.makeText(
                        this@RegionSourceActivity,
                        "权限申请失败，请通过写入通讯录权限后，再使用",
                        Toast.LENGTH_SHORT
                    ).show()
                }

                // Shows the same denial message, then returns whatever the base class decides.
                override fun onDismissAsk(requestCode: Int, permissions: MutableList<String>): Boolean {
                    Toast.makeText(
                        this@RegionSourceActivity,
                        "权限申请失败，请通过写入通讯录权限后，再使用",
                        Toast.LENGTH_SHORT
                    ).show()
                    return super.onDismissAsk(requestCode, permissions)
                }
            }).requestPermission()
    }

    /**
     * The adapter's own list, not a copy, so it always matches what is displayed.
     */
    private val exportData: List<PoiItem>
        get() = mAdapter.data

    override fun onResume() {
        super.onResume()
    }

}
