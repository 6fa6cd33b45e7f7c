/*
 * Runs the supply-information screen, with a category grid, a search box, the newest supply posts,
 * and buttons for the user's own supplies and for publishing. start asks the presenter for the
 * "extension" dictionary and for the first page of supplies. The presenter answers through
 * showDictDetail and showSupplyList. dicts is shared state: showDictDetail fills it, and it is
 * then passed as "campList" to the category and publish screens, so they get an empty list if
 * opened before the dictionary arrives. onResume decodes the stored user JSON to refresh
 * canPublish.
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
import com.yt.xianxuan.widget.multipleview.MultipleStatusView
import java.io.Serializable

class ProviderActivity : BaseMvpActivity<SupplyDemandContract.View, SupplyDemandContract.Presenter>(),
    SupplyDemandContract.View {
    private var mAdapter = SupplyInfoAdapter()
    private var mTypeAdapter = DictAdapter()
    /**
     * Holds the full dictionary, while the grid may show only the first seven entries plus a "全部"
     * cell.
     */
    private val dicts = mutableListOf<Dict>()
    /**
     * Backed by the "user" preference key with "" as its default. onResume reads it as User JSON.
     */
    private var localUser: String by Preference("user", "")
    /**
     * Set to true when the stored user's membershipLevel is anything other than "0". It stays
     * false while no user decodes.
     */
    private var canPublish = false
    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title).text = "供应信息"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).apply {
            text = "我的供应"
            setOnClickListener {
                startActivity(Intent(this@ProviderActivity, MineProviderActivity::class.java))
            }
        }

        findViewById<RecyclerView>(R.id.rcv_type).apply {
            layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
            adapter = mTypeAdapter
        }
        mTypeAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as Dict
            // Id "8" is the cell that showDictDetail builds as "全部". Tapping it opens the full
            // category list with every stored dict.
            if (item.id == "8") {
                startActivity(
                    Intent(this, DictTypeActivity::class.java).putExtra("type", "supply")
                        .putExtra("campList", dicts as Serializable)
                )
            } else {
                // Other categories open their item list keyed by dictSort, with the label used as
                // the title.
                startActivity(
                    Intent(this, ProviderItemActivity::class.java)
                        .putExtra("title", item.label)
                        .putExtra("campID", item.dictSort)
                )
            }
        }
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // A search starts only for the search action with non-blank trimmed text.
                // Returning false leaves the event to default handling.
                if (findViewById<EditText>(R.id.et_search).text.toString().trim().isNotEmpty()) {
                    startActivity(
                        Intent(this, ProviderSearchActivity::class.java).putExtra(
                            "title",
                            findViewById<EditText>(R.id.et_search).text.toString().trim()
                        )
                    )
                }
            }
            false
        }

        // Must be assigned before showSupplyList runs, because that method switches this view
        // between its empty and content states.
        mLayoutStatusView = findViewById<MultipleStatusView>(R.id.multiple_status_view)
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = mAdapter
        }
        // Sets isProvider on the adapter's own item before serializing it, so the detail screen
        // receives the flag.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            adapter.data[position].apply {
                (adapter.data[position] as SupplyInfo).isProvider = true
            }
            startActivity(
                Intent(this@ProviderActivity, SupplyDetailActivity::class.java).putExtra(
                    "supply",
                    adapter.data[position] as Serializable
                )
            )
        }

        findViewById<FloatingActionButton>(R.id.fab_publish).setOnClickListener {
            startActivity(
                Intent(this, PublishSupplyActivity::class.java)
                    .putExtra("campList", dicts as Serializable)
            )
        }
    }

    override fun onResume() {
        super.onResume()
        val gson = Gson()
        val type = object : TypeToken<User?>() {}.type
        // When the stored text decodes to null, the method returns early and canPublish keeps its
        // previous value.
        val user = gson.fromJson<User?>(localUser, type) ?: return
        canPublish = user.membershipLevel != "0"
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_provider
    }

    override fun start() {
        mPresenter?.getDicDetail("extension")

        // Requests page 0 with ten items, sorted by id descending, so the newest posts come first,
        // and filtered to status 1.
        hashMapOf<String,Any>().also{
            it["page"] = 0
            it["size"] = 10
            it["sort"] = "id,desc"
            it["status"] = 1
            mPresenter?.getSupplyList(it)
        }
    }

    override fun createPresenter(): SupplyDemandContract.Presenter = SupplyDemandPresenter()

    /**
     * Not used by this screen, so the method is empty.
     */
    override fun showBanner(data: MutableList<Banner>) {
    }

    override fun showSupplyList(data: List<SupplyInfo>) {
        mAdapter.setNewOrAddData(true, data)
        // The status view is chosen from the adapter's resulting data, not from the incoming list.
        if (mAdapter.data.isEmpty()) {
            mLayoutStatusView?.showEmpty()
        } else {
            mLayoutStatusView?.showContent()
        }
    }

    override fun showDemandList(data: List<SupplyInfo>) {
    }

    override fun showDeleteResult() {
    }

    override fun showDictDetail(data: MutableList<Dict>) {
        dicts.clear()
        dicts.addAll(data)
        // Eight or fewer entries fill at most two rows of four and are all shown. For example,
        // with 12 entries, indices 0–6 are shown and the eighth cell is "全部", keeping the grid at
        // eight cells.
        if (data.size < 9) {
            mTypeAdapter.setNewInstance(data)
        } else {
            val tempData = mutableListOf<Dict>()
            // Copies the subList view into a separate list, so the adapter does not hold a view
            // over dicts, which the next call clears.
            tempData.addAll(dicts.subList(0, 7))
            tempData.add(Dict("8", "全部"))
            mTypeAdapter.setNewInstance(tempData)

        }
    }
}
