/*
 * Drives the settings screens end to end under Robolectric. Each test builds a real activity, taps
 * views by id and then checks toasts, dialogs, stored preferences and the intent the activity
 * started; most tests call login() first. open() builds the activity through setup() so it is
 * created, resumed and laid out before any click. confirm() taps the positive button of whichever
 * MaterialDialog was shown last, so it must follow the click that opens that dialog. Preferences
 * are written directly to steer the update check, and read back to verify that the token is
 * cleared.
 */
package com.yt.xianxuan.account

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.yt.xianxuan.AppTest
import com.yt.xianxuan.R
import com.yt.xianxuan.ui.activity.*
import com.yt.xianxuan.utils.Preference
import com.yt.xianxuan.widget.UpgradeDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class SettingTest : AppTest() {

    /**
     * The reified type lets a call name the activity as a type argument, and the default empty
     * Intent suits screens that need no extras.
     */
    private inline fun <reified A : Activity> open(intent: Intent = Intent()): A = Robolectric.buildActivity(A::class.java, intent).setup().get()

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    /**
     * The cast throws ClassCastException if the last dialog shown is not a MaterialDialog.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()

    /**
     * A missing key yields the empty string, which is the value the logout checks expect.
     */
    private fun token() = Preference.prefs().getString("token", "")

    @Test
    fun clearingTheCacheEmptiesGlidesFolder() {
        // A 4096-byte file is placed in this cache subfolder before the screen opens, so the cache
        // size shown is not "0 B" and clearing has something to delete.
        val dir = File(RuntimeEnvironment.getApplication().cacheDir, "image_manager_disk_cache").apply { mkdirs() }
        File(dir, "x.0").writeBytes(ByteArray(4096))
        login()
        val a = open<SettingActivity>()
        assert(a.findViewById<TextView>(R.id.tv_cache).text.toString() != "0 B")
        click(a, R.id.rl_clear)
        waitFor { lastToast() == "缓存清理成功" }
        waitFor { dir.listFiles().isNullOrEmpty() }
    }

    @Test
    fun updateCheckSaysUpToDateOrOffersTheDownload() {
        login()
        val a = open<SettingActivity>()
        // 1.1.5 matches the version the about screen displays, so the first tap must report up to
        // date; storing 1.2.0 together with a download_url makes the second tap show UpgradeDialog
        // instead.
        Preference.prefs().edit().putString("version_number_apple", "1.1.5").commit()
        click(a, R.id.rl_app_update)
        assertEquals("当前已是最新版本", lastToast())
        Preference.prefs().edit().putString("version_number_apple", "1.2.0").putString("download_url", "${baseUrl}web/app").commit()
        click(a, R.id.rl_app_update)
        val dialog = ShadowDialog.getLatestDialog() as UpgradeDialog
        // The focus callback is fired by hand before the dialog's title view is read.
        dialog.onWindowFocusChanged(true)
        assertEquals("是否升级到1.2.0版本？", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        dialog.findViewById<Button>(R.id.btn_update).performClick()
        // The upgrade button must start an activity whose "link" extra equals the stored
        // download_url.
        assertEquals("${baseUrl}web/app", started(a)!!.getStringExtra("link"))
    }

    @Test
    fun deletionRequestIsSentAndLogsOut() {
        login()
        val a = open<SettingActivity>()
        click(a, R.id.rl_logoff)
        confirm()
        // The safe cast keeps a non-MaterialDialog from throwing. A null view turns into the
        // string "null", which fails the comparison, so polling continues until the notice dialog
        // appears.
        waitFor { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.findViewById<TextView>(R.id.md_text_message)?.text.toString() == "已提交注销申请，等待审核" }
        confirm()
        assertEquals(LoginActivity::class.java.name, started(a)!!.component!!.className)
        assertEquals("", token())
    }

    @Test
    fun logoutClearsTheToken() {
        login()
        val a = open<SettingActivity>()
        click(a, R.id.rl_logout)
        confirm()
        assertEquals(LoginActivity::class.java.name, started(a)!!.component!!.className)
        assertEquals("", token())
    }

    @Test
    fun feedbackIsSentOnceTitleAndContentAreThere() {
        login()
        val a = open<FeedbackActivity>()
        val submit = a.findViewById<View>(R.id.btn_submit)
        a.findViewById<EditText>(R.id.et_feedback_title).setText("建议")
        // Submit stays disabled while only the title has text, and becomes enabled once the
        // content field is filled as well.
        assert(!submit.isEnabled)
        a.findViewById<EditText>(R.id.et_feedback_content).setText("希望增加导出格式")
        assert(submit.isEnabled)
        submit.performClick()
        waitFor { a.isFinishing }
        assertEquals("意见反馈提交成功", lastToast())
    }

    @Test
    fun aboutUsAndWebPagesLoadTheirLinks() {
        val about = open<AboutUsActivity>()
        assertEquals("1.1.5", about.findViewById<TextView>(R.id.tv_version).text.toString())
        click(about, R.id.user_agreement)
        // The intent started by the agreement tap is passed straight into WebViewActivity, so its
        // extras arrive unchanged.
        val web = open<WebViewActivity>(started(about)!!)
        // Only the baseUrl prefix is checked here, whereas Webview2Activity below must load
        // exactly the link it was given.
        waitFor { shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl?.startsWith(baseUrl) == true }
        val link = "${baseUrl}web/banner.png"
        val web2 = open<Webview2Activity>(Intent().putExtra("link", link))
        assertEquals(link, shadowOf(web2.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }
}
