/*
 * Covers browsing supplies and demands: the provider and need screens, the category and industry
 * pickers, per-category lists with load-more, and the detail screen. Data is published on the test
 * server under unique titles, so checks match rows by title instead of by position. Rows are read
 * through items<T>() and tapped through row(i). assertStarted returns the intent that a tap
 * launched, so its extras can be checked.
 */
package com.yt.xianxuan.supply

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.internal.list.PlainListDialogAdapter
import com.afollestad.materialdialogs.list.getListAdapter
import com.yt.xianxuan.R
import com.yt.xianxuan.mvp.model.bean.Dict
import com.yt.xianxuan.mvp.model.bean.SupplyInfo
import com.yt.xianxuan.ui.activity.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class SupplyBrowseTest : SupplyTest() {

    /**
     * Setting the text alone does not search; the IME search action is what the screens respond to
     * here.
     */
    private fun search(e: EditText, text: String) {
        e.setText(text)
        e.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun providerShowsCategoriesLatestAndEntrances() {
        login()
        val s = publish(unique("苹果"))
        val a = open<ProviderActivity>()
        val types = list(a, R.id.rcv_type)
        // The category strip must hold 8 entries. Entry 7, with the label checked next, opens
        // DictTypeActivity with the full list of 10 categories in campList.
        waitFor { types.items<Dict>().size == 8 }
        assertEquals("全部", types.items<Dict>()[7].label)
        waitFor { list(a).items<SupplyInfo>().any { it.title == s.title } }
        types.row(7).performClick()
        assertEquals(10, (assertStarted(a, DictTypeActivity::class.java).getSerializableExtra("campList") as List<*>).size)
        // A whitespace-only query must start nothing, while a real title opens
        // ProviderSearchActivity with that title as its "title" extra.
        search(a.findViewById(R.id.et_search), "  ")
        assertNull(started(a))
        search(a.findViewById(R.id.et_search), s.title)
        assertEquals(s.title, assertStarted(a, ProviderSearchActivity::class.java).getStringExtra("title"))
        a.findViewById<View>(R.id.tv_right).performClick()
        assertStarted(a, MineProviderActivity::class.java)
        a.findViewById<View>(R.id.fab_publish).performClick()
        assertStarted(a, PublishSupplyActivity::class.java)
    }

    @Test
    fun needShowsCategoriesAndLatestDemands() {
        login()
        val s = publish(unique("求购苹果"), demand = true)
        val a = open<NeedActivity>()
        waitFor { list(a, R.id.rcv_type).items<Dict>().size == 8 }
        waitFor { list(a).items<SupplyInfo>().any { it.title == s.title } }
        list(a).row(list(a).items<SupplyInfo>().indexOfFirst { it.title == s.title }).performClick()
        // The SupplyInfo passed to the detail screen from the demand list must have isProvider
        // false.
        assertEquals(false, (assertStarted(a, SupplyDetailActivity::class.java).getSerializableExtra("supply") as SupplyInfo).isProvider)
        a.findViewById<View>(R.id.fab_publish).performClick()
        assertStarted(a, PublishDemandActivity::class.java)
    }

    @Test
    fun allCategoriesFilterAndIndustryPick() {
        // The categories are built locally, so this test needs neither login nor server. With type
        // "demand", a filtered tap must open NeedItemActivity carrying campID "2".
        val cats = arrayListOf(Dict("1", "农副产品", "1"), Dict("2", "水产海鲜", "2"))
        val d = open<DictTypeActivity>(Intent().putExtra("campList", cats).putExtra("type", "demand"))
        search(d.findViewById(R.id.et_search), "水产")
        assertEquals(1, list(d, R.id.rcv_type).items<Dict>().size)
        list(d, R.id.rcv_type).row(0).performClick()
        assertEquals("2", assertStarted(d, NeedItemActivity::class.java).getStringExtra("campID"))
        val i = open<IndustryListActivity>(Intent().putExtra("campList", cats))
        list(i, R.id.rcv_type).row(1).performClick()
        // IndustryListActivity returns a result instead of starting a screen; row 1 must yield the
        // second Dict's label and campId.
        assertEquals("水产海鲜", shadowOf(i).resultIntent.getStringExtra("label"))
        assertEquals("2", shadowOf(i).resultIntent.getStringExtra("campId"))
    }

    @Test
    fun categoryListsShowOnlyApprovedItemsOfTheCategory() {
        login()
        // The last five digits of a new phone give a fresh category id, which keeps items from
        // other tests out of these lists.
        val camp = newPhone().takeLast(5)
        val ok = publish(unique("螃蟹"), demand = true, campId = camp)
        publish(unique("待审"), demand = true, approved = false, campId = camp)
        val need = Robolectric.buildActivity(NeedItemActivity::class.java, Intent().putExtra("campID", camp).putExtra("title", "水产海鲜")).setup()
        // The list must equal exactly the approved title; the pending item in the same category
        // stays out.
        waitFor { list(need.get()).items<SupplyInfo>().map { it.title } == listOf(ok.title) }
        // The block publishes a second approved item, and the list returned by backAfterLoadMore
        // must then hold 2.
        val more = need.backAfterLoadMore { publish(unique("龙虾"), demand = true, campId = camp) }
        waitFor { list(more).items<SupplyInfo>().size == 2 }
        val sup = publish(unique("大米"), campId = camp)
        val prov = Robolectric.buildActivity(ProviderItemActivity::class.java, Intent().putExtra("campID", camp).putExtra("title", "农副产品")).setup()
        waitFor { list(prov.get()).items<SupplyInfo>().map { it.title } == listOf(sup.title) }
        val back = prov.backAfterLoadMore { publish(unique("小米"), campId = camp) }
        waitFor { list(back).items<SupplyInfo>().size == 2 }
    }

    @Test
    fun detailShowsRecordsViewCopiesAndShares() {
        login()
        val s = publish(unique("樱桃"))
        val a = open<SupplyDetailActivity>(Intent().putExtra("supply", s))
        assertEquals(s.title, a.findViewById<TextView>(R.id.tv_supply_title).text.toString())
        // Opening the detail screen must raise the item's view count to "1".
        waitFor { mine(s.title).views == "1" }
        a.findViewById<View>(R.id.card_phone).performClick()
        (dialog().getListAdapter() as PlainListDialogAdapter).itemClicked(1)
        val clip = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(s.phone, clip.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("已将电话复制到剪贴板", lastToast())
        // In this environment the share action must end at the toast checked next.
        a.findViewById<View>(R.id.tv_right).performClick()
        assertEquals("没有安装微信", lastToast())
    }
}
