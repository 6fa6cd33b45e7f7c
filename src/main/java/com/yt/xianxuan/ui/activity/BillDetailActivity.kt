/*
 * Shows one Bill passed in the "bill" intent extra. It turns the numeric type into a label and
 * fills the text views.
 */
package com.yt.xianxuan.ui.activity

import android.os.Bundle

import com.yt.xianxuan.R
import com.yt.xianxuan.base.BaseActivity
import com.yt.xianxuan.mvp.model.bean.Bill
import kotlinx.android.synthetic.main.activity_bill_detail.*

class BillDetailActivity : BaseActivity() {
    override fun attachLayoutRes(): Int {
        return R.layout.activity_bill_detail
    }
    
    override fun initData(savedInstanceState: Bundle?) {
    
    }
    
    override fun initView() {
        tv_title.text = "账单详情"
        iv_back.setOnClickListener { finish() }
    }
    
    override fun start() {
        val bill = intent.getSerializableExtra("bill") as Bill
        // 0, 1 and 2 map to the labels that BillActivity's filter sends for those codes. Any other
        // value shows "全部".
        val type = when(bill.type){
            0->{
                "支出"
            }
            1->{
                "收入"
            }
            2->{
                "短信"
            }
            else ->{
                "全部"
            }
        }
        tv_order_id.text = bill.orderId
        tv_merchant_id.text = bill.merchantId
        tv_type.text = type
        tv_user.text = bill.tokerUser.nickName
        // Adds the yuan sign to the front of the money value as given, with no formatting.
        tv_money.text = "¥"+bill.money
        tv_description.text = bill.describes
        tv_time.text = bill.createTime
    }
}
