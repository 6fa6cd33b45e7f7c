/*
 * The four fragments are built once with the adapter, and the same instances are returned for
 * their positions. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible tab, so a
 * fragment that loads in onResume, as BaseMvpFragment does, loads when its tab is first shown.
 */
package com.yt.xianxuan.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.yt.xianxuan.ui.fragment.HomeFragment
import com.yt.xianxuan.ui.fragment.MineFragment
import com.yt.xianxuan.ui.fragment.RecordFragment
import com.yt.xianxuan.ui.fragment.SupplyDemandFragment

/**
 * 首页四个标签：首页、供需、记录、我的
 */
class ViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragments = listOf(HomeFragment(), SupplyDemandFragment.getInstance(), RecordFragment(), MineFragment())

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
