/*
 * Shows the demand listing screen: a grid of category types from the "buy_status" dictionary above
 * a list of demand entries, with search, a publish button and a link to the user's own entries.
 * start asks the presenter for both data sets, and the presenter answers through showDictDetail
 * and showDemandList. The full dictionary is kept in dicts and shared with the category click
 * handler and the publish button, which pass it on even when the grid shows only a shortened list.
 */
package com.yt.xianxuan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.clans.fab.FloatingActionButton
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.yt.xianxuan.R
import com.yt.xianxuan.adapter.DictAdapter
import com.yt.xianxuan.adapter.SupplyInfoAdapter
import com.yt.xianxuan.base.BaseMvpActivity
import com.yt.xianxuan.ext.setNewOrAddData
import com.yt.xianxuan.mvp.contract.SupplyDemandContract
import com.yt.xianxuan.mvp.model.bean.Banner
import com.yt.xianxuan.mvp.model.bean.Dict
import com.yt.xianxuan.mvp.model.bean.SupplyInfo
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.mvp.presenter.SupplyDemandPresenter
import com.yt.xianxuan.utils.Preference
import java.io.Serializable

class NeedActivity : BaseMvpActivity<SupplyDemandContract.View, SupplyDemandContract.Presenter>(),
    SupplyDemandContract.View {

    private var canPublish = false
    private var mAdapter = SupplyInfoAdapter()

    private val dicts = mutableListOf<Dict>()

    /**
     * JSON text of the stored user, read and written through the Preference delegate under the key
     * "user".
     */
    private var localUser by Preference("user", "")
    private var mTypeAdapter = DictAdapter()

    /**
     * Re-parses the stored user on every resume; canPublish becomes true for any membership level
     * other than "0" and keeps its old value when parsing gives null.
     */
    override fun onResume() {
        super.onResume()
        val user: User? =
            Gson().fromJson(localUser, object : TypeToken<User?>() {}.type)
        user?.let { canPublish = (user.membershipLevel != "0") }
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title).text = "求购信息"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).text = "我的求购"
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            startActivity(Intent(this, MineNeedActivity::class.java))
        }

        findViewById<RecyclerView>(R.id.rcv_type).apply {
            // Four columns, so the at most eight type entries built in showDictDetail fill two
            // rows.
            layoutManager = GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)
            adapter = mTypeAdapter
        }

        // Only the search key opens NeedSearchActivity, and only with a query that is non-blank
        // after trimming; the trimmed text travels as the "title" extra.
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (findViewById<EditText>(R.id.et_search).text.toString().trim().isNotEmpty()) {
                    startActivity(
                        Intent(this, NeedSearchActivity::class.java)
                            .putExtra("title", findViewById<EditText>(R.id.et_search).text.toString().trim())
                    )
                }
            }
            // Returning false leaves the action unconsumed for the default handling.
            false
        }

        mTypeAdapter.setOnItemClickListener { adapter, _, position ->
            val dict = adapter.data[position] as Dict
            // Id "8" marks the entry that showDictDetail appends when types are cut short; it
            // opens the full type list with every stored dictionary entry.
            if (dict.id == "8") {
                startActivity(
                    Intent(this, DictTypeActivity::class.java).apply {
                        putExtra("type", "demand")
                    }
                        .putExtra("campList", dicts as Serializable)
                )
            } else {
                // Any other type opens its own list, passing the label as the title and dictSort
                // as the camp id that NeedItemActivity filters by.
                startActivity(
                    Intent(this, NeedItemActivity::class.java).apply {
                        putExtra("title", dict.label)
                    }
                        .putExtra("campID", dict.dictSort)
                )
            }

        }


        setMLayoutStatusView(findViewById(R.id.multiple_status_view))
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = mAdapter
        }

        mAdapter.setOnItemClickListener { adapter, _, position ->
            val info = adapter.data[position] as SupplyInfo
            // Marks the entry as a demand rather than a supply before handing it to the shared
            // detail screen; the flag is set on the adapter's own item.
            info.isProvider = false
            startActivity(
                Intent(this, SupplyDetailActivity::class.java)
                    .putExtra("supply", info)
            )
        }

        findViewById<FloatingActionButton>(R.id.fab_publish).setOnClickListener {
            startActivity(Intent(this, PublishDemandActivity::class.java).putExtra("campList", dicts as Serializable))
        }
    }

    /**
     * Loads the type dictionary and the first page of ten demand entries with status "1"; this
     * screen never requests another page.
     */
    override fun start() {
        mPresenter?.getDicDetail("buy_status")
        mPresenter?.getDemandList(hashMapOf("page" to 0, "size" to 10, "status" to "1"))
    }

    override fun createPresenter(): SupplyDemandContract.Presenter = SupplyDemandPresenter()

    override fun showBanner(data: MutableList<Banner>) {
    }
    override fun showSupplyList(data: List<SupplyInfo>) {
    }

    override fun showDemandList(data: List<SupplyInfo>) {
        // Passing true on every call treats each result as a fresh first load, matching the single
        // page requested in start.
        mAdapter.setNewOrAddData(true, data)
        if (mAdapter.data.isEmpty()) {
            mLayoutStatusView?.showEmpty()
        } else {
            mLayoutStatusView?.showContent()
        }
    }

    override fun showDeleteResult() {
    }


    override fun showDictDetail(data: MutableList<Dict>) {
        dicts.clear()
        dicts.addAll(data)
        // Up to eight types fit the grid as they are; from nine on, for example twelve, it shows
        // types 0 to 6 plus the appended entry, eight cells, while dicts still holds all twelve.
        if (data.size < 9) {
            mTypeAdapter.setNewInstance(data)
        } else {
            // Show the first seven types plus an "all" entry that opens the full list
            val list = mutableListOf<Dict>()
            list.addAll(dicts.subList(0, 7))
            list.add(Dict("8", "全部"))
            mTypeAdapter.setNewInstance(list)
        }

    }

    override fun attachLayoutRes(): Int = R.layout.activity_need
    override fun initData(savedInstanceState: Bundle?) {

    }
}
