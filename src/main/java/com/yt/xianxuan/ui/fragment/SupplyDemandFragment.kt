/*
 * Shows a refreshable list of supply entries with an auto-playing image banner above it, acting as
 * the view for a presenter. initView sets up the list, the status view and the click handlers.
 * lazyLoad, also run on pull-to-refresh, shows the loading state and asks the presenter for the
 * first page and the banners. The presenter replies through showSupplyList and showBanner, which
 * fill the adapter or banner and switch the status view between empty and content.
 */
package com.yt.xianxuan.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.yt.xianxuan.R
import com.yt.xianxuan.adapter.SupplyInfoAdapter
import com.yt.xianxuan.base.BaseMvpFragment
import com.yt.xianxuan.ext.setNewOrAddData
import com.yt.xianxuan.mvp.contract.SupplyDemandContract
import com.yt.xianxuan.mvp.model.bean.Banner
import com.yt.xianxuan.mvp.model.bean.Dict
import com.yt.xianxuan.mvp.model.bean.SupplyInfo
import com.yt.xianxuan.mvp.presenter.SupplyDemandPresenter
import com.yt.xianxuan.ui.activity.NeedActivity
import com.yt.xianxuan.ui.activity.ProviderActivity
import com.yt.xianxuan.ui.activity.SupplyDetailActivity
import com.yt.xianxuan.ui.activity.Webview2Activity
import com.yt.xianxuan.utils.MarketUtils
import kotlinx.android.synthetic.main.fragment_supply_demand.*

/**
 * 功能：supply demand
 */
class SupplyDemandFragment : BaseMvpFragment<SupplyDemandContract.View, SupplyDemandContract.Presenter>(), SupplyDemandContract.View {

    // Created with the fragment and attached to the list in initView; the item click handler reads
    // entries back from its data.
    private val mAdapter = SupplyInfoAdapter()

    companion object {
        fun getInstance(): SupplyDemandFragment {
            return SupplyDemandFragment()
        }
    }

    override fun attachLayoutRes(): Int = R.layout.fragment_supply_demand

    override fun initView(view: View) {
        super.initView(view)

        // Assigned before any load, so the showLoading, showEmpty and showContent calls in
        // lazyLoad and showSupplyList have a status view to act on.
        mLayoutStatusView = multiple_status_view
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = mAdapter

        iv_supply.setOnClickListener {
            startActivity(Intent(requireActivity(), ProviderActivity::class.java))

        }
        iv_buy.setOnClickListener {
            startActivity(Intent(requireActivity(), NeedActivity::class.java))

        }
        // The tapped entry is passed whole as the "supply" extra, so SupplyInfo has to be a type
        // that putExtra accepts.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val info = adapter.data[position] as SupplyInfo
            startActivity(Intent(requireActivity(), SupplyDetailActivity::class.java).putExtra("supply", info))
        }
        // Refresh reruns the whole first load, banner request included; the spinner is stopped
        // only in showSupplyList.
        swipeRefreshLayout.setOnRefreshListener {
            lazyLoad()
        }

    }

    override fun lazyLoad() {
        mLayoutStatusView?.showLoading()
        // Always asks for page 0 with 10 entries, newest id first, filtered to status 1; nothing
        // here requests a later page.
        mPresenter?.getSupplyList(hashMapOf(
                "page" to 0, "size" to 10, "sort" to "id,desc", "status" to 1))
        initBanner()
    }

    override fun createPresenter(): SupplyDemandPresenter = SupplyDemandPresenter()

    override fun showBanner(data: MutableList<Banner>) {
        // An empty answer leaves the banner as it was, including its earlier click handler.
        if (data.isEmpty()) return
        val images = ArrayList<Any?>()
        val titles = ArrayList<String>()
        // Builds two parallel lists with one blank title per image, so both match data in length
        // and position.
        data.map {
            images.add(it.img)
            titles.add("")
        }
        banner.setDelegate { _, _, _, position ->
            // 无法打开应用市场时，在网页中打开链接
            val banner = data[position]
            // Tries to open the app market for a fixed package; the tapped banner's link is opened
            // in the web view only when that returns false.
            if (!MarketUtils.getTools().startMarket(context, "com.jiankang")) {
                startActivity(Intent(requireContext(), Webview2Activity::class.java).putExtra("link", banner.link))
            }
        }
        banner.setData(images, titles)
        banner.setAdapter { banner, itemView, model, position ->
            Glide.with(this).load(model).placeholder(R.mipmap.banner1).error(R.mipmap.banner1)
                    .centerCrop()
                    .dontAnimate().into(itemView as ImageView)
        }
    }

    private fun initBanner() {
        // Auto-play every 3000 ms is set before the banner request, so it is in place once
        // showBanner supplies images.
        banner.setAutoPlayAble(true)
        banner.setAutoPlayInterval(3000)
        mPresenter?.getBanner()
    }

    override fun showSupplyList(data: List<SupplyInfo>) {
        swipeRefreshLayout.isRefreshing = false
        // Called with true on every response; whether the list is empty is then read back from the
        // adapter's data, not from the incoming list.
        mAdapter.setNewOrAddData(true, data)
        if (mAdapter.data.isEmpty()) {
            mLayoutStatusView?.showEmpty()
        } else {
            mLayoutStatusView?.showContent()
        }
    }

    override fun showDeleteResult() {
    }

    override fun showDemandList(data: List<SupplyInfo>) {
    }

    override fun showDictDetail(data: MutableList<Dict>) {
    }
}
