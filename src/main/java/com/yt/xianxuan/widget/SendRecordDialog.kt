package com.yt.xianxuan.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.widget.TextView
import com.yt.xianxuan.R
import com.yt.xianxuan.adapter.ExportNumAdapter
import com.yt.xianxuan.mvp.model.bean.ExportNum

class SendRecordDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    private var mAdapter: ExportNumAdapter = ExportNumAdapter()
    private var maxSize: Int = 0

    private var rangeSend: (startNum: Int, endNum: Int) -> Unit = { _: Int, _: Int -> }

    fun setRangeSend(rangeSend: (startNum: Int, endNum: Int) -> Unit) { this.rangeSend = rangeSend }

    companion object {
        fun showDialog(
            context: Context,
            maxSize: Int,
            cancelable: Boolean,
            cancelListener: DialogInterface.OnCancelListener?
        ): SendRecordDialog {


            val dialog = SendRecordDialog(context, R.style.LoadingDialog)
            // Must be set before show(), because initAdapter reads it once the window gains focus.
            dialog.maxSize = maxSize
            dialog.setContentView(R.layout.dialog_send_record)

            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(cancelable)
            dialog.setOnCancelListener(cancelListener)


            val dialogWindow = dialog.window
            val lp = dialogWindow?.attributes
            lp?.gravity = Gravity.CENTER
            lp?.dimAmount = 0.2f
            dialogWindow?.attributes = lp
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
            // Sends the range at the row last chosen through the item click listener.
            val exportNum = mAdapter.data[mAdapter.clickPosition]
            rangeSend(exportNum.startIndex, exportNum.endIndex)
        }
        // Rebuilds the ranges on each focus change; setNewInstance replaces the old list, not
        // appends to it.
        initAdapter()
    }

    private fun initAdapter() {
        findViewById<MaxHeightRecyclerView>(R.id.rcv_num).adapter = mAdapter
        // Splits 1..maxSize into 1-based inclusive blocks of 2000. For example, 4500 gives 1–2000,
        // 2001–4000 and 4001–4500. A maxSize of 0 gives an empty list.
        val count = maxSize / 2000
        val remainder = maxSize % 2000
        val list = mutableListOf<ExportNum>()
        if (count > 0) {
            for (index in 0 until count) {
                list.add(ExportNum(index * 2000 + 1, (index + 1) * 2000))
            }
        }
        if (remainder > 0) {
            list.add(ExportNum(count * 2000 + 1, maxSize))
        }
        mAdapter.setNewInstance(list)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mAdapter.clickPosition = position
            // Rebinds every row after clickPosition changes.
            mAdapter.notifyDataSetChanged()
        }
    }


}
