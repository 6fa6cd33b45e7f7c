/*
 * Runs the profile tab: a header with avatar, level, balance and SMS count, plus tiles that open
 * the account screens. Each resume first draws the cached user JSON if one exists, then asks
 * MainPresenter for fresh data. The answer overwrites the cache and redraws through the same show
 * method. currentUser keeps the last user drawn so that the service tile can pass on the manager's
 * contact.
 */
package com.yt.xianxuan.ui.fragment

import android.content.Intent
import android.view.View
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.yt.xianxuan.R
import com.yt.xianxuan.base.BaseMvpFragment
import com.yt.xianxuan.mvp.contract.MainContract
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.mvp.presenter.MainPresenter
import com.yt.xianxuan.ui.activity.*
import com.yt.xianxuan.utils.ImageLoader
import com.yt.xianxuan.utils.Preference
import kotlinx.android.synthetic.main.fragment_mine.*

/**
 * 我的
 */
class MineFragment : BaseMvpFragment<MainContract.View, MainContract.Presenter>(), MainContract.View {

    private var localUser: String by Preference("user", "")
    private var userID: String by Preference("userID", "")
    private var phone: String by Preference("phone_key", "")
    // Null until show first runs; until then the service tile opens without a name or phone.
    private var currentUser: User? = null

    override fun attachLayoutRes(): Int = R.layout.fragment_mine

    override fun createPresenter(): MainContract.Presenter = MainPresenter()

    override fun initView(view: View) {
        super.initView(view)
        layout_profile.setOnClickListener { open(EditProfileActivity::class.java) }
        iv_setting.setOnClickListener { open(SettingActivity::class.java) }
        layout_vip.setOnClickListener { open(UpgradeVipActivity::class.java) }
        layout_wallet.setOnClickListener { open(WalletActivity::class.java) }
        layout_sms.setOnClickListener { open(SMSRechargeActivity::class.java) }
        layout_sms_template.setOnClickListener { open(SMSTemplateActivity::class.java) }
        layout_sms_history.setOnClickListener { open(SMSSendHistoryActivity::class.java) }
        layout_team.setOnClickListener { open(AgencyZoneActivity::class.java) }
        layout_share.setOnClickListener { open(ShareActivity::class.java) }
        layout_auth.setOnClickListener { open(AuthActivity::class.java) }
        layout_my_supply.setOnClickListener { open(MineProviderActivity::class.java) }
        layout_my_need.setOnClickListener { open(MineNeedActivity::class.java) }
        // 有直属经理时带上其姓名和电话
        layout_service.setOnClickListener {
            val intent = Intent(requireActivity(), OnLineServiceActivity::class.java)
            currentUser?.tokerUser?.let { intent.putExtra("name", it.nickName).putExtra("phone", it.phone) }
            startActivity(intent)
        }
    }

    private fun open(cls: Class<*>) = startActivity(Intent(requireActivity(), cls))

    // Left empty because the loading is done in onResume, so it repeats every time the tab comes
    // back.
    override fun lazyLoad() {
    }

    // 先显示缓存的用户，再刷新
    override fun onResume() {
        super.onResume()
        if (localUser != "") show(Gson().fromJson(localUser, User::class.java))
        // The query carries only the phone stored at login under "phone_key".
        mPresenter?.getPersonalInfo(User(phone = phone))
    }

    override fun showPersonalInfo(user: User) {
        // Writes the same keys as HomeFragment, so whichever answer arrives last decides the
        // cached user.
        localUser = JSON.toJSON(user).toString()
        userID = user.id.toString()
        show(user)
    }

    private fun show(user: User) {
        currentUser = user
        ImageLoader.loadCircle(context, user.avatarImg, iv_logo)
        tv_nick_name.text = user.nickName
        tv_phone.text = user.phone
        tv_balance.text = user.balance.toString()
        tv_sms_count.text = user.shortMessageNumber.toString()
        // Any level code other than "1", "2" and "6" shows 非会员.
        tv_level.text = when (user.membershipLevel) {
            "1" -> "单月会员"
            "2" -> "半年卡会员"
            "6" -> "年卡会员"
            else -> "非会员"
        }
    }
}
