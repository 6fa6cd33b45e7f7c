/*
 * Screen for adding a follow-up visit to a record: the user picks a time, types content and
 * confirms, and the visit goes to the presenter. initView wires the back arrow, the right-hand
 * text view (used as the confirm button) and the time picker. start reads the record id that
 * addVisit later sends. The presenter drives showLoading, hideLoading and showAddResult; the other
 * view callbacks here do nothing.
 */
package com.yt.xianxuan.ui.activity

import android.icu.text.SimpleDateFormat
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.yt.xianxuan.R
import com.yt.xianxuan.base.BaseMvpActivity
import com.yt.xianxuan.mvp.contract.CustomDetailContract
import com.yt.xianxuan.mvp.model.bean.Visit
import com.yt.xianxuan.mvp.presenter.CustomDetailPresenter
import com.yt.xianxuan.widget.LoadingDialog
import java.util.Date
import org.feezu.liuli.timeselector.TimeSelector

class ReceiptActivity: BaseMvpActivity<CustomDetailContract.View, CustomDetailContract.Presenter>(), CustomDetailContract.View {

    /**
     * Created lazily on the first showLoading call and then reused for every later show and hide.
     */
    private var mDialog: LoadingDialog?=null
    private var recordId: String = ""

    override fun attachLayoutRes(): Int {
        return R.layout.activity_receipt
    }



    override fun initView() {
        super.initView()
        findViewById<ImageView>(R.id.iv_back)
            .setOnClickListener {
                finish()
            }
        findViewById<TextView>(R.id.tv_right)
            .setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.tv_right)
            .setText("确定")
        findViewById<TextView>(R.id.tv_right)
            .setOnClickListener {
                addVisit()
            }
        findViewById<TextView>(R.id.tv_time)
            .setOnClickListener {
                // A time from now until a year ahead can be chosen. The callback writes the chosen
                // text straight into tv_time.
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val startDate = simpleDateFormat.format(Date(System.currentTimeMillis()))
                // The end bound is now plus 365 × 24 × 3600 × 1000 = 31,536,000,000 ms. The 365L
                // keeps this product a Long, since it would overflow an Int.
                val selector =
                    TimeSelector(this,
                        { data -> findViewById<TextView>(R.id.tv_time).setText(data) },
                        startDate, simpleDateFormat.format(Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000)))
                selector.setMode(TimeSelector.MODE.YMDHM)
                selector.show()
            }
    }

    override fun start() {
        // When the intent carries no "id" extra, recordId stays an empty string, and addVisit still
        // sends that empty id.
        recordId = intent.getStringExtra("id") ?:""

    }

    override fun createPresenter(): CustomDetailContract.Presenter {
        return CustomDetailPresenter()
    }

    override fun showLoading() {
        if (mDialog==null){
            mDialog=LoadingDialog.showDialog(this,false,null)
        }
        // Returning here keeps show from being called again on a dialog that is already visible
        // when loading is requested twice.
        if (mDialog?.isShowing == true){
            return
        }
        mDialog?.show()
    }

    override fun hideLoading() {
        if (mDialog?.isShowing == true){
            mDialog?.dismiss()
        }
    }

    override fun showResult() {
    }

    private fun addVisit(){
        // The time is checked before the content, so when both are empty only the time message is
        // shown.
        if (TextUtils.isEmpty( findViewById<TextView>(R.id.tv_time).text.toString())){
            Toast.makeText(this,"请选择回访时间",Toast.LENGTH_SHORT).show()
            return
        }
        // The content is trimmed, so text made only of spaces is rejected just like an empty
        // field.
        if (TextUtils.isEmpty( findViewById<EditText>(R.id.et_content).text.toString().trim())){
            Toast.makeText(this,"请填写回访内容",Toast.LENGTH_SHORT).show()
            return
        }
        // The content is sent trimmed, while the time goes as the exact text the picker wrote into
        // tv_time.
        mPresenter?.addVisit(Visit("",recordId,findViewById<EditText>(R.id.et_content).text.toString().trim(),
            findViewById<TextView>(R.id.tv_time).text.toString(),"0"))
    }

    override fun initData(savedInstanceState: Bundle?) {
    }


    override fun showDeleteResult() {
    }

    override fun showDeleteRecord() {
    }

    /**
     * This runs only after the presenter reports a successful add. It shows a toast and then
     * closes the screen.
     */
    override fun showAddResult() {
        Toast.makeText(this,"添加成功",Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun showUpdateResult() {
    }

    override fun showVisitList(data: List<Visit>) {
    }
}
