/*
 * Covers SMS templates, batch sending, send history and recharge. Templates are created directly
 * through RetrofitHelper.service and, by default, approved on the test server, so each screen
 * opens onto known data. Raw response bodies are parsed with Gson or fastjson instead of typed
 * responses. Screens are built with Robolectric.buildActivity(...).setup(), MaterialDialog lists
 * are driven through their adapters and buttons through getActionButton. The SMS credit set on the
 * server decides whether a batch can be sent, and the tests also check that a failed recharge
 * leaves that credit unchanged.
 */
package com.yt.xianxuan.sms

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.internal.list.PlainListDialogAdapter
import com.afollestad.materialdialogs.list.getListAdapter
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.luck.picture.lib.entity.LocalMedia
import com.yt.xianxuan.AppTest
import com.yt.xianxuan.R
import com.yt.xianxuan.adapter.GridImageAdapter
import com.yt.xianxuan.adapter.SMSSendHistoryAdapter
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.model.bean.QFDX
import com.yt.xianxuan.mvp.model.bean.SMSTemplate
import com.yt.xianxuan.mvp.model.bean.SendMail
import com.yt.xianxuan.mvp.model.bean.TokerRecord
import com.yt.xianxuan.ui.activity.*
import com.yt.xianxuan.widget.TemplateExportDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import java.io.File

class SmsTest : AppTest() {

    /**
     * Posts one template whose powerAttorney points under baseUrl and parses the returned body
     * into SMSTemplate. When approve is true, that template is then approved on the server by its
     * id.
     */
    private fun template(approve: Boolean = true): SMSTemplate {
        val body = RetrofitHelper.service.createDXMB(SMSTemplate(title = "问候", name = "某公司", content = "您好",
                powerAttorney = baseUrl + "web/banner.png")).blockingFirst().string()
        return Gson().fromJson(body, SMSTemplate::class.java).also { if (approve) server.approve("template", it.id.toLong()) }
    }

    /**
     * status is passed through unchanged; the tests use "" for the plain list and "0", the status
     * a new template is expected to have.
     */
    private fun templates(status: String = "") = RetrofitHelper.service.getSMSTemplateList("", status).blockingFirst().string()

    private fun list(a: android.app.Activity, id: Int = R.id.recyclerView) = a.findViewById<RecyclerView>(id)

    /**
     * Each recipient gets its index in its name and a fresh number from newPhone(); rows(2), for
     * example, yields two distinct rows.
     */
    private fun rows(count: Int) = MutableList(count) { TokerRecord(name = "客户$it", phone = newPhone()) }

    /**
     * Throws ClassCastException when the latest dialog is not a MaterialDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    @Test
    fun templatesFilterByStatusAndAddingNeedsALicence() {
        login(); template(); template(approve = false)
        val a = Robolectric.buildActivity(SMSTemplateActivity::class.java).setup().get()
        // One approved and one pending template give 2 rows before any filter is applied.
        waitFor { list(a).adapter!!.itemCount == 2 }
        a.findViewById<View>(R.id.layout_type).performClick()
        (dialog().getListAdapter() as PlainListDialogAdapter).itemClicked(3)
        waitFor { list(a).adapter!!.itemCount == 1 }
        a.findViewById<View>(R.id.tv_right).performClick()
        // The add action must open this dialog instead of the form, and confirming it must lead to
        // AuthActivity.
        assertEquals("尚未认证", dialog().view.titleLayout.findViewById<TextView>(R.id.md_text_title).text)
        dialog().getActionButton(WhichButton.POSITIVE).performClick()
        assertEquals(AuthActivity::class.java.name, started(a)!!.component!!.className)
    }

    private fun fill(a: android.app.Activity, title: String) {
        a.findViewById<EditText>(R.id.et_title).setText(title)
        a.findViewById<EditText>(R.id.et_company).setText("某公司")
        a.findViewById<EditText>(R.id.et_content).setText("新品上市")
        // A temporary 8-byte png is added straight to the grid adapter's data, with path and
        // compressPath both set to that file, so the form has an attachment without running the
        // picker.
        val png = File.createTempFile("poa", ".png").apply { writeBytes(ByteArray(8)) }
        (list(a, R.id.rcv_images).adapter as GridImageAdapter).data.add(LocalMedia().apply { path = png.path; compressPath = png.path })
    }

    @Test
    fun createdTemplateIsUploadedAndPending() {
        login()
        val a = Robolectric.buildActivity(CreateTemplateActivity::class.java).setup().get()
        fill(a, "开业")
        a.findViewById<View>(R.id.tv_submit).performClick()
        waitFor { a.isFinishing }
        // The first entry of the "content" array must be the new template, with status "0" and an
        // uploaded powerAttorney URL; pairing the two fields lets one assert compare both.
        val t = JSON.parseObject(templates()).getJSONArray("content").getJSONObject(0)
        assertEquals("开业" to "0", t.getString("title") to t.getString("status"))
        assert(t.getString("powerAttorney").startsWith("http"))
    }

    @Test
    fun templateWithEmptyTitleIsRefused() {
        login()
        val a = Robolectric.buildActivity(CreateTemplateActivity::class.java).setup().get()
        // A single space must count as an empty title: the error is set on et_title, and the
        // company name never shows up in the template list.
        fill(a, " ")
        a.findViewById<View>(R.id.tv_submit).performClick()
        idle()
        assertEquals("请输入标题", a.findViewById<EditText>(R.id.et_title).error)
        assert(!templates().contains("某公司"))
    }

    @Test
    fun lookTemplateResubmitsTheEdit() {
        login()
        val t = template(approve = false)
        val a = Robolectric.buildActivity(LookTemplateActivity::class.java, Intent().putExtra("sms_template", t)).setup().get()
        a.findViewById<EditText>(R.id.et_title).setText("改过的标题")
        a.findViewById<View>(R.id.tv_submit).performClick()
        waitFor { a.isFinishing }
        assertEquals("提交成功", lastToast())
        // The edited title must appear among status "0" templates, so a resubmitted edit goes back
        // to pending.
        assert(templates("0").contains("改过的标题"))
    }

    @Test
    fun templateDocumentIsMailedOnlyToAWellFormedAddress() {
        login()
        val a = Robolectric.buildActivity(LookTemplateActivity::class.java, Intent().putExtra("sms_template", template())).setup().get()
        a.findViewById<View>(R.id.tv_right).performClick()
        val d = ShadowDialog.getLatestDialog() as TemplateExportDialog
        // The focus callback is fired by hand before the dialog's views are used.
        d.onWindowFocusChanged(true)
        d.findViewById<EditText>(R.id.et_email).setText("not-mail")
        d.findViewById<View>(R.id.tv_export).performClick()
        assertEquals("请输入正确格式的邮箱", lastToast())
        // The outbox size is sampled after the rejected address, so index sent is the mail
        // produced by the next, valid export.
        val sent = server.outbox().size
        d.findViewById<EditText>(R.id.et_email).setText("me@example.com")
        d.findViewById<View>(R.id.tv_export).performClick()
        waitFor { lastToast() == "发送成功，请注意查收" }
        assertEquals("me@example.com", server.outbox()[sent].getString("to"))
    }

    @Test
    fun choosingATemplateSendsTheBatchWithinTheSmsCredit() {
        val phone = login().phone
        template()
        val data = QFDX(type = 2, tokerRecordDtoList = rows(2))
        val a = Robolectric.buildActivity(ChooseSMSTemplateActivity::class.java, Intent().putExtra("smsData", data)).setup().get()
        waitFor { list(a).adapter!!.itemCount == 1 }
        // The same row tap is reused: first with no credit set, when the toast checked next must
        // appear, and then with credit 5, when a confirm dialog must appear.
        val row = { list(a).findViewHolderForAdapterPosition(0)!!.itemView.performClick() }
        row()
        waitFor { lastToast() == "短信余额不足" }
        server.setSmsCredit(phone, 5)
        row()
        // Both conditions are required because the latest dialog may still be an earlier one, or
        // one not yet showing.
        waitFor { ShadowDialog.getLatestDialog() is MaterialDialog && ShadowDialog.getLatestDialog().isShowing }
        dialog().getActionButton(WhichButton.POSITIVE).performClick()
        assertEquals(SMSSendHistoryActivity::class.java.name, started(a)!!.component!!.className)
    }

    @Test
    fun sendHistoryRowOpensThePerNumberResults() {
        val phone = login().phone
        server.setSmsCredit(phone, 5)
        // A 3-recipient batch sent through the API creates the one history row that the screen
        // must list.
        RetrofitHelper.service.sendMail(SendMail(massId = template().id, tokerRecordDtoList = rows(3), status = 1)).blockingFirst()
        val a = Robolectric.buildActivity(SMSSendHistoryActivity::class.java).setup().get()
        waitFor { (list(a).adapter as SMSSendHistoryAdapter).data.size == 1 }
        list(a).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The intent started by the row tap builds the detail screen, which must list one result
        // per recipient, 3 in all.
        val detail = Robolectric.buildActivity(SMSHistoryDetailActivity::class.java, started(a)).setup().get()
        assertEquals(3, list(detail, R.id.rcv_history).adapter!!.itemCount)
    }

    @Test
    fun rechargeFailsAtThePayStandInAndTheBalanceStays() {
        val phone = login().phone
        server.setSmsCredit(phone, 7)
        val a = Robolectric.buildActivity(SMSRechargeActivity::class.java).setup().get()
        waitFor { a.findViewById<TextView>(R.id.tv_sms_count).text == "7" }
        a.findViewById<View>(R.id.layout_advance).performClick()
        // The advance package is chosen before buying, and payment method 0 is picked from the
        // resulting list.
        a.findViewById<View>(R.id.btn_buy).performClick()
        (dialog().getListAdapter() as PlainListDialogAdapter).itemClicked(0)
        waitFor { lastToast() == "支付不可用" }
        assert(!a.isFinishing)
        // The server profile must still hold 7, so a payment that fails leaves the SMS credit
        // untouched.
        assert(RetrofitHelper.service.getPersonalInfo(com.yt.xianxuan.mvp.model.bean.User(phone = phone)).blockingFirst().string()
                .contains("\"shortMessageNumber\":7"))
    }
}
