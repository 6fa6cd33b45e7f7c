/*
 * Holds two unrelated helpers: one clears view references held by the input method manager, and
 * the other reads a process name from /proc.
 */
package com.yt.xianxuan.utils

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.lang.reflect.Field

/**
 * 功能：CommonUtils
 */
object CommonUtil {

    fun fixInputMethodManagerLeak(context: Context) {

        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // Fields are looked up by name through reflection; if a name is missing on this platform,
        // the lookup throws, the error is printed and the loop moves to the next name.
        val arr = arrayOf("mCurRootView", "mServedView", "mNextServedView")
        var f: Field?
        var obj_get: Any?
        for (i in arr.indices) {
            val param = arr[i]
            try {
                f = imm.javaClass.getDeclaredField(param)
                if (!f.isAccessible) {
                    f.isAccessible = true
                }
                obj_get = f.get(imm)
                if (obj_get != null && obj_get is View) {

                    val v_get = obj_get

                    // A field is set to null only when its view belongs to the given context; the
                    // first view from another context ends the loop, so later fields are not
                    // checked.
                    if (v_get.context === context) {
                        f.set(imm, null)
                    } else {
                        break
                    }
                }
            } catch (throwable: Throwable) {
                (throwable as java.lang.Throwable).printStackTrace()
            }

        }
    }

    fun getProcessName(pid: Int): String {
        var reader: BufferedReader? = null
        try {
            // cmdline holds the process's arguments separated by NUL bytes, so the first line read
            // is the name followed by NULs.
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            var processName = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                // The predicate it <= ' ' strips NULs as well as spaces and control characters
                // from both ends.
                processName = processName.trim { it <= ' ' }
            }
            return processName
        } catch (throwable: Throwable) {
            (throwable as java.lang.Throwable).printStackTrace()
        } finally {
            try {
                reader?.close()
            } catch (exception: IOException) {
                exception.printStackTrace()
            }
        }
        // Reached only when opening or reading failed; the error has been printed and an empty
        // string is returned.
        return ""
    }
}
