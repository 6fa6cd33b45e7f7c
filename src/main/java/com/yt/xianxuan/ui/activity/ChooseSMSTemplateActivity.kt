/*
 * Lists the signed-in user's SMS templates and, when one is tapped, sends a mass text through the
 * presenter using that template. initView takes the QFDX handed over in the intent under "smsData"
 * and wires the list. start, onResume and pull-to-refresh all run getTemplateList, which reads the
 * stored user and asks the presenter for templates with status "1". The presenter answers through
 * the View callbacks: showTemplateList fills the list, showMassTextResult confirms and closes, and
 * showError shows the message.
 */
package com.yt.xianxuan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.yt.xianxuan.R
import com.yt.xianxuan.adapter.SMSTemplateAdapter
import com.yt.xianxuan.base.BaseMvpListActivity
import com.yt.xianxuan.ext.setNewOrAddData
import com.yt.xianxuan.mvp.contract.SMSTemplateContract
import com.yt.xianxuan.mvp.model.bean.QFDX
import com.yt.xianxuan.mvp.model.bean.SMSTemplate
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.mvp.presenter.SMSTemplatePresenter
import com.yt.xianxuan.utils.Preference
import com.yt.xianxuan.widget.LoadingDialog
import kotlinx.android.synthetic.main.activity_choose_sms_template.*

class ChooseSMSTemplateActivity : BaseMvpListActivity<SMSTemplateContract.View, SMSTemplateContract.Presenter>(),
    SMSTemplateContract.View {

    // Created on the first showLoading call and reused after that, so only one loading dialog
    // exists per screen.
    private var mDialog: LoadingDialog? = null
    override fun attachLayoutRes(): Int {
        return R.layout.activity_choose_sms_template
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView() {
        super.initView()
        tv_title.text = "选择短信模板"
        iv_back.setOnClickListener {
            finish()
        }
        tv_right.visibility = View.VISIBLE
        tv_right.text = "新增模板"
        tv_right.setOnClickListener {
            startActivity(Intent(this, CreateTemplateActivity::class.java))
        }
        recyclerView.adapter = mAdapter
        // The launching intent must carry a QFDX under "smsData"; otherwise this cast throws while
        // the view is being set up.
        dto = intent.getSerializableExtra("smsData") as QFDX
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position]
            data as SMSTemplate
            // Copied into a local because the mutable property cannot be smart-cast; a null dto
            // ends the click without sending.
            var dto = dto ?: return@setOnItemClickListener
            // The chosen template's id is written into the shared dto before sending, so a later
            // tap overwrites it with the new template.
            dto.massid = data.id
            mPresenter?.massTexting(dto)

        }
    }

    override fun start() {
        getTemplateList()
    }

    private fun getTemplateList() {
        mLayoutStatusView?.showLoading()
        // Assumes the "user" preference holds a User serialized as JSON; only its id is sent with
        // the request.
        val user: User = Gson().fromJson(localUser, object : TypeToken<User>() {}.type)
        mPresenter?.getSMSTemplateList(user.id.toString(), status)
    }

    private var dto: QFDX? = null
    private var mAdapter = SMSTemplateAdapter()
    override fun createPresenter(): SMSTemplateContract.Presenter {
        return SMSTemplatePresenter()
    }

    private var localUser: String by Preference("user", "")
    override fun onRefreshList() {
        getTemplateList()
    }

    // The template status sent with every list request; nothing on this screen changes it.
    private var status = "1"
    override fun showLoading() {
        if (mDialog == null) {
            mDialog = LoadingDialog.showDialog(this, "提交中", false, null)
        }
        // Skips show() when the dialog is already visible, so repeated presenter calls do not
        // stack dialogs.
        if (mDialog?.isShowing == true) return
        mDialog?.show()
    }

    override fun hideLoading() {
        if (mDialog != null && mDialog?.isShowing == true) {
            mDialog?.dismiss()
        }
    }

    override fun showPicList(images: String) {

    }

    override fun showTemplateList(data: List<SMSTemplate>) {
        mAdapter.setNewOrAddData(true, data)
        // Checked after the adapter is updated, so the empty view reflects what the list actually
        // holds.
        if (mAdapter.data.isEmpty()) {
            mLayoutStatusView?.showEmpty()
        } else {
            mLayoutStatusView?.showContent()
        }
    }

    override fun showResult() {

    }

    override fun onLoadMoreList() {

    }

    // Reloading here makes templates added in CreateTemplateActivity appear on return.
    override fun onResume() {
        super.onResume()
        getTemplateList()
    }

    override fun showMailResult() {

    }

    override fun showMassTextResult() {
        val toast = Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT)
        toast.show()
        // Closes the screen after a successful send, so the user goes back to the previous page.
        finish()
    }

    override fun goDetail() {
        MaterialDialog(this).show {
            title(text = "提示")
            message(text = "短信群发成功")
            positiveButton(text = "去查看记录") {
                startActivity(Intent(this@ChooseSMSTemplateActivity, SMSSendHistoryActivity::class.java))
            }
            // The negative button only dismisses the dialog and stays on this page.
            negativeButton(text = "留在当前页") {

            }
        }
    }

    override fun showError(errorMsg: String) {
        val toast = Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT)
        toast.show()
    }

}
