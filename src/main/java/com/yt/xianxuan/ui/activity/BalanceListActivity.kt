/*
 * Shows the signed-in user's withdrawal records as a paged list. Paging state (pageNum, pageSize)
 * and the refresh and load-more hooks come from BaseMvpListActivity. Each callback reads the
 * stored user, builds the same query map and asks WithDrawListPresenter for one page. The page
 * comes back through showList, which replaces or appends the rows. onResume calls refresh() on
 * every return to the screen, so the list is reloaded each time.
 */
package com.yt.xianxuan.ui.activity

import android.os.Bundle

import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.yt.xianxuan.R
import com.yt.xianxuan.adapter.WithDrawAdapter
import com.yt.xianxuan.base.BaseMvpListActivity
import com.yt.xianxuan.ext.setNewOrAddData
import com.yt.xianxuan.mvp.contract.WithDrawListContract
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.mvp.model.bean.WithDraw
import com.yt.xianxuan.mvp.presenter.WithDrawListPresenter
import com.yt.xianxuan.utils.Preference
import com.yt.xianxuan.widget.LoadingDialog
import kotlinx.android.synthetic.main.activity_balance_list.*

class BalanceListActivity : BaseMvpListActivity<WithDrawListContract.View, WithDrawListContract.Presenter>(), WithDrawListContract.View {
    
    // JSON of the signed-in user, kept under the "user" preference key. An empty value means no
    // user is stored, and then no request is made.
    private var localUser: String by Preference("user", "")
    // Built on first use and then reused, so each later showLoading only shows the same dialog
    // again.
    private var mDialog: LoadingDialog? = null
    
    
    private var mAdapter = WithDrawAdapter()
    override fun attachLayoutRes(): Int {
        return R.layout.activity_balance_list
    }
    
    override fun initData(savedInstanceState: Bundle?) {
    
    }
    
    override fun start() {
        tv_title.text = "提现记录"
        iv_back.setOnClickListener { finish() }
        recyclerView.adapter = mAdapter
        mAdapter.loadMoreModule.setOnLoadMoreListener(onRequestLoadMoreListener)
        // With this off, load-more does not fire when the first page is too short to fill the
        // screen.
        mAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
    
    }
    
    override fun showDecoration(): Boolean = false
    
    
    override fun showLoading() {
        if (mDialog == null) {
            mDialog = LoadingDialog.showDialog(this, "加载中", false, null)
        }
        // Stops a second show() when several requests overlap.
        if (mDialog?.isShowing == true) {
            return
        }
        mDialog?.show()
    }
    
    
    override fun hideLoading() {
        if (mDialog?.isShowing == true) {
            mDialog?.dismiss()
        }
    }
    
    override fun onResume() {
        super.onResume()
        refresh()
    }
    
    override fun createPresenter(): WithDrawListContract.Presenter = WithDrawListPresenter()
    
    override fun showList(data: List<WithDraw>) {
        // Page 0 is the answer to a pull-to-refresh or to the reload in onResume, so the spinner
        // stops and the old rows are replaced. Any later page is added below them.
        if (pageNum == 0) {
            swipeRefreshLayout.isRefreshing = false
        }
        mAdapter.setNewOrAddData(pageNum == 0, data)
        // The empty view depends on the adapter's whole list, not on this page alone. An empty
        // later page still shows content when earlier rows exist.
        if (mAdapter.data.isEmpty()) {
            mLayoutStatusView?.showEmpty()
        } else {
            mLayoutStatusView?.showContent()
        }
    }
    
    override fun onRefreshList() {
        val type = object : TypeToken<User>() {}.type
        // Gson gives null for an empty string, so the method returns without a request when no
        // user is stored.
        val user: User = Gson().fromJson(localUser, type) ?: return
        var map = HashMap<String, Any>()
        map["userId"] = user.id
        // Sorts by id, highest first, so the newest records come first.
        map["sort"] = "id,desc"
        map["page"] = pageNum
        map["size"] = pageSize
        mPresenter?.withDrawList(map)
    }
    
    // Builds the same query as onRefreshList. Only the pageNum set by the base class makes it a
    // different page.
    override fun onLoadMoreList() {
        val type = object : TypeToken<User>() {}.type
        val user: User = Gson().fromJson(localUser, type) ?: return
        var map = HashMap<String, Any>()
        map["userId"] = user.id
        map["sort"] = "id,desc"
        map["page"] = pageNum
        map["size"] = pageSize
        mPresenter?.withDrawList(map)
    }
    
    
}
