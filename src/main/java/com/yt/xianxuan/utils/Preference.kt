/*
 * Backs delegated properties with one SharedPreferences file, so a value set on one screen is seen
 * by every delegate that uses the same key.
 */
package com.yt.xianxuan.utils

import android.content.Context
import com.yt.xianxuan.app.App
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A String or Boolean kept in the app's SharedPreferences under [name]. */
class Preference<T>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    companion object {
        const val FILE_NAME = "xianxuan"

        fun prefs() = App.instance.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(prefs()) {
        // Any default that is not a Boolean is stored and read as a String, so T must be String
        // for the cast to hold.
        when (default) {
            is Boolean -> getBoolean(name, default)
            else -> getString(name, default.toString())
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        with(prefs().edit()) {
            when (value) {
                is Boolean -> putBoolean(name, value)
                else -> putString(name, value.toString())
            }.apply()
        }
    }
}
