/*
 * Tests the region source screen, which collects businesses for a city and keyword, saves them as
 * a collection and shows a completion dialog. The first test walks through the checks for a
 * missing city and a missing keyword, a pull to refresh, a detail view and the dialog's confirm
 * button. The second runs the contacts import after a denied permission request, then checks that
 * the mail and SMS exports cover the newest collection.
 */
package com.yt.xianxuan.toker

import android.Manifest
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yt.xianxuan.R
import com.yt.xianxuan.ui.activity.NearSourceDetailActivity
import com.yt.xianxuan.ui.activity.RegionSourceActivity
import com.yt.xianxuan.widget.LoadingDialog
import com.zyq.easypermission.EasyPermission
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class RegionSourceTest : TokerTest() {
    @Test
    fun collectsBusinessesViewsOneAndSavesTheCollection() {
        login()
        val a = Robolectric.buildActivity(RegionSourceActivity::class.java).setup().get()
        val start = a.findViewById<View>(R.id.btn_search)
        start.performClick()
        assertEquals("请选择城市", lastToast())
        val pull = a.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply { isRefreshing = true }
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(pull) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // With no city chosen, the refresh must stop the spinner rather than leave it running.
        assertTrue(!pull.isRefreshing)
        a.findViewById<View>(R.id.tv_choose_city).performClick()
        pick("北京市", "朝阳区")
        start.performClick()
        assertEquals("请输入关键词", lastToast())

        a.findViewById<EditText>(R.id.et_search).setText("服务")
        start.performClick()
        // The completion dialog is polled by its title, which reports two businesses collected for
        // this keyword in Chaoyang.
        waitFor("collection saved") { dialog()?.findViewById<TextView>(R.id.tvTitle)?.text?.toString() == "采集完成,总共采集2条" }
        // The saved collection's redCount matches the two businesses collected.
        assertEquals("2", collections().getJSONObject(0).getString("redCount"))

        a.findViewById<RecyclerView>(R.id.recyclerView).row(0).performClick()
        val detail = Robolectric.buildActivity(NearSourceDetailActivity::class.java, started(a)).setup().get()
        assertEquals("聚福园中餐厅", detail.findViewById<TextView>(R.id.tv_company_name).text.toString())
        // The detail shows the landline with its middle digits starred.
        assertEquals("010****20001", detail.findViewById<TextView>(R.id.tv_phone).text.toString())

        // Confirming the completion dialog finishes the screen.
        dialog()!!.findViewById<View>(R.id.confirm).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun contactsImportAfterADenialRunsOnceAllowedAndExportsFollowANewCollection() {
        newMember()
        val a = Robolectric.buildActivity(RegionSourceActivity::class.java).setup().get()
        a.findViewById<View>(R.id.tv_choose_city).performClick()
        pick("北京市", "朝阳区")
        a.findViewById<EditText>(R.id.et_search).setText("服务")
        a.findViewById<View>(R.id.btn_search).performClick()
        waitFor("collected") { dialog()?.findViewById<TextView>(R.id.tvTitle)?.text?.toString() == "采集完成,总共采集2条" }

        val perms = arrayOf(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE)
        a.findViewById<View>(R.id.rl_contact).performClick()
        (a.supportFragmentManager.findFragmentByTag("easy_permission") as EasyPermission.XFragment)
                .onRequestPermissionsResult(3000, perms, intArrayOf(PERMISSION_DENIED, PERMISSION_DENIED))
        assertEquals("权限申请失败，请通过写入通讯录权限后，再使用", lastToast())
        // No loading dialog may still be showing after the denial.
        assertTrue(ShadowDialog.getShownDialogs().filterIsInstance<LoadingDialog>().none { it.isShowing })

        // Once both permissions are granted, the same button runs the import without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*perms)
        a.findViewById<View>(R.id.rl_contact).performClick()
        waitFor("contacts written") { lastToast() == "导入完成" }
        // Two rows at three inserts each.
        assertEquals(2 * 3, shadowOf(a.contentResolver).insertStatements.size)
        assertEquals(listOf("1----2"), export(a, R.id.rl_email, "region@example.com"))
        assertEquals(listOf("1----2"), export(a, R.id.el_sms))
        assertEquals(2, smsRows(a).size)

        a.findViewById<View>(R.id.tv_choose_city).performClick()
        pick("广东省", "全部")
        a.findViewById<View>(R.id.btn_search).performClick()
        // A new search replaces the collection the exports use: twelve businesses for all of
        // Guangdong.
        waitFor("collected again") { dialog()?.findViewById<TextView>(R.id.tvTitle)?.text?.toString() == "采集完成,总共采集12条" }
        assertEquals(listOf("1----12"), export(a, R.id.rl_email, "region-again@example.com"))
        // The mail body holds one non-blank line per exported row, so twelve lines.
        assertEquals(12, mailed("region-again@example.com").lines().count { it.isNotBlank() })
        assertEquals(listOf("1----12"), export(a, R.id.el_sms))
        assertEquals(12, smsRows(a).size)
    }
}
