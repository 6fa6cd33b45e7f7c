/*
 * Asks for an account code and a holder name, passes both to withDrawListener, then closes itself.
 * showDialog builds and shows the centered dialog and returns it so the caller can set
 * withDrawListener; until then, the default lambda ignores the input. The button handlers are
 * bound when the window gains focus.
 */
package com.yt.xianxuan.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.Gravity
import android.widget.EditText
import android.widget.TextView
import com.yt.xianxuan.R
import com.yt.xianxuan.ext.showToast

class WithDrawZfbDialog (context: Context, themeResId: Int) : Dialog(context, themeResId) {
    var withDrawListener: ((String,String) -> Unit) = { _, _ ->}

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        // The account field is checked before the name, so only the first empty field is reported.
        // Both values are trimmed before they reach the callback, and the dialog dismisses right
        // after the callback returns.
        findViewById<TextView>(R.id.tv_export).setOnClickListener {
            if(TextUtils.isEmpty(findViewById<EditText>(R.id.et_code).text.toString().trim())){
                showToast("请输入支付宝账号")
                return@setOnClickListener
            }

            if(TextUtils.isEmpty(findViewById<EditText>(R.id.et_name).text.toString().trim())){
                showToast("请输入账号姓名")
                return@setOnClickListener
            }

            withDrawListener.invoke(findViewById<EditText>(R.id.et_code).text.toString().trim(), findViewById<EditText>(R.id.et_name).text.toString().trim())
            dismiss()

        }


    }

    companion object {
        fun showDialog(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?): WithDrawZfbDialog {
            val dialog = WithDrawZfbDialog(context, R.style.LoadingDialog)
            dialog.setContentView(R.layout.dialog_zfb_withdraw)
            // Touching outside never closes the dialog. The cancelable flag governs the back key,
            // and cancelling that way calls cancelListener.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(cancelable)
            dialog.setOnCancelListener(cancelListener)
            dialog.window?.attributes?.gravity = Gravity.CENTER
            dialog.window?.attributes?.dimAmount = 0.2f
            dialog.window?.attributes = dialog.window?.attributes
            dialog.show()
            return dialog
        }
    }
}
