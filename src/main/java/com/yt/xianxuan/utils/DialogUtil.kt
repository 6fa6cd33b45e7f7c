/*
 * Builds the app's dialogs: a prompt with a confirm button and an optional cancel button, and a
 * plain progress dialog. The prompt hides the status and navigation bars through hideBottomUIMenu
 * before its layout is set. Each dialog is returned without being shown, so the caller decides
 * when to call show().
 */
package com.yt.xianxuan.utils

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.yt.xianxuan.R

object DialogUtil {
    /**
     * 提醒dialog
     */
    fun remindDialog(context: Context?, tip: String, cancelTxt: String, confirmTxt: String, showCancel: Boolean, onConfirmed:()-> Unit = {}): Dialog {
        // A null context throws NullPointerException here, even though the parameter type allows
        // null.
        val dlg = Dialog(context!!)
        hideBottomUIMenu(dlg)
        val view = View.inflate(context, R.layout.common_dialog, null)
        // Taps outside the dialog are ignored, so when showCancel is false the confirm button is
        // the only control this code wires to dismiss it.
        dlg.setCanceledOnTouchOutside(false)
        val window = dlg.window
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val title = view.findViewById<TextView>(R.id.tvTitle)
        title.text = tip

        val cancel = view.findViewById<TextView>(R.id.cancel)
        cancel.text = cancelTxt
        if (showCancel) {
            cancel.visibility = View.VISIBLE
            cancel.setOnClickListener { dlg.dismiss() }
        } else {
            cancel.visibility = View.GONE
        }
        val confirm = view.findViewById<TextView>(R.id.confirm)
        confirm.text = confirmTxt
        confirm.setOnClickListener {
            // The dialog is dismissed before onConfirmed runs, and the default callback does
            // nothing.
            dlg.dismiss()
            onConfirmed()

        }
        dlg.setContentView(view)
        return dlg
    }

    /*隐藏系统状态栏和导航栏*/
    fun hideBottomUIMenu(dialog: Dialog) {
        val window = dialog.window
        val decorView = window!!.decorView
        // With immersive sticky, a swipe shows the bars for a short time and they then hide again.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

    }

    fun getWaitDialog(context: Context, message: String): ProgressDialog {
        val dialog = ProgressDialog(context)
        // An empty message leaves the dialog with no message text.
        if (!TextUtils.isEmpty(message)) {
            dialog.setMessage(message)
        }
        return dialog
    }


}
