/*
 * Base class for Robolectric tests that drive the app against an in-process backend. The companion
 * starts the server on first touch of baseUrl and publishes it as the api.base.url system
 * property, so every test class in the JVM shares one server. Helpers let a test pump the main
 * looper, poll for asynchronous answers, read the latest toast and make unique phone numbers. They
 * also log in by calling the server directly with OkHttp before any screen is opened.
 */
package com.yt.xianxuan

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.google.gson.Gson
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DoubleUtils
import com.yt.xianxuan.base.BaseMvpListActivity
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.server.BackendServer
import com.yt.xianxuan.utils.Preference
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger

/** Runs the app against the replacement server, started once per JVM. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val baseUrl: String by lazy { BackendServer.start().also { System.setProperty("api.base.url", it) } }
        /**
         * Seeded from the clock, so runs started at different times draw different numbers; each
         * call adds one.
         */
        private val seq = AtomicInteger((System.currentTimeMillis() % 1000000).toInt() * 10)
        private val http = OkHttpClient()
    }

    /**
     * Reading baseUrl first ensures the server has been started before BackendServer.get() is
     * asked for it.
     */
    val server: BackendServer get() = baseUrl.let { BackendServer.get() }

    @Before
    fun pointAppAtServer() {
        // Touching the lazy value starts the server and sets the property before the test builds
        // any activity that reads it.
        baseUrl
        // Libraries keep the first test's Application in statics: hand them this test's one.
        Glide.tearDown()
        Utils.init(RuntimeEnvironment.getApplication())
    }

    /** Lets requests still in flight answer into this test, not the next one. */
    @After
    fun settle() {
        Thread.sleep(300)
        idle()
    }

    /**
     * Keeps the last eight digits of the counter, zero-padded after 139, so the result is always
     * eleven digits: counter 123456789 gives 13923456789.
     */
    fun newPhone() = "139%08d".format(seq.incrementAndGet() % 100000000)

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun waitFor(what: String = "condition", cond: () -> Boolean) {
        // Polls for up to ten seconds of wall time. Queued main-looper work runs before each
        // check, so callbacks posted from network threads are delivered. The 20 ms sleep lets
        // those threads make progress.
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            idle()
            if (cond()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /**
     * Custom toasts keep their text in tv_prompt; plain ones fall back to Robolectric's recorded
     * text. Null means no toast has been shown.
     */
    fun lastToast(): String? = ShadowToast.getLatestToast()?.let {
        it.view?.findViewById<TextView>(R.id.tv_prompt)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
    }

    /** Asks [a]'s list for its next page (empty here) and waits for the answer. */
    fun loadMore(a: BaseMvpListActivity<*, *>) {
        a.getOnRequestLoadMoreListener().onLoadMore()
        waitFor("next page") { (a.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>).loadMoreModule.loadMoreStatus == LoadMoreStatus.End }
    }

    /** After a load-more, [change] happens and the screen comes back to the front, as from a detail screen. */
    fun <A : BaseMvpListActivity<*, *>> ActivityController<A>.backAfterLoadMore(change: () -> Unit): A {
        loadMore(get())
        change()
        return pause().resume().get()
    }

    /** The code button stays off while the countdown runs, and the countdown ends with its screen. */
    fun ActivityController<*>.countdownEndsWithTheScreen() {
        val button = get().findViewById<TextView>(R.id.btn_code)
        assert(!button.isEnabled)
        val label = button.text.toString()
        pause().stop().destroy()
        // 61 seconds of looper time outlasts a one-minute countdown. An unchanged label shows the
        // destroyed screen no longer ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals(label, button.text.toString())
    }

    /** An image as the picker hands it back, compressed into a file of its own. */
    fun image() = File.createTempFile("img", ".png").let { LocalMedia().apply { path = it.path; compressPath = it.path; width = 1; height = 1 } }

    /** PictureSelector drops a tap within 600 ms of the last one, on a clock Robolectric restarts per test. */
    fun allowPickerTap() = DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, -600000)

    fun started(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    private fun post(path: String, json: String, token: String = ""): String {
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
        // Calls without a token still send the Authorization header, with an empty value. A
        // non-2xx answer fails the test with the server's body.
        http.newCall(Request.Builder().url(baseUrl + path).header("Authorization", token).post(body).build()).execute().use {
            val text = it.body()!!.string()
            if (!it.isSuccessful) fail("$path: $text")
            return text
        }
    }

    /** Registers and logs in through the server, keeping what the app's login keeps. */
    fun login(phone: String = newPhone(), password: String = "123456"): User {
        // The server records the code it sends, so lastCode can read it back. Registering needs
        // that code and the password twice.
        post("api/tokerUser/web/sendVerification", JSON.toJSONString(mapOf("phone" to phone)))
        post("api/tokerUser/register", JSON.toJSONString(mapOf("phone" to phone, "code" to server.lastCode(phone),
                "password" to password, "passwords" to password)))
        val token = JSON.parseObject(post("api/tokerUser/web/login",
                JSON.toJSONString(mapOf("phone" to phone, "password" to password)))).getString("token")
        val json = post("api/web/info", JSON.toJSONString(mapOf("phone" to phone)), token)
        val user = Gson().fromJson(json, User::class.java)
        // commit writes synchronously, so the values are in place before the test opens a screen
        // that reads them.
        Preference.prefs().edit().putString("token", token).putString("phone_key", phone)
                .putString("user", json).putString("userID", user.id.toString()).commit()
        return user
    }
}
