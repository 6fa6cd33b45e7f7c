/*
 * Hands each caller a new IoMainScheduler, typed for that call's stream.
 */
package com.yt.xianxuan.rx

import com.yt.xianxuan.rx.scheduler.IoMainScheduler

object SchedulerUtils {
    fun <T> ioToMain(): IoMainScheduler<T> {
        return IoMainScheduler()
    }
}
