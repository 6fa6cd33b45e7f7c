/*
 * Publishes supplies and demands through the real forms and follows them through review. fill()
 * types the fields, answers the industry picker with a prepared result, feeds two images back from
 * the image picker, and runs the looper until the upload dialog closes. publishThrough submits the
 * form and expects the user's own list screen to open. It then checks that the stored item is
 * pending with two uploaded http links and approves it, after which search screens must list it.
 * camps is a one-category list handed to each form as its campList extra.
 */
package com.yt.xianxuan.supply

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.internal.list.PlainListDialogAdapter
import com.afollestad.materialdialogs.list.getListAdapter
import com.luck.picture.lib.config.PictureConfig
import com.yt.xianxuan.R
import com.yt.xianxuan.mvp.model.bean.Dict
import com.yt.xianxuan.mvp.model.bean.SupplyInfo
import com.yt.xianxuan.ui.activity.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SupplyPublishTest : SupplyTest() {

    /**
     * Id "2" matches the campId returned by the picker answer in fill().
     */
    private val camps = Intent().putExtra("campList", arrayListOf(Dict("2", "水产海鲜", "2")))

    private fun type(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)

    /** Fills the form as a user does: fields, industry from the picker, two images picked and uploaded. */
    private fun fill(a: Activity, title: String) {
        type(a, R.id.et_title, title)
        type(a, R.id.et_mainCamp, "海鲜批发")
        type(a, R.id.et_phone, "13900000001")
        type(a, R.id.et_name, "李四")
        a.findViewById<View>(R.id.industry).performClick()
        // The picker activity never runs; its request intent is taken from the shadow and answered
        // with result code 0, a campId of "2" and its label.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, 0,
                Intent().putExtra("campId", "2").putExtra("label", "水产海鲜"))
        allowPickerTap()
        // allowPickerTap() is called first, and the tap on grid cell 0 must start the activity for
        // result that is answered just below.
        list(a, R.id.rcv_images).row(0).performClick()
        val images = List(2) { image() }
        // Counting the shown dialogs before delivering the images lets the next line pick out the
        // dialog that the upload opens.
        val shown = ShadowDialog.getShownDialogs().size
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, ArrayList(images)))
        // Answers are handled one at a time, so the form is sent the moment the upload dialog goes.
        val upload = ShadowDialog.getShownDialogs()[shown]
        val looper = shadowOf(Looper.getMainLooper())
        // Ten seconds caps the wait; on timeout the loop simply ends and fill() returns with the
        // dialog still up.
        val end = System.currentTimeMillis() + 10000
        // Each pass runs one queued task, or sleeps 10 ms when the queue is empty so callbacks
        // from other threads have time to post.
        while (upload.isShowing && System.currentTimeMillis() < end) if (looper.isIdle) Thread.sleep(10) else looper.runOneTask()
    }

    private fun publishThrough(a: Activity, title: String, demand: Boolean, mineScreen: Class<*>) {
        login()
        fill(a, title)
        a.findViewById<View>(R.id.tv_publish).performClick()
        waitFor { lastToast() == "已提交，等待审核" }
        assertStarted(a, mineScreen)
        val item = mine(title, demand)
        assertEquals("0", item.status)
        assertEquals(2, item.imgs.split(",").count { it.startsWith("http") })
        approve(title, demand)
    }

    @Test
    fun publishedDemandIsPendingThenListedOnceApproved() {
        val title = unique("求购带鱼")
        publishThrough(open<PublishDemandActivity>(camps), title, true, MineNeedActivity::class.java)
        val n = open<NeedSearchActivity>(Intent().putExtra("title", title))
        waitFor { list(n).items<SupplyInfo>().map { it.title } == listOf(title) }
    }

    @Test
    fun publishedSupplyIsPendingThenListedOnceApproved() {
        val title = unique("供应带鱼")
        publishThrough(open<PublishSupplyActivity>(camps), title, false, MineProviderActivity::class.java)
        val s = Robolectric.buildActivity(ProviderSearchActivity::class.java, Intent().putExtra("title", title)).setup()
        waitFor { list(s.get()).items<SupplyInfo>().map { it.title } == listOf(title) }
        // The second title begins with the first, and the search list is then expected to hold
        // both items.
        val back = s.backAfterLoadMore { publish(title + "二") }
        waitFor { list(back).items<SupplyInfo>().size == 2 }
    }

    @Test
    fun publishWithEmptyTitleIsRefused() {
        login()
        val a = open<PublishSupplyActivity>(camps)
        type(a, R.id.et_mainCamp, "海鲜批发")
        a.findViewById<View>(R.id.tv_publish).performClick()
        // The error on et_title must be the only effect; no activity may start.
        assertEquals("请输入供需标题", a.findViewById<EditText>(R.id.et_title).error.toString())
        assertNull(started(a))
    }

    @Test
    fun myItemsFilterByStatusAndDeleteAfterConfirm() {
        login()
        val ok = publish(unique("已通过"))
        publish(unique("待审核"), approved = false)
        val a = open<MineProviderActivity>()
        waitFor { list(a).items<SupplyInfo>().size == 2 }
        loadMore(a)
        a.findViewById<View>(R.id.layout_type).performClick()
        (dialog().getListAdapter() as PlainListDialogAdapter).itemClicked(1)
        waitFor { list(a).items<SupplyInfo>().map { it.title } == listOf(ok.title) }
        list(a).row(0).performLongClick()
        dialog().getActionButton(WhichButton.POSITIVE).performClick()
        waitFor { list(a).items<SupplyInfo>().isEmpty() }
        // A pending demand must still show up in MineNeedActivity, so the user's own lists are not
        // limited to approved items.
        publish(unique("求购"), demand = true, approved = false)
        val n = open<MineNeedActivity>()
        waitFor { list(n).items<SupplyInfo>().size == 1 }
        loadMore(n)
        list(n).row(0).performLongClick()
        dialog().getActionButton(WhichButton.POSITIVE).performClick()
        waitFor { list(n).items<SupplyInfo>().isEmpty() }
    }
}
