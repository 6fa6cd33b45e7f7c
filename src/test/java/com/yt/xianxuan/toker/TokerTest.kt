/*
 * Shared helpers for the customer acquisition tests. Users are logged in and made members through
 * the test server, and the cached profile in preferences is replaced so the screens see the
 * membership. Collections are saved and read back through the Retrofit service. The UI helpers
 * drive the region picker, the export range dialog and list rows under Robolectric.
 */
package com.yt.xianxuan.toker

import android.app.Activity
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yt.xianxuan.AppTest
import com.yt.xianxuan.R
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.model.bean.PoiItem2
import com.yt.xianxuan.mvp.model.bean.QFDX
import com.yt.xianxuan.mvp.model.bean.RecordDto
import com.yt.xianxuan.mvp.model.bean.TokerRecord
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.utils.Preference
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

abstract class TokerTest : AppTest() {
    val api get() = RetrofitHelper.service

    /** The server makes [phone] a member; the cached user is then reloaded as the profile screens do. */
    fun member(phone: String) {
        server.setMember(phone, "1")
        // commit writes synchronously, so the next screen that reads user sees the member profile.
        Preference.prefs().edit().putString("user", api.getPersonalInfo(User(phone = phone)).blockingFirst().string()).commit()
    }

    /** A new user, logged in and made a member; returns the phone. */
    fun newMember(): String = newPhone().also { login(it); member(it) }

    /** Taps [names] in the region picker's successive lists. */
    fun pick(vararg names: String) = names.forEach { name ->
        idle()
        // Each level of the picker opens as a new alert dialog, so the latest one is read after
        // idle has let it appear.
        val list = ShadowAlertDialog.getLatestAlertDialog().listView
        // first throws when no entry equals name, so a misspelt region fails here.
        shadowOf(list).performItemClick((0 until list.count).first { list.getItemAtPosition(it) == name })
    }

    fun dialog() = ShadowDialog.getLatestDialog()

    /** Clicks [id], then the export button of the range dialog it opens; returns the ranges it offered. */
    fun export(a: Activity, id: Int, email: String? = null): List<String> {
        a.findViewById<View>(id).performClick()
        val d = dialog()!!
        // Window focus is delivered by hand before the views are read, so anything the dialog does
        // when it gains focus has already run.
        d.onWindowFocusChanged(true)
        email?.let { d.findViewById<EditText>(R.id.et_email).setText(it) }
        // Each range label is read from a laid-out row, so a dialog with more ranges than fit in
        // 4000 pixels fails on the !!.
        val ranges = d.findViewById<RecyclerView>(R.id.rcv_num).let { l -> List(l.adapter!!.itemCount) { l.row(it).findViewById<TextView>(R.id.tv_num).text.toString() } }
        d.findViewById<View>(R.id.tv_export).performClick()
        return ranges
    }

    /** Waits for the server's mail to [to] and returns its body. */
    fun mailed(to: String): String {
        waitFor("mailed") { server.outbox().any { it.getString("to") == to } }
        // last picks the newest of several mails sent to the same address.
        return server.outbox().last { it.getString("to") == to }.getString("body")
    }

    /** The names of the records that [a] handed on to the SMS template screen. */
    fun smsRows(a: Activity) = (started(a)!!.getSerializableExtra("smsData") as QFDX).tokerRecordDtoList.map { it.name }

    /** Lays the list out and returns row [pos]. */
    fun RecyclerView.row(pos: Int): View {
        measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(4000, EXACTLY))
        layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** A saved collection of the logged-in user, as the collecting screen uploads it; returns its id. */
    fun collection(vararg phones: String): String = api.addRecord(RecordDto(keyword = "餐厅",
            keywordDtos = phones.mapIndexed { i, p -> PoiItem2(name = "客户$i", tel = p) }.toMutableList())).blockingFirst().string()

    fun customers(id: String): List<TokerRecord> = Gson().fromJson(api.getRecordDetail(TokerRecord(collectionId = id))
            .blockingFirst().string(), object : TypeToken<List<TokerRecord>>() {}.type)

    /**
     * Reads only the first page of 20, so collections beyond it are not seen.
     */
    fun collections() = JSON.parseObject(api.getTokerRecordList(0, 20).blockingFirst().string()).getJSONArray("content")
}
