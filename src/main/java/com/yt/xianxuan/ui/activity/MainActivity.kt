/*
 * Hosts the main tab screen: a ViewPager filled by ViewPagerAdapter is bound to a bottom bar, and
 * each tab position gets its own status-bar style through setStatusBar. Tabs change either when
 * the user taps the bar or when a TabSwitch event arrives from EventBus. start asks the presenter
 * for the profile by the stored phone, and showPersonalInfo saves the returned user as JSON, keeps
 * its id and passes that id to AppLog.
 */
package com.yt.xianxuan.ui.activity

import android.os.Bundle

import com.alibaba.fastjson.JSON
import com.amap.api.maps.MapsInitializer
import com.bytedance.applog.AppLog
import com.chaychan.library.BottomBarItem
import com.yt.xianxuan.R
import com.yt.xianxuan.adapter.ViewPagerAdapter
import com.yt.xianxuan.base.BaseMvpActivity
import com.yt.xianxuan.event.TabSwitch
import com.yt.xianxuan.mvp.contract.MainContract
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.mvp.presenter.MainPresenter
import com.yt.xianxuan.utils.Preference
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX

import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe

@Suppress("NAME_SHADOWING")
class MainActivity : BaseMvpActivity<MainContract.View, MainContract.Presenter>(),MainContract.View {

    /**
     * These three properties read and write through Preference under the keys shown, defaulting to
     * an empty string; only showPersonalInfo writes localUser and userID.
     */
    private var localUser: String by Preference("user", "")
    private var userID: String by Preference("userID", "")
    private var phone: String by Preference("phone_key", "")


    override fun initData(savedInstanceState: Bundle?) {
        privacyCompliance()
    }

    /**
     * 合规使用说明
     **/
    private fun privacyCompliance() {
        // Tells the AMap SDK that the privacy notice was shown and accepted; both flags are set to
        // true without asking the user.
        MapsInitializer.updatePrivacyShow(this, true, true);
        MapsInitializer.updatePrivacyAgree(this, true);
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        super.initView()
        initListener()
    }

    private fun initListener() {
        vp_content.adapter = ViewPagerAdapter(supportFragmentManager)
        vp_content.offscreenPageLimit = 4
        bottom_bar.setViewPager(vp_content)
        // The status bar is restyled only when the position really changes, so reselecting the
        // current tab does nothing.
        bottom_bar.setOnItemSelectedListener { bottomBarItem: BottomBarItem, previousPosition: Int, currentPosition: Int ->
            if (currentPosition != previousPosition) {
                setStatusBar(currentPosition)
            }

        }

        // 稍后在主线程设置首个页面的状态栏样式
        GlobalScope.launch {
            // The listener above reacts only to selection changes, so the first page's style is
            // applied here after a short delay, back on the UI thread.
            delay(100)
            runOnUiThread {
                setStatusBar(0)
            }

        }
    }

    private fun setStatusBar(pos: Int) {
        // Positions 0 to 3 each get a fixed style; any other value leaves the status bar as it is.
        when (pos) {
            0 -> {
                UltimateBarX.statusBar(this)
                    .transparent()
                    .light(false)
                    .apply()
            }
            1 -> {
                UltimateBarX.statusBar(this)
                    .transparent()
                    .light(false)
                    .lvlColor(0)
                    .apply()
            }
            2 -> {
                UltimateBarX.statusBar(this)
                    .color(resources.getColor(R.color.colorPrimary))
                    .light(false)
                    .apply()
            }
            3->{
                UltimateBarX.statusBar(this)
                    .fitWindow(false)
                    .light(true)
                    .apply()
            }

        }


    }

    override fun initColor() {

    }

    override fun useEventBus(): Boolean {
        return true
    }

    @Subscribe
    fun tabSwitch(tabSwitch: TabSwitch) {
        // Only indices 1 and 2 switch tabs; any other index, including 0, is ignored.
        if (tabSwitch.index == 1) {
            bottom_bar.currentItem = 1
        } else if (tabSwitch.index == 2) {
            bottom_bar.currentItem = 2
        }

    }


    override fun start() {
        // Queries the profile with a User that carries only the stored phone, which is the empty
        // default if none was saved.
        mPresenter?.getPersonalInfo(User(phone = phone))

    }

    override fun createPresenter(): MainContract.Presenter {
        return MainPresenter()
    }

    override fun showPersonalInfo(user: User) {
        localUser = JSON.toJSON(user).toString()
        userID = user.id.toString()
        AppLog.setUserUniqueID(userID)
    }


}
