/*
 * Covers the login flow and its side screens: password login, server refusals, local phone
 * validation, one-click login, withdrawing a pending deletion, registering, the agreement box,
 * resetting a password and the privacy pages. Each test builds LoginActivity through
 * loginController, which first clears the privacy dialog the screen shows. Accounts are made
 * through the server, then preferences are cleared so the screen starts logged out. Success is
 * read from the activity finishing and the class it started. Failure is read from the latest toast
 * or a field error, with no token stored.
 */
package com.yt.xianxuan.account

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.yt.xianxuan.AppTest
import com.yt.xianxuan.R
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.model.bean.WebView
import com.yt.xianxuan.ui.activity.*
import com.yt.xianxuan.utils.Preference
import com.yt.xianxuan.widget.PrivacyDialog
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class LoginTest : AppTest() {

    private fun pref(key: String) = Preference.prefs().getString(key, "")

    /** A registered user who is logged out again. */
    private fun account(): String = login().phone.also { Preference.prefs().edit().clear().commit() }

    /** Opens the login screen and agrees to the privacy terms it shows on first start. */
    private fun loginController() = Robolectric.buildActivity(LoginActivity::class.java).setup().also {
        val privacy = ShadowDialog.getLatestDialog() as PrivacyDialog
        // Window focus is delivered to the dialog by hand before tv_agree is tapped.
        privacy.onWindowFocusChanged(true)
        privacy.findViewById<View>(R.id.tv_agree).performClick()
    }

    private fun loginScreen(): Activity = loginController().get()

    private fun type(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    private fun opened(a: Activity) = started(a)?.component?.className

    @Test
    fun passwordLoginStoresTheTokenAndOpensMain() {
        val phone = account()
        val a = loginScreen()
        type(a, R.id.edit_phone, phone)
        type(a, R.id.edit_password, "123456")
        click(a, R.id.btn_login)
        // Finishing shows the login answer came back and the next screen was started.
        waitFor { a.isFinishing }
        assertEquals(MainActivity::class.java.name, opened(a))
        assert(pref("token")!!.isNotEmpty())
        assertEquals(phone, pref("phone_key"))
    }

    @Test
    fun wrongPasswordShowsTheServersReason() {
        val phone = account()
        val a = loginScreen()
        type(a, R.id.edit_phone, phone)
        type(a, R.id.edit_password, "wrong")
        click(a, R.id.btn_login)
        // The toast carries the server's message text, not a string from the app.
        waitFor { lastToast() == "密码错误" }
        assertEquals("", pref("token"))
    }

    @Test
    fun emptyOrMalformedPhoneIsRefusedBeforeSending() {
        val a = loginScreen()
        val phone = a.findViewById<EditText>(R.id.edit_phone)
        type(a, R.id.edit_password, "123456")
        click(a, R.id.btn_login)
        // Both refusals set the field error during the click. After idle, nothing started and no
        // toast shows that nothing went further.
        assertEquals(a.getString(R.string.reg_input_phone), phone.error)
        type(a, R.id.edit_phone, "1234567")
        click(a, R.id.btn_login)
        assertEquals(a.getString(R.string.login_phone_error), phone.error)
        idle()
        assertNull(opened(a))
        assertNull(lastToast())
    }

    @Test
    fun oneClickLoginShowsTheServersRefusal() {
        val a = loginScreen()
        click(a, R.id.btn_one_click)
        // One-click login is answered by the server with this refusal, and no token is stored.
        waitFor { lastToast() == "本机号码认证在此不可用，请使用密码登录" }
        assertNull(opened(a))
        assertEquals("", pref("token"))
    }

    @Test
    fun pendingDeletionCanBeWithdrawn() {
        val user = login()
        // logoff puts the account into pending deletion on the server. After preferences are
        // cleared, the next login meets the withdraw dialog instead of succeeding.
        RetrofitHelper.service.logoff(user).blockingFirst()
        Preference.prefs().edit().clear().commit()
        val a = loginScreen()
        type(a, R.id.edit_phone, user.phone)
        type(a, R.id.edit_password, "123456")
        click(a, R.id.btn_login)
        waitFor { ShadowDialog.getLatestDialog() is MaterialDialog }
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        waitFor { lastToast() == "已撤销注销申请，请重新登录" }
        click(a, R.id.btn_login)
        waitFor { a.isFinishing }
        assertEquals(MainActivity::class.java.name, opened(a))
    }

    @Test
    fun registeringFillsTheLoginForm() {
        val login = loginScreen()
        click(login, R.id.tv_register)
        // Register is started for a result so the login screen can take back the registered phone.
        val request = shadowOf(login).nextStartedActivityForResult.intent
        val c = Robolectric.buildActivity(RegisterActivity::class.java, request).setup()
        val a = c.get()
        // The register screen asks for permissions on start, leaving the easy_permission fragment
        // in place.
        assert(a.supportFragmentManager.findFragmentByTag("easy_permission") != null)
        type(a, R.id.edit_phone, "12345678901")
        click(a, R.id.btn_code)
        idle()
        // An eleven-digit number that fails validation leaves the code button enabled after idle.
        assert(a.findViewById<View>(R.id.btn_code).isEnabled)
        val phone = newPhone()
        type(a, R.id.edit_phone, phone)
        click(a, R.id.btn_code)
        waitFor { lastToast() == "已发送验证码" }
        type(a, R.id.edit_phone, phone)
        // Typing the phone again must not re-enable the code button while the countdown runs.
        assert(!a.findViewById<View>(R.id.btn_code).isEnabled)
        type(a, R.id.edit_code, server.lastCode(phone))
        type(a, R.id.edit_pwd_1, "abc123")
        type(a, R.id.edit_pwd_2, "abc123")
        click(a, R.id.layout_agree)
        click(a, R.id.btn_register)
        waitFor { a.isFinishing }
        assertEquals(2000, shadowOf(a).resultCode)
        // Register finishes with result code 2000, which is handed to the login screen by hand
        // through receiveResult.
        shadowOf(login).receiveResult(request, 2000, shadowOf(a).resultIntent)
        assertEquals(phone, login.findViewById<TextView>(R.id.edit_phone).text.toString())
        click(login, R.id.btn_login)
        waitFor { login.isFinishing }
        assertEquals(MainActivity::class.java.name, opened(login))
        // The controller is kept so the register screen can be destroyed after its code countdown
        // started.
        c.countdownEndsWithTheScreen()
    }

    @Test
    fun agreementBoxShowsTheStoredStateBackFromRegister() {
        val c = loginController()
        val a = c.get()
        click(a, R.id.tv_register)
        // Register is only built, never finished, so the login screen comes back through pause and
        // resume with no result.
        Robolectric.buildActivity(RegisterActivity::class.java, shadowOf(a).nextStartedActivityForResult.intent).setup()
        c.pause().resume()
        val box = a.findViewById<View>(R.id.iv_checked)
        // createdFromResId reports which resource the background drawable was loaded from, so the
        // box state is read without comparing bitmaps.
        assertEquals(R.mipmap.landline_cancel, shadowOf(box.background).createdFromResId)
        click(a, R.id.layout_agree)
        assertEquals("1", pref("isPrivacyAgree"))
        assertEquals(R.drawable.ic_checked, shadowOf(box.background).createdFromResId)
    }

    @Test
    fun forgottenPasswordIsResetWithACode() {
        val phone = account()
        val login = loginScreen()
        click(login, R.id.tv_forgot_password)
        val c = Robolectric.buildActivity(ForgotPasswordActivity::class.java, started(login)).setup()
        val a = c.get()
        type(a, R.id.edit_phone, phone)
        click(a, R.id.btn_code)
        // The button is disabled at once on click, before the server's toast arrives.
        assert(!a.findViewById<View>(R.id.btn_code).isEnabled)
        waitFor { lastToast() == "已发送验证码" }
        type(a, R.id.edit_code, server.lastCode(phone))
        type(a, R.id.edit_pwd_1, "newpass")
        type(a, R.id.edit_pwd_2, "newpass")
        click(a, R.id.btn_find)
        waitFor { a.isFinishing }
        val body = RequestBody.create(MediaType.parse("application/json"), "{\"phone\":\"$phone\",\"password\":\"newpass\"}")
        // Logging in through the service with the new password proves the reset reached the
        // server.
        assert(RetrofitHelper.service.login(body).blockingFirst().string().contains("token"))
        c.countdownEndsWithTheScreen()
    }

    @Test
    fun privacyTermsAreAgreedOnceAndTheirPagesOpen() {
        val a = loginScreen()
        // Agreeing in loginController stored "1". A second LoginActivity built below therefore
        // shows no new dialog, and the latest dialog stays hidden.
        assertEquals("1", pref("isPrivacyAgree"))
        click(a, R.id.tv_privacy_policy)
        val intent = started(a)!!
        assertEquals("privacy_policy", (intent.getSerializableExtra("webview") as WebView).dictName)
        val web = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        // The WebView is given its URL only after setup, so the test waits until some URL has been
        // loaded.
        waitFor { shadowOf(web.findViewById<android.webkit.WebView>(R.id.webView)).lastLoadedUrl != null }
        Robolectric.buildActivity(LoginActivity::class.java).setup()
        assert(!ShadowDialog.getLatestDialog().isShowing)
        click(a, R.id.tv_licence)
        val licence = Robolectric.buildActivity(LicenceActivity::class.java, started(a)).setup().get()
        assert(texts(licence.window.decorView).contains("用户协议"))
    }

    /**
     * Collects text depth first, joined with joinToString's default ", ", so contains can find a
     * phrase within any single TextView.
     */
    private fun texts(v: View): String = when (v) {
        is TextView -> v.text.toString()
        is ViewGroup -> (0 until v.childCount).joinToString { texts(v.getChildAt(it)) }
        else -> ""
    }
}
