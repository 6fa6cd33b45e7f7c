/*
 * Shows a centered dialog where the user picks a row range from a list and enters an email
 * address. showDialog sets maxSize before showing, and the list is built from it when the window
 * gains focus, in chunks of 2000 starting at 1. Export checks the address, dismisses, then passes
 * it with the selected range's start and end to the callback set by setEmailSend.
 */
package com.yt.xianxuan.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.Gravity
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.RegexUtils
import com.yt.xianxuan.R
import com.yt.xianxuan.adapter.ExportNumAdapter
import com.yt.xianxuan.ext.showToast
import com.yt.xianxuan.mvp.model.bean.ExportNum

class EmailDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    /**
     * Total row count to split into ranges. It must be set before the window first gains focus, as
     * showDialog does.
     */
    private var maxSize: Int = 0
    private val mAdapter = ExportNumAdapter()
   /**
    * Receives the email, start index and end index. It does nothing until setEmailSend replaces
    * it.
    */
   private var emailSend:(String,Int,Int)->Unit={email: String, start: Int, end: Int ->

   }

    fun setEmailSend(emailSend: (String, Int, Int) -> Unit) { this.emailSend = emailSend }
    companion object {
        fun showDialog(
            context: Context,
            maxSize: Int,
            cancelable: Boolean,
            cancelListener: DialogInterface.OnCancelListener?,
        ): EmailDialog {
            val dialog = EmailDialog(context, R.style.LoadingDialog)
            dialog.maxSize = maxSize
            dialog.setContentView(R.layout.dialog_email)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(cancelable)
            dialog.setOnCancelListener(cancelListener)
            val window = dialog.window
            val attributes = window?.attributes
            attributes?.gravity = Gravity.CENTER
            val dimAttributes = dialog.window?.attributes
            dimAttributes?.dimAmount = 0.2f
            dialog.window?.attributes = dimAttributes
            dialog.show()
            return dialog
        }
    }



    /**
     * Runs on every focus change, so the click listeners are reassigned and the range list is
     * rebuilt each time.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_export).setOnClickListener {
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_email).text.toString().trim())){
                showToast("请输入邮箱")
                return@setOnClickListener
            }
            // Only a well-formed address dismisses the dialog and reaches the callback. The
            // untrimmed text is what gets checked and passed on.
            if(RegexUtils.isEmail( findViewById<EditText>(R.id.et_email).text.toString())){
                dismiss()
            }else{
                showToast("请输入正确格式的邮箱")
                return@setOnClickListener
            }
            // The adapter's clickPosition is used as the index of the selected range.
            val exportNum = mAdapter.data[mAdapter.clickPosition]
            emailSend.invoke(findViewById<EditText>(R.id.et_email).text.toString(),exportNum.startIndex,exportNum.endIndex)
        }
        initAdapter()
    }
    private fun initAdapter(){

        val rcv_num = findViewById<MaxHeightRecyclerView>(R.id.rcv_num)
        rcv_num.adapter = mAdapter
        val rangeSize = 2000
        // For example, maxSize 4500 gives num 2 and remainder 500, which yields ranges 1–2000,
        // 2001–4000 and 4001–4500. A maxSize of 0 gives an empty list.
        val num = maxSize / rangeSize
        val remainder = maxSize % rangeSize
        val ranges = mutableListOf<ExportNum>()
        if (num > 0){
            for (index in 0 until num) {
                       val exportNum = ExportNum(
                           index * rangeSize + 1,
                           (index+ 1) * rangeSize
                       )
                       ranges.add(exportNum)
            }
        }
        if (remainder > 0){
            ranges.add(ExportNum(num * rangeSize + 1, maxSize))
        }
        mAdapter.setNewInstance(ranges)
        // Tapping a row records it as the selection and redraws every row.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mAdapter.clickPosition = position
            mAdapter.notifyDataSetChanged()
        }
    }
}
