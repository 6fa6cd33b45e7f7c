/*
 * Lists the user's bills, filtered by a transaction type chosen from a bottom sheet. The chosen
 * position becomes the type code that getBillList sends to BillPresenter. Each result replaces the
 * whole list, because there is no paging and load-more does nothing. Tapping a row opens
 * BillDetailActivity with that Bill as a serializable extra.
 */
package com.yt.xianxuan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.list.listItems
import com.yt.xianxuan.R
import com.yt.xianxuan.adapter.BillAdapter
import com.yt.xianxuan.base.BaseMvpListActivity
import com.yt.xianxuan.ext.setNewOrAddData
import com.yt.xianxuan.mvp.contract.BillContract
import com.yt.xianxuan.mvp.model.bean.Bill
import com.yt.xianxuan.mvp.presenter.BillPresenter
import kotlinx.android.synthetic.main.activity_bill.*

class BillActivity : BaseMvpListActivity<BillContract.View, BillContract.Presenter>(), BillContract.View {
    
    private var mAdapter = BillAdapter()
    
    var mTvType: TextView? = null
    // Type code sent with each request. An empty string is the "全部" (all) choice and is also the
    // start value.
    var type : String = ""
    override fun attachLayoutRes(): Int {
        return R.layout.activity_bill
    }
    
    override fun initData(savedInstanceState: Bundle?) {
    
    }
    
    override fun initView() {
        super.initView()
        tv_title.text = getString(R.string.my_bill)
        iv_back.setOnClickListener { finish() }
        recyclerView.adapter = mAdapter
        mTvType = findViewById(R.id.tv_type)
        layout_type.setOnClickListener {
            MaterialDialog(this, BottomSheet()).show {
                title(text = "请选择交易类型")
                listItems(items = mBillTypeList) {_,i,text->
                    mTvType?.text = text
                    // Maps the list position to the server code. Position 1 "收入" sends "1",
                    // position 2 "支出" sends "0", and position 3 "短信" sends "2". BillDetailActivity
                    // reads codes 0, 1 and 2 back to the same labels.
                    type = when(i){
                        0 ->{
                            ""
                        }
                        1 ->{
                            "1"
                        }
                        2 ->{
                            "0"
                        }
                        3->{
                            "2"
                        }
                        else -> type
                    }
                    // Reloads right away with the new filter. The label shown above is already
                    // updated.
                    getBillList()
                }
            }
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val bill = adapter.data[position] as Bill
            startActivity(Intent(this,BillDetailActivity::class.java).putExtra("bill",bill))
        }
    }
    // Set when the activity is built, so it is ready whenever the bottom sheet opens. The order
    // must match the positions handled in the when above.
    private val mBillTypeList: ArrayList<String> = arrayListOf("全部", "收入", "支出", "短信")
    
    fun getBillList() {
        // Shows the loading view before each request, including pull-to-refresh and filter
        // changes.
        mLayoutStatusView?.showLoading()
        mPresenter?.getBillList(type)
    }
    
    override fun start() {
        getBillList()
    }
    
    override fun createPresenter(): BillContract.Presenter = BillPresenter()
    
    override fun showBillList(data: List<Bill>) {
        // Always passes true, so every result replaces the rows. This matches the single request
        // per filter.
        mAdapter.setNewOrAddData(true, data)
        if (mAdapter.data.isEmpty()) {
            mLayoutStatusView?.showEmpty()
        } else {
            mLayoutStatusView?.showContent()
        }
    }
    
    // Pull-to-refresh reloads with the filter that is already selected.
    override fun onRefreshList() {
        getBillList()
    }
    
    override fun onLoadMoreList() {
    }
    
}
