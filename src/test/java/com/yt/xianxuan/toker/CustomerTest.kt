/*
 * Exercises the customer screens on a collection saved through the API. RecordDetailActivity lists
 * and filters the collection's customers and hands a row on to CustomDetailActivity. That screen
 * marks the customer, records visits through ReceiptActivity and deletes the customer. Each step
 * is checked on screen and also by reading the records back from the server, with waitFor polling
 * until the asynchronous calls arrive.
 */
package com.yt.xianxuan.toker

import android.Manifest
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.internal.list.PlainListDialogAdapter
import com.afollestad.materialdialogs.list.getListAdapter
import com.yt.xianxuan.R
import com.yt.xianxuan.mvp.model.bean.TokerRecord
import com.yt.xianxuan.ui.activity.CustomDetailActivity
import com.yt.xianxuan.ui.activity.ReceiptActivity
import com.yt.xianxuan.ui.activity.RecordDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class CustomerTest : TokerTest() {

    @Test
    fun filtersCustomersCallsOneAndOpensIt() {
        login()
        val id = collection("13800000201", "13800000202", "13800000203")
        // Granted before the call option is tapped, because the test then expects an ACTION_CALL
        // intent rather than a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        val a = Robolectric.buildActivity(RecordDetailActivity::class.java, Intent().putExtra("record", id)).setup().get()
        val count = a.findViewById<TextView>(R.id.tv_count)
        // Three phones were saved, so the header counts three records once the list has loaded.
        waitFor("customers") { count.text.toString() == "共有3条数据" }
        val list = a.findViewById<RecyclerView>(R.id.recyclerView)
        list.row(0).findViewById<View>(R.id.iv_phone).performClick()
        ((dialog() as MaterialDialog).getListAdapter() as PlainListDialogAdapter).itemClicked(0)
        assertEquals(Intent.ACTION_CALL, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.action)
        // The call also reaches the server: the first customer's dial flag turns to 1. The called
        // and uncalled filters below rely on this.
        waitFor("marked called") { customers(id)[0].dial == "1" }

        a.findViewById<RadioButton>(R.id.rb_uncalled).performClick()
        // One of the three customers has been called, so the uncalled filter leaves 2 rows and the
        // called filter leaves 1.
        waitFor("uncalled") { count.text.toString() == "共有2条数据" }
        a.findViewById<RadioButton>(R.id.rb_called).performClick()
        waitFor("called") { count.text.toString() == "共有1条数据" }
        list.row(0).performClick()
        val next = started(a)!!
        assertEquals(CustomDetailActivity::class.java.name, next.component!!.className)
        // The called customer is the first phone. It travels to the detail screen as a serialized
        // TokerRecord under the data extra.
        assertEquals("13800000201", (next.getSerializableExtra("data") as TokerRecord).phone)
    }

    @Test
    fun marksTheCustomerAddsMarksAndDeletesVisitsAndDeletesIt() {
        login()
        val id = collection("13800000301")
        // The controller is kept so the screen can be paused and resumed later, before the visit
        // list is checked.
        val c = Robolectric.buildActivity(CustomDetailActivity::class.java, Intent().putExtra("data", customers(id)[0])).setup()
        val a = c.get()
        a.findViewById<View>(R.id.rl_mark_sign).performClick()
        waitFor("intention marked") { a.findViewById<TextView>(R.id.tv_c_sign).text.toString() == "客户类型：意向客户" }
        // The server stores the intention mark as sign 1.
        assertEquals("1", customers(id)[0].sign)

        a.findViewById<View>(R.id.rl_receipt).performClick()
        val r = Robolectric.buildActivity(ReceiptActivity::class.java, started(a)).setup().get()
        val ok = r.findViewById<View>(R.id.tv_right)
        ok.performClick()
        // Submitting with nothing filled in checks the visit time before the content.
        assertEquals("请选择回访时间", lastToast())
        r.findViewById<View>(R.id.tv_time).performClick()
        (dialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets queued main-thread work run so the time dialog opened by the date dialog exists
        // before dialog() fetches it.
        idle()
        (dialog() as TimePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        ok.performClick()
        assertEquals("请填写回访内容", lastToast())
        r.findViewById<EditText>(R.id.et_content).setText("约了下周见面")
        ok.performClick()
        // The receipt screen finishes only after the server has accepted the visit.
        waitFor("visit added") { r.isFinishing }

        // The visit was added on another screen, so the detail screen goes through pause and
        // resume before its visit list is checked.
        c.pause().resume()
        val visits = a.findViewById<RecyclerView>(R.id.rcv_receipt)
        waitFor("visit listed") { visits.adapter!!.itemCount == 1 }
        visits.row(0).findViewById<View>(R.id.tv_sure).performClick()
        // The row is laid out again on every poll, so the button text comes from a fresh binding.
        waitFor("visit done") { visits.row(0).findViewById<TextView>(R.id.tv_sure).text.toString() == "已回访" }
        visits.row(0).findViewById<View>(R.id.tv_delete).performClick()
        (dialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        waitFor("visit deleted") { visits.adapter!!.itemCount == 0 }

        a.findViewById<View>(R.id.rl_delete).performClick()
        waitFor("customer deleted") { a.isFinishing }
        // Deleting the customer finishes the screen and also leaves the collection empty on the
        // server.
        assertTrue(customers(id).isEmpty())
    }
}
