/*
 * Tests the wallet screens against the test server. Balances are set on the server, and
 * withdrawals go either through the password and account dialogs or straight through the API.
 * Results are checked on screen and again by reloading the profile with me(). The password tests
 * cover setting, changing and resetting the withdrawal password with a code the server sends.
 */
package com.yt.xianxuan.wallet

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.internal.list.PlainListDialogAdapter
import com.afollestad.materialdialogs.list.getListAdapter
import com.google.gson.Gson
import com.yt.xianxuan.AppTest
import com.yt.xianxuan.R
import com.yt.xianxuan.adapter.WithDrawAdapter
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.mvp.model.bean.WithDrawApply
import com.yt.xianxuan.ui.activity.*
import com.yt.xianxuan.utils.Preference
import com.yt.xianxuan.widget.WithDrawZfbDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class WalletTest : AppTest() {

    /**
     * Reloads the profile from the server on every call, so it reflects changes the screens have
     * made.
     */
    private fun me(): User = Gson().fromJson(RetrofitHelper.service.getPersonalInfo(User()).blockingFirst().string(), User::class.java)

    private fun withPassword(pwd: String): User =
            Gson().fromJson(RetrofitHelper.service.updateUserInfo(login().copy(withdrawalPassword = pwd)).blockingFirst().string(), User::class.java)

    /**
     * Withdraws straight through the API with password 888888, which matches what withPassword
     * sets in the tests that call this.
     */
    private fun withdraw(money: String) = RetrofitHelper.service.withDrawApply(WithDrawApply("1", money, "张三", "zfb@example.com", "888888")).blockingFirst()

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    private fun type(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)

    private fun dialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    private fun list(a: Activity) = a.findViewById<RecyclerView>(R.id.recyclerView)

    @Test
    fun walletShowsTheFreshBalanceAndLeadsOn() {
        server.setBalance(login().phone, "12.5")
        // The cached profile is dropped, so the balance on screen has to come from the server
        // after setBalance.
        Preference.prefs().edit().remove("user").commit()
        val a = Robolectric.buildActivity(WalletActivity::class.java).setup().get()
        waitFor { text(a, R.id.tv_balance) == "12.5" }
        click(a, R.id.bill)
        assertEquals(BillActivity::class.java.name, started(a)!!.component!!.className)
        click(a, R.id.balance)
        assertEquals(BalanceActivity::class.java.name, started(a)!!.component!!.className)
    }

    @Test
    fun withdrawingWithoutAPasswordLeadsToSettingIt() {
        login()
        val a = Robolectric.buildActivity(BalanceActivity::class.java).setup().get()
        // The balance appears in the money field formatted as a double, so zero shows as 0.0.
        waitFor { text(a, R.id.et_money) == "0.0" }
        click(a, R.id.btn_pay)
        // With no withdrawal password set, the pay button opens a dialog whose positive button
        // leads to the screen for setting one.
        dialog().getActionButton(WhichButton.POSITIVE).performClick()
        assertEquals(BalanceNewPasswordActivity::class.java.name, started(a)!!.component!!.className)
    }

    /** Withdraws [money] as the user does: the password dialog, then the Alipay dialog. */
    private fun withdrawThrough(a: Activity, money: String) {
        type(a, R.id.et_money, money)
        click(a, R.id.btn_pay)
        dialog().getInputField().setText("888888")
        dialog().getActionButton(WhichButton.POSITIVE).performClick()
        val zfb = ShadowDialog.getLatestDialog() as WithDrawZfbDialog
        // Focus is delivered by hand before the dialog's fields are filled.
        zfb.onWindowFocusChanged(true)
        zfb.findViewById<EditText>(R.id.et_code).setText("zfb@example.com")
        zfb.findViewById<EditText>(R.id.et_name).setText("张三")
        zfb.findViewById<View>(R.id.tv_export).performClick()
    }

    @Test
    fun withdrawalLowersTheBalanceAndOneOverItIsRefused() {
        server.setBalance(withPassword("888888").phone, "10")
        val a = Robolectric.buildActivity(BalanceActivity::class.java).setup().get()
        waitFor { text(a, R.id.et_money) == "10.0" }
        click(a, R.id.layout_zfb)
        // 20 is more than the balance of 10, so the refusal toast for insufficient balance is
        // expected.
        withdrawThrough(a, "20")
        waitFor { lastToast() == "余额不足" }
        withdrawThrough(a, "4")
        // 10 minus 4 leaves 6.0, both in the field and in the server's profile.
        waitFor { text(a, R.id.et_money) == "6.0" }
        assertEquals(6.0, me().balance, 0.0)
    }

    @Test
    fun withdrawalsAreListed() {
        server.setBalance(withPassword("888888").phone, "50")
        // One withdrawal exists before the screen opens, so the first load shows one row.
        withdraw("20")
        val c = Robolectric.buildActivity(BalanceListActivity::class.java).setup()
        waitFor { (list(c.get()).adapter as WithDrawAdapter).data.size == 1 }
        // A second withdrawal is made inside the backAfterLoadMore block, after which the list
        // must hold two rows.
        c.backAfterLoadMore { withdraw("10") }
        waitFor { (list(c.get()).adapter as WithDrawAdapter).data.size == 2 }
    }

    @Test
    fun newPasswordRefusesEmptyAndMismatchedEntries() {
        val a = Robolectric.buildActivity(BalanceNewPasswordActivity::class.java, Intent().putExtra("user", login())).setup().get()
        click(a, R.id.btn_submit)
        // Each check sets an error on its field instead of showing a toast.
        assertEquals("请输入新密码", a.findViewById<EditText>(R.id.et_new).error)
        type(a, R.id.et_new, "1234")
        type(a, R.id.et_confirm, "4321")
        click(a, R.id.btn_submit)
        assertEquals("两次输入的密码不一致", a.findViewById<EditText>(R.id.et_confirm).error)
        type(a, R.id.et_confirm, "1234")
        click(a, R.id.btn_submit)
        waitFor { a.isFinishing }
        // The reloaded profile proves that the submit reached the server and stored the password
        // as typed.
        assertEquals("1234", me().withdrawalPassword)
    }

    @Test
    fun passwordChangeChecksTheOldOneAndLeadsToForgotten() {
        val a = Robolectric.buildActivity(BalancePasswordActivity::class.java, Intent().putExtra("user", withPassword("111111"))).setup().get()
        type(a, R.id.et_old, "000000")
        type(a, R.id.et_new, "222222")
        type(a, R.id.et_confirm, "222222")
        click(a, R.id.btn_submit)
        // A wrong old password leaves the screen open, with the error on the old-password field.
        assertEquals("原密码错误", a.findViewById<EditText>(R.id.et_old).error)
        type(a, R.id.et_old, "111111")
        click(a, R.id.btn_submit)
        waitFor { a.isFinishing }
        assertEquals("222222", me().withdrawalPassword)
        // The button is clicked on the finishing activity and must still open the
        // forgotten-password screen.
        click(a, R.id.tv_right)
        assertEquals(BalanceForgotPasswordActivity::class.java.name, started(a)!!.component!!.className)
    }

    @Test
    fun forgottenPasswordIsResetWithACode() {
        val phone = login().phone
        val c = Robolectric.buildActivity(BalanceForgotPasswordActivity::class.java).setup()
        val a = c.get()
        // The phone field is filled in from the logged-in user.
        assertEquals(phone, text(a, R.id.edit_phone))
        click(a, R.id.btn_code)
        // The code button is disabled right after the click, before the server answers.
        assert(!a.findViewById<View>(R.id.btn_code).isEnabled)
        waitFor { lastToast() == "已发送验证码" }
        // The code is read from the test server, which records the last one sent to each phone.
        type(a, R.id.edit_code, server.lastCode(phone))
        type(a, R.id.edit_pwd_1, "666666")
        type(a, R.id.edit_pwd_2, "666666")
        click(a, R.id.btn_find)
        waitFor { a.isFinishing }
        assertEquals("666666", me().withdrawalPassword)
        c.countdownEndsWithTheScreen()
    }

    @Test
    fun billsFilterByTypeAndARowOpensItsDetail() {
        server.setBalance(withPassword("888888").phone, "50")
        withdraw("20")
        val a = Robolectric.buildActivity(BillActivity::class.java).setup().get()
        waitFor { list(a).adapter!!.itemCount == 1 }
        // The intent started by the row click is used to build the detail screen.
        list(a).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val d = Robolectric.buildActivity(BillDetailActivity::class.java, started(a)).setup().get()
        // The 20 withdrawal is listed as an expense of ¥20.
        assertEquals("支出" to "¥20", text(d, R.id.tv_type) to text(d, R.id.tv_money))
        click(a, R.id.layout_type)
        (dialog().getListAdapter() as PlainListDialogAdapter).itemClicked(3)
        waitFor { list(a).adapter!!.itemCount == 0 }
    }

    @Test
    fun vipPurchaseFailsAtThePayStandInAndTheUserStaysANonMember() {
        login()
        val a = Robolectric.buildActivity(UpgradeVipActivity::class.java).setup().get()
        click(a, R.id.btn_buy)
        (dialog().getListAdapter() as PlainListDialogAdapter).itemClicked(1)
        waitFor { lastToast() == "支付不可用" }
        assert(!a.isFinishing)
        assertEquals("0", me().membershipLevel)
    }
}
