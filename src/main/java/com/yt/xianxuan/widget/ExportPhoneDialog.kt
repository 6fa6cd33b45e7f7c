package com.yt.xianxuan.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.widget.TextView
import com.yt.xianxuan.R
import com.yt.xianxuan.adapter.ExportNumAdapter
import com.yt.xianxuan.mvp.model.bean.ExportNum

class ExportPhoneDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    private var mAdapter: ExportNumAdapter = ExportNumAdapter()
    private var maxSize: Int = 0

    private var emailSend: (startNum: Int, endNum: Int) -> Unit = { _: Int, _: Int -> }

    fun setEmailSend(emailSend: (startNum: Int, endNum: Int) -> Unit) {
        this.emailSend = emailSend
    }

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

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_export).setOnClickListener {
            val exportNum = mAdapter.data[mAdapter.clickPosition]
            emailSend(exportNum.startIndex, exportNum.endIndex)
        }
        initAdapter()
    }

    private fun initAdapter() {
        findViewById<MaxHeightRecyclerView>(R.id.rcv_num).adapter = mAdapter
        // Inclusive 1-based chunks of 2000, as in SendSMSDialog.
        val count = maxSize / 2000
        val remainder = maxSize % 2000
        val list = mutableListOf<ExportNum>()
        for (index in 0 until count) {
            list.add(ExportNum(index * 2000 + 1, (index + 1) * 2000))
        }
        if (remainder > 0) {
            list.add(ExportNum(count * 2000 + 1, maxSize))
        }
        mAdapter.setNewInstance(list)
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.clickPosition = position
            mAdapter.notifyDataSetChanged()
        }
    }
}
