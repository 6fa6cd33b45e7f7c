/*
 * Shows the wallet balance, with links to the bill and balance screens. The user is cached as JSON
 * in the "user" preference. onResume draws that cached copy, start asks the presenter for fresh
 * info keyed by the stored phone, and showPersonalInfo updates the label and rewrites the cache.
 */
package com.yt.xianxuan.ui.activity

import android.content.Intent
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.yt.xianxuan.R
import com.yt.xianxuan.base.BaseMvpActivity
import com.yt.xianxuan.mvp.contract.BalanceContract
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.mvp.presenter.BalancePresenter
import com.yt.xianxuan.utils.Preference
import kotlinx.android.synthetic.main.activity_wallet.*
import java.lang.reflect.Type

class WalletActivity : BaseMvpActivity<BalanceContract.View, BalanceContract.Presenter>(), BalanceContract.View {

    private var currentUser:User?=null

    /**
     * Preference-backed: every read and write goes to the "user" key, with an empty default.
     */
    private var localUser:String by Preference("user", "")

    override fun createPresenter(): BalanceContract.Presenter=BalancePresenter()

    override fun attachLayoutRes(): Int=R.layout.activity_wallet

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView() {
        super.initView()

        iv_back.setOnClickListener {
            finish()
        }
        tv_title.text="账单"

        bill.setOnClickListener {
            startActivity(Intent(this,BillActivity::class.java))
        }

        balance.setOnClickListener {
            startActivity(Intent(this,BalanceActivity::class.java))
        }
    }

    override fun showPersonalInfo(user: User) {
        currentUser=user
        tv_balance.text= user.balance.toString()
        // Written with fastjson but read back with Gson in onResume, so User's fields must
        // serialize the same way under both.
        localUser=JSON.toJSON(user).toString()
    }

    override fun onResume() {
        super.onResume()

        val type: Type = object : TypeToken<User?>() {}.type
        // Shows the cached user at once, if there is one. start() asks the presenter for fresh
        // data, which lands in showPersonalInfo and rewrites the cache.
        val user=Gson().fromJson<User>(localUser,type)
        // If the cache yields no user, nothing is drawn until the presenter answers.
        user?.let { showPersonalInfo(it) }
    }

    override fun start() {
        // Only phone is filled in, and it is the lookup key the presenter receives.
        mPresenter?.getPersonalInfo(
            User(
                phone = phone
            )
        )
    }

    /**
     * Read from the "phone_key" preference, which stays empty until it has been written.
     */
    private var phone:String by Preference("phone_key","")

    override fun showWithDrawResult() {

    }
}
