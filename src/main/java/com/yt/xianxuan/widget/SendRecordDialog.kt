/*
 * Reuses SendSMSDialog's range list, export and cancel handling with the dialog_send_record
 * layout, which must contain the same view ids that the inherited focus handler looks up.
 */
package com.yt.xianxuan.widget

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import com.yt.xianxuan.R

/** SendSMSDialog's range picker, titled for saving the rows as a collection record. */
class SendRecordDialog(context: Context, themeResId: Int) : SendSMSDialog(context, themeResId) {

    companion object {
        fun showDialog(
            context: Context,
            maxSize: Int,
            cancelable: Boolean,
            cancelListener: DialogInterface.OnCancelListener?
        ): SendRecordDialog {
            val dialog = SendRecordDialog(context, R.style.LoadingDialog)
            // Must be set before show, since the first focus change builds the ranges from
            // maxSize.
            dialog.maxSize = maxSize
            dialog.setContentView(R.layout.dialog_send_record)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(cancelable)
            dialog.setOnCancelListener(cancelListener)
            val lp = dialog.window?.attributes
            lp?.gravity = Gravity.CENTER
            lp?.dimAmount = 0.2f
            dialog.window?.attributes = lp
            dialog.show()
            return dialog
        }
    }
}
