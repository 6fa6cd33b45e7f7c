/*
 * Shared helpers for the supply and demand screen tests. Items are published through the Retrofit
 * service, approved on the test server and read back, filtered by the logged-in user's id and the
 * title. The UI helpers start activities under Robolectric, fetch the latest MaterialDialog and
 * lay out list rows. The user id must already be in preferences before publish or mine run,
 * because both read it with a non-null assertion.
 */
package com.yt.xianxuan.supply

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.yt.xianxuan.AppTest
import com.yt.xianxuan.R
import com.yt.xianxuan.http.RetrofitHelper
import com.yt.xianxuan.mvp.model.bean.Supply
import com.yt.xianxuan.mvp.model.bean.SupplyInfo
import com.yt.xianxuan.utils.Preference
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

abstract class SupplyTest : AppTest() {
    val api get() = RetrofitHelper.service

    /**
     * Adds the last six characters of a new phone number, so titles from repeated runs differ and
     * the title filter in mine can tell them apart.
     */
    fun unique(s: String) = s + newPhone().takeLast(6)

    /** The logged-in user's item with [title] as the server lists it. */
    fun mine(title: String, demand: Boolean = false): SupplyInfo {
        val map = hashMapOf<String, Any>("userId" to Preference.prefs().getString("userID", "")!!, "title" to title)
        val body = (if (demand) api.getDemandList(map) else api.queryTokerSupply(map)).blockingFirst().string()
        // Only the first element of the content array is read. If two of the user's items share a
        // title, the test gets whichever the server lists first. If nothing matches, the read
        // fails on the empty array.
        return Gson().fromJson(JSON.parseObject(body).getJSONArray("content").getString(0), SupplyInfo::class.java)
    }

    /**
     * The item is looked up first because the server approves by numeric id, not by title. The
     * kind string tells the server which kind of item to approve.
     */
    fun approve(title: String, demand: Boolean = false) = server.approve(if (demand) "demand" else "supply", mine(title, demand).id.toLong())

    /** Publishes an item through the API, as the publish screens send it, approved unless told otherwise. */
    fun publish(title: String, demand: Boolean = false, approved: Boolean = true, campId: String = "3"): SupplyInfo {
        val s = Supply(campId, Preference.prefs().getString("userID", "")!!, "", "张三", "0", "", title, "水果批发", "13900000000")
        (if (demand) api.publishDemand(s) else api.publishSupply(s)).blockingFirst()
        // Approval runs before the read-back, so when approved is true the returned item already
        // carries its approved state.
        if (approved) approve(title, demand)
        return mine(title, demand)
    }

    inline fun <reified A : Activity> open(intent: Intent = Intent()): A = Robolectric.buildActivity(A::class.java, intent).setup().get()

    fun dialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    fun list(a: Activity, id: Int = R.id.recyclerView): RecyclerView = a.findViewById(id)

    @Suppress("UNCHECKED_CAST")
    fun <T> RecyclerView.items(): List<T> = (adapter as BaseQuickAdapter<T, *>).data

    /** Lays the list out and returns row [pos]. */
    fun RecyclerView.row(pos: Int): View {
        // Measuring to a fixed 1080 by 4000 lets rows bind without an attached window. A row lying
        // below 4000 pixels gets no view holder, and the !! then throws.
        measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(4000, EXACTLY))
        layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * Fails when no intent was started or its component is not cls. Otherwise it returns the
     * intent so its extras can be checked.
     */
    fun assertStarted(a: Activity, cls: Class<*>): Intent = started(a)!!.also { assertEquals(cls.name, it.component!!.className) }
}
