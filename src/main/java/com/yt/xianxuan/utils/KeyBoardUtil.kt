/*
 * Helps dismiss the soft keyboard. One method tests whether a touch falls outside an EditText, and
 * the other asks the input method service to hide the keyboard for a view's window.
 */
package com.yt.xianxuan.utils

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * @desc 键盘工具类
 */
object KeyBoardUtil {
    fun isHideKeyboard(view: View?, event: MotionEvent): Boolean {
        if (view != null && view is EditText) {
            val l = intArrayOf(0, 0)
            view.getLocationInWindow(l)
            val left: Int = l[0]
            val top: Int = l[1]
            val bottom = top + view.height
            val right: Int = left + view.width
            // The bounds are strict, so a touch exactly on an edge counts as outside. For example,
            // with left 100 and width 200, x 150 gives false and x 100 gives true.
            return !(event.x > left && event.x < right
                    && event.y > top && event.y < bottom)
        }
        // A null view or a view that is not an EditText never asks to hide the keyboard.
        return false
    }

    /**
     * 隐藏键盘
     *
     * @param context
     * @param view    当前具有焦点的View
     */
    fun hideKeyBoard(context: Context, view: View?) {
        val manager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }
}
