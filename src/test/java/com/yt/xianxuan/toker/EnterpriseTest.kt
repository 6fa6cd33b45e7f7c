/*
 * Tests the company search screens against the test server's fixed data. A search picks a region
 * in the successive picker lists, types a keyword and starts, and the test polls the result count
 * header. Members export the on-screen range by SMS, mail, import into a saved collection or the
 * phone's contacts, all through TokerTest.export. Each export is checked where it lands: the
 * started intent, the server outbox, the collection list or the inserts recorded by the content
 * resolver. Non-members and malformed mail addresses are shown to be stopped before anything is
 * sent.
 */
package com.yt.xianxuan.toker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.yt.xianxuan.R
import com.yt.xianxuan.mvp.model.bean.QFDX
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.ui.activity.ChooseSMSTemplateActivity
import com.yt.xianxuan.ui.activity.CompanyDirActivity
import com.yt.xianxuan.ui.activity.CountryCompanyActivity
import com.yt.xianxuan.ui.activity.CountryCompanyDetailActivity
import com.yt.xianxuan.ui.activity.RecordDetailActivity
import com.yt.xianxuan.widget.EmailDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class EnterpriseTest : TokerTest() {

    /**
     * Region names go to pick in order, one for each picker level, so the last name (for example
     * all) sets the scope. The search is started without waiting for results; callers poll count.
     */
    private fun <T : Activity> search(cls: Class<T>, keyword: String, vararg region: String): T {
        val a = Robolectric.buildActivity(cls).setup().get()
        a.findViewById<View>(R.id.tv_choose_city).performClick()
        pick(*region)
        a.findViewById<EditText>(R.id.et_industry).setText(keyword)
        a.findViewById<View>(R.id.btn_search).performClick()
        return a
    }

    private fun count(a: Activity) = a.findViewById<TextView>(R.id.tv_count).text.toString()

    /** Exports [a]'s rows to the phone's contacts: they are written and the server counts the export. */
    private fun exportToContacts(a: Activity, phone: String, rows: Int) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE)
        export(a, R.id.rl_contact)
        waitFor("contacts written") { lastToast() == "导入完成" }
        // The test expects three insert statements per exported row, so 7 rows give 21.
        assertEquals(rows * 3, shadowOf(a.contentResolver).insertStatements.size)
        // The server counts exports per user. This single export must bring exportTimes, read back
        // from the profile, to 1.
        waitFor("export counted") { Gson().fromJson(api.getPersonalInfo(User(phone = phone)).blockingFirst().string(), User::class.java).exportTimes == 1 }
    }

    @Test
    fun searchesByRegionAndIndustryAndOpensACompany() {
        login()
        val a = search(CountryCompanyActivity::class.java, "有限公司", "山东省", "烟台市", "全部")
        // This search is expected to give seven rows. Ticking the checkbox is expected to drop to
        // six, the rows that have a phone.
        waitFor("national results") { count(a) == "共有7条数据" }
        a.findViewById<CheckBox>(R.id.cb_search).performClick()
        waitFor("rows with a phone") { count(a) == "共有6条数据" }
        a.findViewById<RecyclerView>(R.id.recyclerView).row(0).performClick()
        val detail = Robolectric.buildActivity(CountryCompanyDetailActivity::class.java, started(a)).setup().get()
        assertEquals("烟台福海餐饮管理有限公司", detail.findViewById<TextView>(R.id.tv_company_name).text.toString())
        // The user only logged in and is not a member, so the detail shows the mobile number with
        // its middle digits starred.
        assertEquals("138****0109", detail.findViewById<TextView>(R.id.tv_phone).text.toString())
        // Row 2 holds a landline. Its detail must show the same text as the list row, and that
        // text must not be empty.
        val landline = a.findViewById<RecyclerView>(R.id.recyclerView).row(2)
        landline.performClick()
        val shown = Robolectric.buildActivity(CountryCompanyDetailActivity::class.java, started(a)).setup().get().findViewById<TextView>(R.id.tv_phone)
        assertEquals(landline.findViewById<TextView>(R.id.tv_phone).text.toString(), shown.text.toString())
        assertTrue(shown.text.isNotEmpty())

        val dir = search(CompanyDirActivity::class.java, "杭州", "浙江省", "杭州市", "滨江区")
        waitFor("directory results") { count(dir) == "共有4条数据" }
    }

    @Test
    fun membersSendSmsMailImportAndExportToContacts() {
        val phone = newMember()
        val a = search(CountryCompanyActivity::class.java, "有限公司", "山东省", "烟台市", "全部")
        waitFor("results") { count(a) == "共有7条数据" }

        export(a, R.id.el_sms)
        val sms = started(a)!!
        assertEquals(ChooseSMSTemplateActivity::class.java.name, sms.component!!.className)
        // Along with the rows, the SMS template screen receives a QFDX whose status is 2.
        assertEquals(2, (sms.getSerializableExtra("smsData") as QFDX).status)

        export(a, R.id.rl_email, "boss@example.com")
        waitFor("mail sent") { server.outbox().any { it.getString("to") == "boss@example.com" } }

        export(a, R.id.rl_record)
        // Importing creates exactly one saved collection, whose redCount equals the seven rows on
        // screen.
        waitFor("imported") { collections().size == 1 }
        assertEquals("7", collections().getJSONObject(0).getString("redCount"))
        exportToContacts(a, phone, 7)
    }

    @Test
    fun directoryExportsToContacts() {
        val phone = newMember()
        val a = search(CompanyDirActivity::class.java, "杭州", "浙江省", "杭州市", "滨江区")
        waitFor("results") { count(a) == "共有4条数据" }
        exportToContacts(a, phone, 4)
    }

    @Test
    fun recordDetailExportsTheWholeRangeOnScreenAfterAFilter() {
        newMember()
        val id = collection("13800000501", "13800000502")
        // Customer 1 is marked called on the server before the screen opens, so the called filter
        // later leaves one row.
        api.updateRecord(customers(id).first { it.name == "客户1" }.apply { dial = "1" }).blockingFirst()
        val a = Robolectric.buildActivity(RecordDetailActivity::class.java, Intent().putExtra("record", id)).setup().get()
        waitFor("customers") { count(a) == "共有2条数据" }
        // With two customers, the range dialog offers only the range 1----2, and exporting it
        // mails both names.
        assertEquals(listOf("1----2"), export(a, R.id.rl_email, "detail-all@example.com"))
        val body = mailed("detail-all@example.com")
        assertTrue(body, body.contains("客户0") && body.contains("客户1"))
        export(a, R.id.el_sms)
        assertEquals(listOf("客户0", "客户1"), smsRows(a).sorted())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE)
        export(a, R.id.rl_contact)
        // Two rows at three inserts each.
        waitFor("contacts written") { shadowOf(a.contentResolver).insertStatements.size == 2 * 3 }

        a.findViewById<RadioButton>(R.id.rb_called).performClick()
        waitFor("called") { count(a) == "共有1条数据" }
        // Once the called filter is on, the dialog offers 1----1, and every export carries
        // customer 1 only.
        assertEquals(listOf("1----1"), export(a, R.id.rl_email, "detail-called@example.com"))
        assertTrue(mailed("detail-called@example.com").let { it.contains("客户1") && !it.contains("客户0") })
        assertEquals(listOf("1----1"), export(a, R.id.el_sms))
        assertEquals(listOf("客户1"), smsRows(a))
        assertEquals(listOf("1----1"), export(a, R.id.rl_contact))
        // Inserts accumulate on the resolver: the earlier six plus three for the single called
        // row.
        waitFor("contact written") { shadowOf(a.contentResolver).insertStatements.size == 3 * 3 }
    }

    @Test
    fun nonMembersGetThePaywall() {
        login()
        val a = Robolectric.buildActivity(CountryCompanyActivity::class.java).setup().get()
        for (id in listOf(R.id.el_sms, R.id.rl_email, R.id.rl_record, R.id.rl_contact)) {
            a.findViewById<View>(id).performClick()
            assertEquals("付费功能，请开通会员后使用", lastToast())
        }
        // None of the four buttons may leave a dialog showing. dialog() is null when no dialog was
        // ever shown.
        assertTrue(dialog() == null || !dialog()!!.isShowing)
    }

    @Test
    fun emailExportRefusesAnEmptyOrMalformedAddress() {
        newMember()
        // All of Hangzhou gives seven rows here, against four for the single district in the other
        // tests.
        val a = search(CompanyDirActivity::class.java, "杭州", "浙江省", "杭州市", "全部")
        waitFor("results") { count(a) == "共有7条数据" }
        val mails = server.outbox().size
        // The empty address is typed into the field before export is tapped, which gives the
        // prompt to enter a mailbox.
        export(a, R.id.rl_email, "")
        assertEquals("请输入邮箱", lastToast())
        // The dialog stays open after the refusal, so the same field is reused for the malformed
        // address.
        val d = dialog() as EmailDialog
        d.findViewById<EditText>(R.id.et_email).setText("boss@")
        d.findViewById<View>(R.id.tv_export).performClick()
        assertEquals("请输入正确格式的邮箱", lastToast())
        assertTrue(d.isShowing)
        idle()
        // idle runs pending work first, so a late send would show here. Neither attempt may add to
        // the outbox.
        assertEquals(mails, server.outbox().size)
    }
}
