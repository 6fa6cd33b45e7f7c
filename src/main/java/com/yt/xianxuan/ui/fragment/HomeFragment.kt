/*
 * Runs the home tab: a banner carousel, a first page of supplies, shortcut tiles and an
 * unread-message badge. lazyLoad sends all the presenter requests at once. Each answer comes back
 * through its own show method, so the sections fill independently and in any order. Besides
 * drawing, the fragment caches the user and four dictionary-driven version values in
 * SharedPreferences through Preference delegates, where MineFragment and CreateTemplateActivity
 * read the user back.
 */
package com.yt.xianxuan.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.yt.xianxuan.R
import com.yt.xianxuan.adapter.SupplyInfoAdapter
import com.yt.xianxuan.base.BaseMvpFragment
import com.yt.xianxuan.event.TabSwitch
import com.yt.xianxuan.ext.setNewOrAddData
import com.yt.xianxuan.mvp.contract.HomeContract
import com.yt.xianxuan.mvp.model.bean.Banner
import com.yt.xianxuan.mvp.model.bean.Dict
import com.yt.xianxuan.mvp.model.bean.Message
import com.yt.xianxuan.mvp.model.bean.SupplyInfo
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.mvp.presenter.HomePresenter
import com.yt.xianxuan.ui.activity.CompanyDirActivity
import com.yt.xianxuan.ui.activity.CountryCompanyActivity
import com.yt.xianxuan.ui.activity.MessageActivity
import com.yt.xianxuan.ui.activity.RegionSourceActivity
import com.yt.xianxuan.ui.activity.SupplyDetailActivity
import com.yt.xianxuan.ui.activity.Webview2Activity
import com.yt.xianxuan.utils.Preference
import kotlinx.android.synthetic.main.fragment_home.*
import org.greenrobot.eventbus.EventBus

/**
 * 首页
 */
class HomeFragment : BaseMvpFragment<HomeContract.View, HomeContract.Presenter>(), HomeContract.View {

    private val mAdapter = SupplyInfoAdapter()
    private var localUser: String by Preference("user", "")
    private var userID: String by Preference("userID", "")
    private var phone: String by Preference("phone_key", "")
    /**
     * Keeps this default until showVersionNumberApple stores a value from the server.
     */
    private var versionNumberApple: String by Preference("version_number_apple", "115")
    private var downloadUrl: String by Preference("download_url", "")
    private var versionUpdateDescription: String by Preference("version_update_description", "")
    private var isForceUpgrade: String by Preference("is_force_upgrade", "")

    override fun attachLayoutRes(): Int = R.layout.fragment_home

    override fun createPresenter(): HomeContract.Presenter = HomePresenter()

    override fun initView(view: View) {
        super.initView(view)
        mLayoutStatusView = multiple_status_view
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = mAdapter
        // adapter.data holds the SupplyInfo items that showSupplyList put there, so the cast
        // matches them.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            startActivity(Intent(requireActivity(), SupplyDetailActivity::class.java).putExtra("supply", adapter.data[position] as SupplyInfo))
        }
        iv_message.setOnClickListener { open(MessageActivity::class.java) }
        et_search.setOnClickListener { open(CountryCompanyActivity::class.java) }
        rl_country_company.setOnClickListener { open(CountryCompanyActivity::class.java) }
        rl_region_source.setOnClickListener { open(RegionSourceActivity::class.java) }
        rl_company_dir.setOnClickListener { open(CompanyDirActivity::class.java) }
        // 更多供应：切换到供需标签
        tv_more_supply.setOnClickListener { EventBus.getDefault().post(TabSwitch(1)) }
    }

    /**
     * Starts the given activity with no extras.
     */
    private fun open(cls: Class<*>) = startActivity(Intent(requireActivity(), cls))

    override fun lazyLoad() {
        // The status view stays in the loading state until showSupplyList switches it to content
        // or empty; the banner and profile answers never change it.
        mLayoutStatusView?.showLoading()
        banner.setAutoPlayAble(true)
        banner.setAutoPlayInterval(3000)
        mPresenter?.getBanner()
        // Asks for page 0 of 10 rows, newest id first, with status 1; no further pages are ever
        // requested.
        mPresenter?.getSupplyList(hashMapOf("page" to 0, "size" to 10, "sort" to "id,desc", "status" to 1))
        // The query carries only the phone stored at login.
        mPresenter?.getPersonalInfo(User(phone = phone))
        mPresenter?.getVersionNumberApple()
        mPresenter?.getDownloadUrl()
        mPresenter?.getVersionUpdateDescription()
        mPresenter?.getIsForceUpgrade()
    }

    // 每次回到首页刷新未读消息
    override fun onResume() {
        super.onResume()
        mPresenter?.getMessageList()
    }

    override fun showBanner(data: List<Banner>) {
        // With an empty list the banner gets no data and no click handler.
        if (data.isEmpty()) return
        // The delegate keeps this list, so a click at position p opens data[p].link.
        banner.setDelegate { _, _, _, position ->
            startActivity(Intent(requireContext(), Webview2Activity::class.java).putExtra("link", data[position].link))
        }
        // Blank tips, one for each image, keep the two lists the same length.
        banner.setData(data.map { it.img }, data.map { "" })
        banner.setAdapter { _, itemView, model, _ ->
            Glide.with(this).load(model).placeholder(R.mipmap.banner1).error(R.mipmap.banner1)
                .centerCrop().dontAnimate().into(itemView as ImageView)
        }
    }

    override fun showMessageList(response: List<Message>) {
        // Counts messages whose status is the string "0"; for example, three such messages show
        // "3", and none hides the badge.
        val unread = response.count { it.status == "0" }
        tv_unread.text = unread.toString()
        tv_unread.visibility = if (unread > 0) View.VISIBLE else View.GONE
    }

    override fun showSupplyList(data: List<SupplyInfo>) {
        // Passing true replaces the list, which suits the single-page request.
        mAdapter.setNewOrAddData(true, data)
        if (mAdapter.data.isEmpty()) {
            mLayoutStatusView?.showEmpty()
        } else {
            mLayoutStatusView?.showContent()
        }
    }

    override fun showPersonalInfo(user: User) {
        // Cached as fastjson text, which MineFragment and CreateTemplateActivity parse back with
        // Gson; the id is also stored on its own under "userID".
        localUser = JSON.toJSON(user).toString()
        userID = user.id.toString()
    }

    // 版本信息取字典第一项的label，供设置页和升级弹窗读取
    override fun showVersionNumberApple(data: List<Dict>) {
        if (data.isNotEmpty()) versionNumberApple = data[0].label
    }

    override fun showDownloadUrl(data: List<Dict>) {
        if (data.isNotEmpty()) downloadUrl = data[0].label
    }

    override fun showVersionUpdateDescription(data: List<Dict>) {
        if (data.isNotEmpty()) versionUpdateDescription = data[0].label
    }

    override fun showIsForceUpgrade(data: List<Dict>) {
        if (data.isNotEmpty()) isForceUpgrade = data[0].label
    }
}
