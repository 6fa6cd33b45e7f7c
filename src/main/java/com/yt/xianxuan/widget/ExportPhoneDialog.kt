/*
 * A factory builds, styles and shows the dialog in one call, then returns it to the caller.
 */
package com.yt.xianxuan.widget

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import com.yt.xianxuan.R

/** SendSMSDialog's range picker, titled for the export to the phone's contacts. */
class ExportPhoneDialog(context: Context, themeResId: Int) : SendSMSDialog(context, themeResId) {

    companion object {
        fun showDialog(
            context: Context,
            maxSize: Int,
            cancelable: Boolean,
            cancelListener: DialogInterface.OnCancelListener?
        ): ExportPhoneDialog {
            val dialog = ExportPhoneDialog(context, R.style.LoadingDialog)
            dialog.maxSize = maxSize
            dialog.setContentView(R.layout.dialog_export_phone)
            // Touching outside never closes it; Back cancels it only when cancelable is true.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(cancelable)
            dialog.setOnCancelListener(cancelListener)
            // The window attributes are edited and set back so that the centred position and light
            // 0.2 dim take effect.
            val lp = dialog.window?.attributes
            lp?.gravity = Gravity.CENTER
            lp?.dimAmount = 0.2f
            dialog.window?.attributes = lp
            dialog.show()
            return dialog
        }
    }
}
