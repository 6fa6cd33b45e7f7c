/*
 * Covers the profile screens: gender and avatar, nickname and age, changing the phone and
 * password, and uploading a business licence. Each test logs in through the server and opens a
 * screen, passing the User as the "user" extra where one is needed. It acts on the views, then
 * checks the result by fetching the profile again through me instead of reading the screen.
 * Dialogs are driven through MaterialDialog's list adapter and action buttons, and picker results
 * arrive through receiveResult.
 */
package com.yt.xianxuan.account

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.internal.list.PlainListDialogAdapter
import com.afollestad.materialdialogs.list.getListAdapter
import com.google.gson.Gson
import com.luck.picture.lib.config.PictureConfig
import com.yt.xianxuan.AppTest
import com.yt.xianxuan.R
import com.yt.xianxuan.adapter.GridImageAdapter
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.ui.activity.*
import com.yt.xianxuan.utils.Preference
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class ProfileTest : AppTest() {

    /**
     * Asks the server for the current user with an empty User as the body, and parses the answer
     * into a User.
     */
    private fun me(): User = Gson().fromJson(RetrofitHelper.service.getPersonalInfo(User()).blockingFirst().string(), User::class.java)

    private inline fun <reified A : Activity> open(user: User? = null): A =
            Robolectric.buildActivity(A::class.java, Intent().putExtra("user", user)).setup().get()

    private fun type(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    private fun dialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    private fun loginWith(phone: String, password: String) = RetrofitHelper.service.login(RequestBody.create(MediaType.parse("application/json"),
            "{\"phone\":\"$phone\",\"password\":\"$password\"}")).blockingFirst().string()

    /** Confirms the "log in again" dialog and checks that the login screen opens without a token. */
    private fun loggedOut(a: Activity, text: String) {
        waitFor { ShadowDialog.getLatestDialog() is MaterialDialog && ShadowDialog.getLatestDialog().isShowing }
        assertEquals(text, dialog().findViewById<TextView>(R.id.md_text_message).text.toString())
        dialog().getActionButton(WhichButton.POSITIVE).performClick()
        // Confirming must both start LoginActivity and leave no stored token.
        assertEquals(LoginActivity::class.java.name, started(a)!!.component!!.className)
        assertEquals("", Preference.prefs().getString("token", ""))
    }

    @Test
    fun profileShowsTheUserAndChangesAvatarAndGender() {
        val user = login()
        val c = Robolectric.buildActivity(EditProfileActivity::class.java).setup()
        val a = c.get()
        assertEquals(user.phone, a.findViewById<TextView>(R.id.tv_phone).text.toString())
        click(a, R.id.tv_sex)
        (dialog().getListAdapter() as PlainListDialogAdapter).itemClicked(0)
        // The change reaches the server asynchronously. Item 0 is stored as "1" and shown as 男
        // once the screen resumes.
        waitFor { me().gender == "1" }
        c.pause().resume()
        assertEquals("男", a.findViewById<TextView>(R.id.tv_sex).text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        click(a, R.id.iv_logo)
        val pick = shadowOf(a).nextStartedActivityForResult.intent
        val uncompressed = image().apply { compressPath = null }
        // Two results arrive for the same pick request: the first without a compressed path, the
        // second with one. The test then expects the upload to succeed.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(uncompressed)))
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(image())))
        waitFor { lastToast() == "头像修改成功" }
        // The saved avatar comes back from the server as an http URL.
        waitFor { me().avatarImg.startsWith("http") }
    }

    @Test
    fun nameAndAgeAreSaved() {
        val user = login()
        val name = open<EditNameActivity>(user)
        type(name, R.id.edit, "小王")
        click(name, R.id.btn_submit)
        waitFor { name.isFinishing }
        // Age is opened with a freshly fetched user, so the screen starts from the profile as
        // saved after the name change.
        val age = open<EditAgeActivity>(me())
        type(age, R.id.edit, "30")
        click(age, R.id.btn_submit)
        waitFor { age.isFinishing }
        assertEquals("小王" to "30", me().let { it.nickName to it.age })
    }

    @Test
    fun blankNicknameIsRefused() {
        val a = open<EditNameActivity>(login())
        type(a, R.id.edit, "   ")
        click(a, R.id.btn_submit)
        // Whitespace alone counts as blank. The field error appears, and after idle the screen is
        // still open.
        assertEquals("请输入昵称", a.findViewById<EditText>(R.id.edit).error)
        idle()
        assert(!a.isFinishing)
    }

    @Test
    fun phoneIsChangedWithACodeSentToTheNewNumber() {
        val c = Robolectric.buildActivity(EditPhoneActivity::class.java, Intent().putExtra("user", login())).setup()
        val a = c.get()
        type(a, R.id.edit_phone, "12345")
        click(a, R.id.btn_code)
        // A five-digit number is refused locally with the field error before any code is sent.
        assertEquals(a.getString(R.string.login_phone_error), a.findViewById<EditText>(R.id.edit_phone).error)
        val phone = newPhone()
        type(a, R.id.edit_phone, phone)
        click(a, R.id.btn_code)
        assert(!a.findViewById<View>(R.id.btn_code).isEnabled)
        waitFor { lastToast() == "已发送验证码" }
        type(a, R.id.edit_code, server.lastCode(phone))
        // Submitting the code changes the phone and forces a new login. The account then logs in
        // with the new phone and the old password.
        click(a, R.id.btn_find)
        loggedOut(a, "已修改，请使用新手机号重新登录")
        assert(loginWith(phone, "123456").contains("token"))
        c.countdownEndsWithTheScreen()
    }

    @Test
    fun loginPasswordChangeShowsTheServersRefusal() {
        val a = open<LoginPasswordUpdateActivity>(login())
        type(a, R.id.et_old, "123456")
        type(a, R.id.et_new, "654321")
        type(a, R.id.et_confirm, "654321")
        click(a, R.id.btn_submit)
        // The server refuses this change with its own message. The screen stays open and the token
        // is kept.
        waitFor { lastToast() == "无法解密密码，此服务器没有对应的私钥" }
        assert(!a.isFinishing)
        assert(Preference.prefs().getString("token", "")!!.isNotEmpty())
    }

    @Test
    fun passwordChangeMismatchIsRefused() {
        val a = open<LoginPasswordUpdateActivity>(login())
        type(a, R.id.et_old, "123456")
        type(a, R.id.et_new, "654321")
        type(a, R.id.et_confirm, "654320")
        click(a, R.id.btn_submit)
        assertEquals(a.getString(R.string.reg_pwd_error), a.findViewById<EditText>(R.id.et_confirm).error)
        idle()
        // A mismatched confirmation stops at the field error, so no dialog is ever shown.
        assert(ShadowDialog.getLatestDialog() == null)
        click(a, R.id.tv_right)
        assertEquals(ModifyPasswordActivity::class.java.name, started(a)!!.component!!.className)
    }

    @Test
    fun modifyPasswordChangesItAndLogsOut() {
        val phone = login().phone
        val a = open<ModifyPasswordActivity>()
        type(a, R.id.et_old, "123456")
        type(a, R.id.et_new, "654321")
        type(a, R.id.et_confirm, "654321")
        click(a, R.id.btn_submit)
        loggedOut(a, "已修改，请重新登录")
        // The new password works against the server after the forced logout.
        assert(loginWith(phone, "654321").contains("token"))
    }

    @Test
    fun licenceIsUploadedAndItsReviewStatusShown() {
        val user = login()
        // The stored user is removed before the first visit. Before the second visit it is put
        // back, refreshed from the server, so that visit sees the approved state.
        Preference.prefs().edit().remove("user").commit()
        val a = open<AuthActivity>()
        // Without this, the tap on tv_choose could be dropped by the picker's double-tap guard.
        allowPickerTap()
        click(a, R.id.tv_choose)
        val pick = shadowOf(a).nextStartedActivityForResult.intent
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(image())))
        // A cancelled result after the pick must leave the added image in place: the grid still
        // holds one.
        shadowOf(a).receiveResult(pick, Activity.RESULT_CANCELED, null)
        assertEquals(1, (a.findViewById<RecyclerView>(R.id.rcv_images).adapter as GridImageAdapter).data.size)
        click(a, R.id.tv_submit)
        waitFor { a.isFinishing }
        assertEquals("提交成功,请耐心等待审核", lastToast())
        // approve sets the review state on the server directly, without going through any screen.
        server.approve("licence", user.id.toLong())
        Preference.prefs().edit().putString("user", Gson().toJson(me())).commit()
        val again = open<AuthActivity>()
        assertEquals(R.mipmap.ic_pass, shadowOf(again.findViewById<ImageView>(R.id.iv_status).drawable).createdFromResId)
        // An approved licence shows ic_pass and leaves submitting disabled.
        assert(!again.findViewById<View>(R.id.tv_submit).isEnabled)
    }
}
