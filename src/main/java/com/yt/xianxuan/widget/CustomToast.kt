/*
 * Wraps a Toast that shows a message inside the inflated toast_custom layout, centered on screen.
 * Each instance builds its view once in the constructor, and show() only displays it. The
 * two-argument constructor uses Toast.LENGTH_SHORT.
 */
package com.yt.xianxuan.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.yt.xianxuan.R

/**
 * 多功能Toast封装类
 */
class CustomToast {
    private var toast: Toast? = null
    private var textView: TextView? = null

    /**
     * 构造函数
     * @param context 上下文
     * @param message 提示内容
     * @param duration 提示时长
     */
    constructor(context: Context?, message: String, duration: Int) {
        toast = Toast(context)
        toast?.setDuration(duration)
        val view = View.inflate(context, R.layout.toast_custom, null)
        // The message goes into tv_prompt, so the layout must contain a TextView with that id.
        textView = view.findViewById(R.id.tv_prompt)
        textView?.text = message
        toast?.setView(view)
        toast?.setGravity(Gravity.CENTER, 0, 0)
    }

    constructor(context: Context?, message: String) : this(context, message, Toast.LENGTH_SHORT)

    /**
     * 显示Toast提示
     */
    fun show() {
        toast?.show()
    }
}
