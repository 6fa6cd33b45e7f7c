/*
 * Exercises MainActivity and its four bottom tabs, using the SupplyTest helpers for login,
 * publishing supplies, opening activities and reading RecyclerView rows. tab() taps one child of
 * the bottom bar, calls idle(), and returns the root view of the first attached fragment of the
 * requested type, and each check then searches for views inside that root. Indexes 0 to 3
 * correspond to the home, supply, records and mine fragments, and pager(a).currentItem confirms
 * that the ViewPager followed. Entrance taps are checked in bulk by iterating a map from view id
 * to the activity class that should start.
 */
package com.yt.xianxuan.main

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.gson.Gson
import com.yt.xianxuan.R
import com.yt.xianxuan.event.TabSwitch
import com.yt.xianxuan.mvp.model.bean.PoiItem2
import com.yt.xianxuan.mvp.model.bean.Record
import com.yt.xianxuan.mvp.model.bean.RecordDto
import com.yt.xianxuan.mvp.model.bean.SupplyInfo
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.supply.SupplyTest
import com.yt.xianxuan.ui.activity.*
import com.yt.xianxuan.ui.fragment.HomeFragment
import com.yt.xianxuan.ui.fragment.MineFragment
import com.yt.xianxuan.ui.fragment.RecordFragment
import com.yt.xianxuan.ui.fragment.SupplyDemandFragment
import com.yt.xianxuan.utils.Preference
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test

class MainTest : SupplyTest() {

    private fun main() = open<MainActivity>()

    private fun pager(a: MainActivity) = a.findViewById<ViewPager>(R.id.vp_content)

    /** Taps bottom tab [i] and returns the view of its fragment. */
    private inline fun <reified F : Fragment> tab(a: MainActivity, i: Int): View {
        // i counts the children of bottom_bar, so reordering that bar changes which tab each test
        // opens.
        a.findViewById<android.view.ViewGroup>(R.id.bottom_bar).getChildAt(i).performClick()
        idle()
        // first() throws NoSuchElementException when no attached fragment is an F, and
        // requireView() throws IllegalStateException before that fragment's view exists.
        return a.supportFragmentManager.fragments.first { it is F }.requireView()
    }

    private fun View.list() = findViewById<RecyclerView>(R.id.recyclerView)

    private fun View.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun mainCachesTheProfileAndSwitchesTabs() {
        val user = login()
        // The credit is set before MainActivity opens, so the profile it caches under the "user"
        // preference is expected to carry shortMessageNumber 7.
        server.setSmsCredit(user.phone, 7)
        val a = main()
        waitFor { Gson().fromJson(Preference.prefs().getString("user", ""), User::class.java).shortMessageNumber == 7 }
        tab<MineFragment>(a, 3)
        assertEquals(3, pager(a).currentItem)
    }

    @Test
    fun tabSwitchOpensTheRecordsTab() {
        login()
        val a = main()
        // The assertion follows the post directly with no wait, so a TabSwitch event must move the
        // pager to index 2 during the post itself.
        EventBus.getDefault().post(TabSwitch())
        assertEquals(2, pager(a).currentItem)
    }

    @Test
    fun homeShowsSuppliesStoresVersionAndOpensEntrances() {
        login()
        val s = publish(unique("首页苹果"))
        val a = main()
        val home = tab<HomeFragment>(a, 0)
        waitFor { home.list().items<SupplyInfo>().any { it.title == s.title } }
        // The home tab is expected to store the version fields that SettingTest's update check
        // compares against.
        waitFor { Preference.prefs().getString("version_number_apple", "") == "1.1.5" }
        assertEquals("0", Preference.prefs().getString("is_force_upgrade", ""))
        waitFor { home.findViewById<View>(R.id.tv_unread).visibility == View.VISIBLE }
        // mapOf keeps insertion order, so entrances are tapped in the order written and each tap
        // must start its paired class before the next one runs.
        mapOf(R.id.iv_message to MessageActivity::class.java, R.id.et_search to CountryCompanyActivity::class.java,
                R.id.rl_region_source to RegionSourceActivity::class.java, R.id.rl_company_dir to CompanyDirActivity::class.java)
                .forEach { (id, cls) -> home.click(id); assertStarted(a, cls) }
        // This entrance switches the pager to the supply tab at index 1 instead of starting an
        // activity.
        home.click(R.id.tv_more_supply)
        assertEquals(1, pager(a).currentItem)
    }

    @Test
    fun supplyTabShowsApprovedSuppliesAndOpensScreens() {
        login()
        val s = publish(unique("供需苹果"))
        val a = main()
        val tab = tab<SupplyDemandFragment>(a, 1)
        waitFor { tab.list().items<SupplyInfo>().any { it.title == s.title } }
        tab.click(R.id.iv_supply)
        assertStarted(a, ProviderActivity::class.java)
        tab.click(R.id.iv_buy)
        assertStarted(a, NeedActivity::class.java)
        // The row is located by title because supplies published by other tests may be listed too.
        tab.list().row(tab.list().items<SupplyInfo>().indexOfFirst { it.title == s.title }).performClick()
        assertStarted(a, SupplyDetailActivity::class.java)
    }

    @Test
    fun recordsTabListsOpensDeletesAndClears() {
        login()
        // blockingFirst makes both records exist before MainActivity opens, so the records tab is
        // expected to show exactly 2.
        repeat(2) { api.addRecord(RecordDto(keyword = "餐厅", keywordDtos = mutableListOf(PoiItem2(name = "客户", tel = "13900000002")))).blockingFirst() }
        val a = main()
        val rec = tab<RecordFragment>(a, 2)
        val rv = rec.list()
        waitFor { rv.items<Record>().size == 2 }
        rv.row(0).performClick()
        // The detail intent carries the first record's id in its "record" extra.
        assertEquals(rv.items<Record>()[0].id, assertStarted(a, RecordDetailActivity::class.java).getStringExtra("record"))
        // A long press followed by the positive button removes one record, 2 becomes 1, and
        // tv_clear with a confirmation then empties the list.
        rv.row(0).performLongClick()
        dialog().getActionButton(WhichButton.POSITIVE).performClick()
        waitFor { rv.items<Record>().size == 1 }
        rec.click(R.id.tv_clear)
        dialog().getActionButton(WhichButton.POSITIVE).performClick()
        waitFor { rv.items<Record>().isEmpty() }
    }

    @Test
    fun mineShowsTheUserAndOpensItsScreens() {
        val user = login()
        val a = main()
        val mine = tab<MineFragment>(a, 3)
        waitFor { mine.findViewById<TextView>(R.id.tv_phone).text.toString() == user.phone }
        // A freshly logged-in user must show exactly this level text.
        assertEquals("非会员", mine.findViewById<TextView>(R.id.tv_level).text.toString())
        mapOf(R.id.layout_profile to EditProfileActivity::class.java, R.id.iv_setting to SettingActivity::class.java,
                R.id.layout_vip to UpgradeVipActivity::class.java, R.id.layout_wallet to WalletActivity::class.java,
                R.id.layout_sms to SMSRechargeActivity::class.java, R.id.layout_sms_template to SMSTemplateActivity::class.java,
                R.id.layout_sms_history to SMSSendHistoryActivity::class.java, R.id.layout_team to AgencyZoneActivity::class.java,
                R.id.layout_share to ShareActivity::class.java, R.id.layout_service to OnLineServiceActivity::class.java,
                R.id.layout_auth to AuthActivity::class.java, R.id.layout_my_supply to MineProviderActivity::class.java,
                R.id.layout_my_need to MineNeedActivity::class.java)
                .forEach { (id, cls) -> mine.click(id); assertStarted(a, cls) }
    }
}
