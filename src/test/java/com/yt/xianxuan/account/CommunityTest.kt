/*
 * Exercises the community screens against the backend: the message list and its detail, the team
 * list of invitees by level, the sharing poster, and the online service rows. Screens are built
 * straight from the intents their predecessors started. List rows are clicked through the
 * adapter's listeners rather than by touching views. Dialog choices go through the MaterialDialog
 * list adapter.
 */
package com.yt.xianxuan.account

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.internal.list.PlainListDialogAdapter
import com.afollestad.materialdialogs.list.getListAdapter
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ClipboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.yt.xianxuan.AppTest
import com.yt.xianxuan.R
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.model.bean.Agency
import com.yt.xianxuan.mvp.model.bean.Message
import com.yt.xianxuan.mvp.model.bean.Register
import com.yt.xianxuan.ui.activity.*
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class CommunityTest : AppTest() {

    /**
     * Runs the activity up to resumed with the given intent, so a test can pass on the intent a
     * previous screen started.
     */
    private inline fun <reified A : Activity> open(intent: Intent = Intent()): A = Robolectric.buildActivity(A::class.java, intent).setup().get()

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    @Suppress("UNCHECKED_CAST")
    private fun adapter(a: Activity, id: Int = R.id.recyclerView) = a.findViewById<RecyclerView>(id).adapter as BaseQuickAdapter<Any, *>

    /** Registers a user invited with the given code, without logging in. */
    private fun invitee(code: String) = newPhone().let {
        RetrofitHelper.service.sendVerification(RequestBody.create(MediaType.parse("application/json"), "{\"phone\":\"$it\"}")).blockingFirst()
        // Returns the parsed register answer; callers read its phone and invitationCode fields.
        JSON.parseObject(RetrofitHelper.service.register(Register(it, server.lastCode(it), "123456", "123456", invitationCode = code)).blockingFirst().string())
    }

    @Test
    fun messagesShowUnreadMarksAndOpenTheirDetail() {
        login()
        val a = open<MessageActivity>()
        waitFor { adapter(a).itemCount > 0 }
        val message = adapter(a).data[0] as Message
        // "0" marks the message unread. Opening the detail should turn it to "1", which is checked
        // by polling the server because the change does not arrive synchronously.
        assertEquals("0", message.status)
        adapter(a).getOnItemClickListener()!!.onItemClick(adapter(a), a.findViewById(R.id.recyclerView), 0)
        // The row click only records the started intent; building the detail from that intent is
        // what runs the screen.
        val detail = open<MessageDetailActivity>(started(a)!!)
        assertEquals(message.newsTitle, detail.findViewById<TextView>(R.id.tv_news_title).text.toString())
        waitFor { JSON.parseObject(RetrofitHelper.service.queryNews().blockingFirst().string()).getJSONArray("content").getJSONObject(0).getString("status") == "1" }
    }

    @Test
    fun teamListsInviteesByLevel() {
        // first is invited by the logged-in user and second by first, giving a two-level chain.
        // The zone lists one row at first: the direct invitee.
        val first = invitee(login().invitationCode)
        val second = invitee(first.getString("invitationCode"))
        val a = open<AgencyZoneActivity>()
        waitFor { adapter(a).itemCount == 1 }
        assertEquals(first.getString("phone"), (adapter(a).data[0] as Agency).phone)
        click(a, R.id.layout_type)
        ((ShadowDialog.getLatestDialog() as MaterialDialog).getListAdapter() as PlainListDialogAdapter).itemClicked(1)
        waitFor { (adapter(a).data.getOrNull(0) as Agency?)?.phone == second.getString("phone") }
    }

    @Test
    fun posterIsMadeAndSharingReportsNoWeChat() {
        login()
        val a = open<ShareActivity>()
        click(a, R.id.tv_right)
        // Sharing before a QR code exists is refused with a toast.
        assertEquals("请先生成二维码后，再分享", lastToast())
        val phone = newPhone()
        a.findViewById<EditText>(R.id.et_phone).setText(phone)
        a.findViewById<EditText>(R.id.et_wechat).setText("wx_test")
        click(a, R.id.tv_do)
        // Generating the code fills iv_qrcode on the click itself, so no wait is needed.
        assert(a.findViewById<ImageView>(R.id.iv_qrcode).drawable != null)
        click(a, R.id.tv_right)
        // The poster screen receives the typed phone and id through the started intent and shows
        // them.
        val poster = open<ShareWeixinActivity>(started(a)!!)
        assertEquals(phone to "wx_test", poster.findViewById<TextView>(R.id.tv_phone).text.toString() to poster.findViewById<TextView>(R.id.tv_wx).text.toString())
        click(poster, R.id.tv_right)
        // Robolectric has no other apps installed by default, so sharing ends in this toast.
        assertEquals("没有安装微信", lastToast())
    }

    @Test
    fun serviceRowsCallAndCopyTheWeChatId() {
        // Granted up front, so placing a call does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        val a = open<OnLineServiceActivity>(Intent().putExtra("name", "张经理").putExtra("phone", "13800000000"))
        val rows = adapter(a, R.id.rcv_online)
        assertEquals(2, rows.itemCount)
        // The listener is given a new View carrying the icon's id, not a view from the row. Row
        // 0's copy puts the phone from the intent on the clipboard.
        rows.getOnItemChildClickListener()!!.onItemChildClick(rows, View(a).apply { id = R.id.iv_wechat }, 0)
        assertEquals("13800000000", ClipboardUtils.getText().toString())
        assertEquals("已复制微信号到剪贴板", lastToast())
        rows.getOnItemChildClickListener()!!.onItemChildClick(rows, View(a).apply { id = R.id.iv_call }, 1)
        ((ShadowDialog.getLatestDialog() as MaterialDialog).getListAdapter() as PlainListDialogAdapter).itemClicked(0)
        assertEquals("tel:4000000000", started(a)!!.data.toString())
    }
}
