/*
 * Fixes BaseScheduler to subscribe on the io pool and observe on Android's main thread.
 */
package com.yt.xianxuan.rx.scheduler

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class IoMainScheduler<T> : BaseScheduler<T>(
    Schedulers.io(),
    AndroidSchedulers.mainThread()
)
