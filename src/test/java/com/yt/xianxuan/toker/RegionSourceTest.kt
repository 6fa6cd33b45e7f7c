package com.yt.xianxuan.toker

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yt.xianxuan.R
import com.yt.xianxuan.ui.activity.NearSourceDetailActivity
import com.yt.xianxuan.ui.activity.RegionSourceActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class RegionSourceTest : TokerTest() {
    @Test
    fun collectsBusinessesViewsOneAndSavesTheCollection() {
        login()
        val a = Robolectric.buildActivity(RegionSourceActivity::class.java).setup().get()
        val start = a.findViewById<View>(R.id.btn_search)
        start.performClick()
        assertEquals("请选择城市", lastToast())
        a.findViewById<View>(R.id.tv_choose_city).performClick()
        pick("北京市", "朝阳区")
        start.performClick()
        assertEquals("请输入关键词", lastToast())

        a.findViewById<EditText>(R.id.et_search).setText("服务")
        start.performClick()
        waitFor("collection saved") { dialog()?.findViewById<TextView>(R.id.tvTitle)?.text?.toString() == "采集完成,总共采集2条" }
        assertEquals("2", collections().getJSONObject(0).getString("redCount"))

        a.findViewById<RecyclerView>(R.id.recyclerView).row(0).performClick()
        val detail = Robolectric.buildActivity(NearSourceDetailActivity::class.java, started(a)).setup().get()
        assertEquals("聚福园中餐厅", detail.findViewById<TextView>(R.id.tv_company_name).text.toString())
        assertEquals("010****20001", detail.findViewById<TextView>(R.id.tv_phone).text.toString())

        dialog()!!.findViewById<View>(R.id.confirm).performClick()
        assertTrue(a.isFinishing)
    }
}
