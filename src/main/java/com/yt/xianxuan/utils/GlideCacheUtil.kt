/*
 * Clears Glide's image caches and reports the size of its disk cache as readable text, through one
 * shared instance.
 */
package com.yt.xianxuan.utils

import android.content.Context
import android.text.format.Formatter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.cache.DiskCache
import java.io.File

class GlideCacheUtil private constructor() {

    companion object {
        private val instance = GlideCacheUtil()

        @JvmStatic
        fun getInstance() = instance
    }

    /** Clears the memory cache here (main thread) and the disk cache on a background thread. */
    fun clearImageAllCache(context: Context) {
        val glide = Glide.get(context)
        glide.clearMemory()
        Thread { glide.clearDiskCache() }.start()
    }

    fun getCacheSize(context: Context): String =
            Formatter.formatFileSize(context, size(File(context.cacheDir, DiskCache.Factory.DEFAULT_DISK_CACHE_DIR)))

    /**
     * Adds up file lengths recursively; a directory whose listing is null counts as 0.
     */
    private fun size(file: File): Long = if (file.isDirectory) file.listFiles()?.sumOf { size(it) } ?: 0L else file.length()
}
