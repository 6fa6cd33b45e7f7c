/*
 * Collects an email address in a centered dialog and passes it to the caller through exportEmail
 * once it passes two checks. showDialog builds, styles and shows the dialog in one call. The
 * caller then sets exportEmail on the returned instance; until that happens, the default no-op
 * swallows the address. Button handlers are attached when the window gains focus, not at
 * construction.
 */
package com.yt.xianxuan.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.Gravity
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.RegexUtils
import com.yt.xianxuan.R
import com.yt.xianxuan.ext.showToast

class TemplateExportDialog : Dialog {

    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    var exportEmail: ((email: String) -> Unit) = {}

    /**
     * This runs after showDialog has set the content view and shown the dialog, so the views
     * already exist. Each later focus change rebinds the same handlers.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        // Whitespace-only input is rejected first, and then the text must pass RegexUtils.isEmail.
        // On success the dialog stays open, and the callback gets the text as typed. Only the
        // cancel button dismisses.
        findViewById<TextView>(R.id.tv_export).setOnClickListener {
            if(TextUtils.isEmpty(findViewById<EditText>(R.id.et_email).text.toString().trim())){
                showToast("请输入邮箱")
                return@setOnClickListener
            }

            if (RegexUtils.isEmail(findViewById<EditText>(R.id.et_email).text.toString())) {
                showToast("发送中，请10秒后查收")
                exportEmail.invoke(findViewById<EditText>(R.id.et_email).text.toString())
            } else {
                showToast("请输入正确格式的邮箱")
            }
        }

    }


    companion object {
        fun showDialog(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?): TemplateExportDialog {
            val dialog = TemplateExportDialog(context, R.style.LoadingDialog)
            dialog.setContentView(R.layout.dialog_update_template)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(cancelable)
            dialog.setOnCancelListener(cancelListener)
            val win: Window? = dialog.window
            win?.attributes?.gravity = Gravity.CENTER
            dialog.window?.attributes?.dimAmount = 0.2f
            dialog.window?.attributes = dialog.window?.attributes
            dialog.show()
            return dialog
        }
    }
}
