/*
 * Checks which screen the splash opens, with and without a stored login token. splashOpens grants
 * the permissions, optionally taps the countdown view to skip, then advances four seconds of
 * looper time. It returns the first started activity's class name and asserts no second start
 * followed. A skip that also let the countdown fire would therefore fail.
 */
package com.yt.xianxuan

import android.Manifest
import android.os.Looper
import android.view.View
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
        // login stores the token before the splash is built, which is what makes it choose
        // MainActivity.
        login()
        assertEquals(MainActivity::class.java.name, splashOpens(skip = true))
    }
}
