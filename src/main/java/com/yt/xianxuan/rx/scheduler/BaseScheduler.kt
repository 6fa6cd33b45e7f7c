/*
 * Holds a subscribeOn/observeOn scheduler pair in one object that implements all five RxJava 2
 * transformer interfaces. The same instance can therefore be passed to compose on an Observable,
 * Single, Maybe, Completable or Flowable. Each apply overload adds subscribeOn first, which moves
 * the upstream subscription work onto subscribeOnScheduler. It then adds observeOn, which delivers
 * signals downstream on observeOnScheduler. Subclasses choose the two schedulers through the
 * protected constructor. The shared T parameter does not constrain Completable, which emits no
 * items.
 */
package com.yt.xianxuan.rx.scheduler

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.MaybeTransformer
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import org.reactivestreams.Publisher

/**
 * RxJava转换处理类
 */
abstract class BaseScheduler<T> protected constructor(
    /**
     * 订阅线程
     */
    private val subscribeOnScheduler: Scheduler,
    /**
     * 观察线程
     */
    private val observeOnScheduler: Scheduler
) : ObservableTransformer<T, T>,
    SingleTransformer<T, T>, MaybeTransformer<T, T>, CompletableTransformer,
    FlowableTransformer<T, T> {
    /**
     * A Completable has no items, so only its completion or error signal moves to
     * observeOnScheduler.
     */
    override fun apply(upstream: Completable): CompletableSource {
        return upstream
            .subscribeOn(subscribeOnScheduler)
            .observeOn(observeOnScheduler)
    }

    /**
     * Flowable's observeOn keeps backpressure by buffering between the two threads with the
     * default buffer size.
     */
    override fun apply(upstream: Flowable<T>): Publisher<T> {
        return upstream
            .subscribeOn(subscribeOnScheduler)
            .observeOn(observeOnScheduler)
    }

    override fun apply(upstream: Maybe<T>): MaybeSource<T> {
        return upstream
            .subscribeOn(subscribeOnScheduler)
            .observeOn(observeOnScheduler)
    }

    /**
     * Operators chained after this transformer run on observeOnScheduler. Operators before it run
     * on subscribeOnScheduler unless they switch threads themselves.
     */
    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream
            .subscribeOn(subscribeOnScheduler)
            .observeOn(observeOnScheduler)
    }

    override fun apply(upstream: Single<T>): SingleSource<T> {
        return upstream
            .subscribeOn(subscribeOnScheduler)
            .observeOn(observeOnScheduler)
    }

}
