package com.yt.xianxuan

import android.Manifest
import android.os.Looper
import android.view.View
import com.yt.xianxuan.base.IView
import com.yt.xianxuan.mvp.contract.LoginContract
import com.yt.xianxuan.mvp.contract.MainContract
import com.yt.xianxuan.mvp.model.bean.TokenResult
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.mvp.presenter.LoginPresenter
import com.yt.xianxuan.mvp.presenter.MainPresenter
import com.yt.xianxuan.ui.activity.LoginActivity
import com.yt.xianxuan.ui.activity.MainActivity
import com.yt.xianxuan.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class StartTest : AppTest() {

    /** The screen the splash opens, once, after its countdown or at once when [skip] taps 跳过. */
    private fun splashOpens(skip: Boolean = false): String? {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        if (skip) splash.findViewById<View>(R.id.tv_count_down).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        return started(splash)?.component?.className.also { assertNull("opened twice", started(splash)) }
    }

    @Test
    fun splashOpensLoginWithoutToken() {
        assertEquals(LoginActivity::class.java.name, splashOpens())
    }

    @Test
    fun splashOpensMainWithToken() {
        login()
        assertEquals(MainActivity::class.java.name, splashOpens(skip = true))
    }

    /** Records what ss hands to the view. */
    open class Recorder : IView {
        val calls = mutableListOf<String>()
        override fun showLoading() { calls += "loading" }
        override fun hideLoading() { calls += "hide" }
        override fun showError(errorMsg: String) { calls += "error:$errorMsg" }
        override fun showMsg(msg: String) { calls += "msg:$msg" }
    }

    @Test
    fun successHandsTheBodyToTheCallbackWithoutLoading() {
        val phone = login().phone
        val view = object : Recorder(), MainContract.View {
            override fun showPersonalInfo(user: User) { calls += "user:${user.phone}" }
        }
        MainPresenter().apply { attachView(view) }.getPersonalInfo(User(phone = phone))
        waitFor { view.calls.size == 2 }
        assertEquals(listOf("hide", "user:$phone"), view.calls)
    }

    @Test
    fun httpErrorReachesShowErrorAfterTheLoadingShows() {
        val phone = login().phone
        val view = object : Recorder(), LoginContract.View {
            override fun cancelSuccess() {}
            override fun loginSuccess(data: TokenResult) { calls += "success" }
            override fun loginFail(reason: String) {}
        }
        LoginPresenter().apply { attachView(view) }.login(mapOf("phone" to phone, "password" to "wrong"))
        waitFor { view.calls.size == 3 }
        assertEquals("loading", view.calls[0])
        assertEquals("hide", view.calls[1])
        assert(view.calls[2].startsWith("error:") && view.calls[2].length > 6) { view.calls[2] }
    }
}
