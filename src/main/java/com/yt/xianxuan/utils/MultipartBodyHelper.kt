/*
 * Turns local file paths into multipart form parts for upload, all under one field name.
 */
package com.yt.xianxuan.utils

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

object MultipartBodyHelper {
    /** One form part named [key] per file path, carrying the file and its name. */
    @JvmStatic
    fun pathsToMultipartBodyParts(paths: List<String>, key: String): List<MultipartBody.Part> = paths.map {
        val file = File(it)
        // Every part is labelled multipart/form-data, whatever type the file is.
        MultipartBody.Part.createFormData(key, file.name, RequestBody.create(MediaType.parse("multipart/form-data"), file))
    }
}
