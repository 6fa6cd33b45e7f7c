/*
 * Walks the user through a chain of list dialogs built from a bundled JSON file. The root object's
 * keys are provinces, and each province maps city names to an array of district names. Each pick
 * opens the next dialog from its callback. The listener fires once with the final Region, or never
 * if a dialog is dismissed without a choice.
 */
package com.yt.xianxuan.widget.addressview

import android.app.Activity
import android.app.AlertDialog
import org.json.JSONObject

/**
 * A picked place. district is "" for a two-level region; "全部" stands for the whole level above.
 */
data class Region(val province: String, val city: String, val district: String)

/**
 * Picks province, city, then district from assets/region.json, offering "全部" at the lower levels.
 */
class RegionPicker(private val activity: Activity) {

    private var listener: (Region) -> Unit = {}

    fun setOnAddressPickSuccessListener(listener: (Region) -> Unit) {
        this.listener = listener
    }

    fun show() {
        // The file is read and parsed again on every call, on the calling thread.
        val data = JSONObject(activity.assets.open("region.json").bufferedReader().use { it.readText() })
        pick("选择省份", data.keys().asSequence().toList()) { province ->
            val cities = data.getJSONObject(province)
            pick("选择城市", listOf("全部") + cities.keys().asSequence().toList()) { city ->
                val districts = cities.optJSONArray(city)
                // Picking 全部 at the city level gives optJSONArray("全部"), which is null unless the
                // province has such a key. The listener then gets Region(province, "全部", "")
                // without a district dialog.
                if (districts == null || districts.length() == 0) {
                    listener(Region(province, city, ""))
                } else {
                    pick("选择区县", listOf("全部") + List(districts.length()) { districts.getString(it) }) {
                        listener(Region(province, city, it))
                    }
                }
            }
        }
    }

    private fun pick(title: String, items: List<String>, onPick: (String) -> Unit) {
        AlertDialog.Builder(activity).setTitle(title)
            .setItems(items.toTypedArray()) { _, which -> onPick(items[which]) }
            .show()
    }
}
