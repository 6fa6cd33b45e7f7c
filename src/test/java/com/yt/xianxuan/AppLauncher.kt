/*
 * Launches the app in Robolectric against the replacement backend and prints the visible text tree
 * of each screen it reaches. start grants the phone permissions before the splash is built, so no
 * permission request holds it up. It then advances the main looper four seconds to finish the
 * countdown. Finally it builds whichever activity the splash started from that intent and dumps it
 * too. A showing dialog is dumped after its activity.
 */
package com.yt.xianxuan

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.yt.xianxuan.ui.activity.SplashActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The start: the replacement server, then the launcher activity under Robolectric; the user
 * allows the permissions it asks for, the splash counts down and opens the next screen. Prints
 * what each screen shows. Not a test (surefire skips it): mvn -B test -Dtest=AppLauncher
 */
class AppLauncher : AppTest() {
    @Test
    fun start() {
        println("=== replacement server at $baseUrl")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        show(splash)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        // When the splash starts nothing, the run ends after printing the splash.
        val next = started(splash) ?: return
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(next.component!!.className) as Class<Activity>
        show(Robolectric.buildActivity(cls, next).setup().get())
    }

    private fun show(activity: Activity) {
        idle()
        println("=== ${activity.javaClass.simpleName}")
        dump(activity.window.decorView, 1)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("=== dialog ${it.javaClass.simpleName}")
            dump(it.window!!.decorView, 1)
        }
    }

    private fun dump(v: View, depth: Int) {
        // A hidden view cuts off its whole subtree. Indentation grows by two spaces per level, and
        // only non-blank TextViews are printed.
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotBlank()) println("  ".repeat(depth) + v.text)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }
}
