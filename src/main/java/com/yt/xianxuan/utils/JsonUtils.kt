/*
 * Reads the bundled asset adcode.json into a list of AdCodeCovert objects. The file is joined line
 * by line into one string, and Gson then parses that string as a JSON array.
 */
package com.yt.xianxuan.utils

import android.content.res.Resources
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yt.xianxuan.mvp.model.bean.AdCodeCovert
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

/**
 * @desc 读取json文件
 */
object JsonUtils {
    fun convertAdCodeList(resources: Resources): List<AdCodeCovert> {
        val adCodeList = ArrayList<AdCodeCovert>()
        // Any exception is only printed, and the method returns an empty list. For example, an
        // empty file makes Gson return null, addAll then throws, and the caller gets an empty
        // list.
        try {
            val stringBuilder = StringBuilder()
            // 打开json文件
            val inputStream: InputStream = resources.assets.open("adcode.json")
            val inputStreamReader = InputStreamReader(inputStream)
            // 创建一个BufferedReader
            val bufferedReader = BufferedReader(inputStreamReader)

            var line: String?
            while (bufferedReader.readLine().also { line = it } != null) {
                stringBuilder.append(line)
            }
            bufferedReader.close()
            inputStreamReader.close()
            inputStream.close()
            // 最终的json字符串
            val json = stringBuilder.toString()
            val gson = Gson()
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // AdCodeCovert objects.
            val type = object : TypeToken<ArrayList<AdCodeCovert>>() {}.type
            adCodeList.addAll(gson.fromJson<ArrayList<AdCodeCovert>>(json, type))
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return adCodeList
    }
}
