/*
 * Offers a list that splits maxSize items into ranges of at most 2000 and passes the selected
 * range's first and last index to rangeSend when export is pressed. showDialog must set maxSize
 * before show, because onWindowFocusChanged builds the list from it when the window gains focus.
 * Row taps only record clickPosition in the adapter, and the cancel button just dismisses.
 */
package com.yt.xianxuan.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.widget.TextView
import com.yt.xianxuan.R
import com.yt.xianxuan.adapter.ExportNumAdapter
import com.yt.xianxuan.mvp.model.bean.ExportNum

open class SendSMSDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    private var mAdapter: ExportNumAdapter = ExportNumAdapter()
    /**
     * Protected so subclass factories can set it; zero yields an empty list.
     */
    protected var maxSize: Int = 0

    private var rangeSend: (startNum: Int, endNum: Int) -> Unit = { _: Int, _: Int -> }

    fun setRangeSend(rangeSend: (startNum: Int, endNum: Int) -> Unit) { this.rangeSend = rangeSend }

    companion object {
        fun showDialog(
            context: Context,
            maxSize: Int,
            cancelable: Boolean,
            cancelListener: DialogInterface.OnCancelListener?
        ): SendSMSDialog {


            val dialog = SendSMSDialog(context, R.style.LoadingDialog)
            dialog.maxSize = maxSize
            dialog.setContentView(R.layout.dialog_send_sms)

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
        // Export does not dismiss the dialog; closing it is left to rangeSend.
        findViewById<TextView>(R.id.tv_export).setOnClickListener {
            val exportNum = mAdapter.data[mAdapter.clickPosition]
            rangeSend(exportNum.startIndex, exportNum.endIndex)
        }
        initAdapter()
    }

    private fun initAdapter() {
        findViewById<MaxHeightRecyclerView>(R.id.rcv_num).adapter = mAdapter
        // Ranges are 1-based and inclusive: maxSize 4500 gives count 2 and remainder 500, hence
        // 1–2000, 2001–4000 and 4001–4500; an exact multiple of 2000 adds no partial range.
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
        // Redraws every row so the list reflects the new clickPosition.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mAdapter.clickPosition = position
            mAdapter.notifyDataSetChanged()
        }
    }


}
