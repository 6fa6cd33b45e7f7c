/*
 * Lists the signed-in user's SMS templates, filters them by review status, and opens one for
 * viewing or leads to creating a new one. getTemplateList is the only route to the presenter. It
 * parses the stored user, caches its businessLicense and requests the list for the user's id and
 * the current status, and results return through showTemplateList. The status field is shared by
 * the filter dialog and every reload, so refreshes keep the last chosen filter.
 */
package com.yt.xianxuan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.list.listItems
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.yt.xianxuan.R
import com.yt.xianxuan.adapter.SMSTemplateAdapter
import com.yt.xianxuan.base.BaseMvpListActivity
import com.yt.xianxuan.ext.setNewOrAddData
import com.yt.xianxuan.mvp.contract.SMSTemplateContract
import com.yt.xianxuan.mvp.model.bean.SMSTemplate
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.mvp.presenter.SMSTemplatePresenter
import com.yt.xianxuan.utils.Preference
import kotlinx.android.synthetic.main.activity_bill.*


class SMSTemplateActivity : BaseMvpListActivity<SMSTemplateContract.View, SMSTemplateContract.Presenter>(), SMSTemplateContract.View {

    // Holds the user record as JSON text; it is parsed again on each load instead of being kept as
    // an object.
    private var localUser: String by Preference("user", "")
    private var mAdapter: SMSTemplateAdapter = SMSTemplateAdapter()
    // Position matters: the filter dialog maps each index to a status code, so reordering or
    // adding labels means updating that mapping too.
    private val mTypeList = arrayListOf("全部","审核通过", "审核拒绝", "待审核")
    // Status code sent with every list request; empty means no filter.
    var status = ""
    var mTvType: TextView? = null
    // Filled only by getTemplateList, so it stays empty until a load has run.
    var businessLicense = ""

    override fun attachLayoutRes(): Int {
        return R.layout.activity_bill
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView() {
        super.initView()
        tv_title.text = "短信模版"
        tv_right.text = "添加模板"
        iv_back.setOnClickListener { finish() }
        tv_right.setOnClickListener {
            // An empty license blocks template creation and offers AuthActivity instead.
            if (businessLicense == "") {
                val dialog = MaterialDialog(this)
                dialog.title(text = "尚未认证")
                dialog.message(text = "您尚未上传营业执照，请先上传营业执照")
                dialog.negativeButton(text = "取消") {
                    it.dismiss()
                }
                dialog.positiveButton(text = "去上传") {
                    val intent = Intent(this, AuthActivity::class.java)
                    intent.putExtra("businessLicense", businessLicense)
                    startActivity(intent)
                }
                dialog.show()
                return@setOnClickListener
            }
            val intent = Intent(this, CreateTemplateActivity::class.java)
            startActivity(intent)
        }
        recyclerView.adapter = mAdapter
        mTvType = findViewById(R.id.tv_type)
        val layoutType: RelativeLayout = findViewById(R.id.layout_type)
        layoutType.setOnClickListener {
            MaterialDialog(this, BottomSheet()).show {
                title(text = "请选择交易类型")
                listItems(items = mTypeList) { dialog, index, text ->
                    mTvType?.text = text
                    // The codes do not follow the positions, e.g. choosing the fourth label (index
                    // 3) sends status "0", while index 1 sends "1".
                    when (index) {
                        0 -> {
                            status = ""
                        }
                        1 -> {
                            status = "1"
                        }
                        2 -> {
                            status = "2"
                        }
                        3 -> {
                            status = "0"
                        }
                    }
                    // Reloads at once with the new filter.
                    getTemplateList()
                }
            }
        }

        mAdapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as SMSTemplate
            val intent = Intent(this, LookTemplateActivity::class.java)
            // The key must match what LookTemplateActivity reads.
            intent.putExtra("sms_template", data)
            startActivity(intent)
        }
    }

    override fun start() {
        getTemplateList()
    }

    fun getTemplateList() {
        mLayoutStatusView?.showLoading()
        // Because the stored user is reparsed on each call, the license the add button checks is
        // refreshed as a side effect of every reload.
        val type = object : TypeToken<User>() {}.type
        val data = Gson().fromJson<User>(localUser, type)
        businessLicense = data.businessLicense
        mPresenter?.getSMSTemplateList(data.id.toString(),status)
    }

    override fun createPresenter(): SMSTemplateContract.Presenter {
        return SMSTemplatePresenter()
    }

    override fun onLoadMoreList() {
    }

    override fun onRefreshList() {
        getTemplateList()
    }

    override fun goDetail() {
    }

    override fun showResult() {
    }

    override fun showMailResult() {
    }

    override fun showPicList(images: String) {
    }

    override fun showTemplateList(data: List<SMSTemplate>) {
        mAdapter.setNewOrAddData(true, data)
        // Tests the adapter's data after the update, not the incoming list, to choose between the
        // empty and content views.
        if (mAdapter.data.isNullOrEmpty()) {
            mLayoutStatusView?.showEmpty()
        }else {
            mLayoutStatusView?.showContent()
        }
    }

    override fun showMassTextResult() {
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every return to this screen, e.g. after creating a template, keeping the
        // current filter.
        getTemplateList()
    }
}
