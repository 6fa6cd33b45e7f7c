/*
 * Shared helpers for requests, toasts and paged adapters. ss runs a request that returns a raw
 * body and hands its subscription to the model, so BasePresenter.detachView cancels it.
 */
package com.yt.xianxuan.ext

import android.content.Context
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.yt.xianxuan.app.App
import com.yt.xianxuan.base.IModel
import com.yt.xianxuan.base.IView
import com.yt.xianxuan.rx.SchedulerUtils
import com.yt.xianxuan.widget.CustomToast
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.HttpException

/**
 * Subscribes on io and delivers on main. The raw body text goes to onSuccess; any failure goes to
 * view.showError with the server's message. The flag shows the view's loading state.
 */
fun Observable<ResponseBody>.ss(model: IModel?, view: IView?, isShowLoading: Boolean = true, onSuccess: (String) -> Unit) {
    compose(SchedulerUtils.ioToMain())
            .doOnSubscribe { if (isShowLoading) view?.showLoading() }
            .subscribe({
                view?.hideLoading()
                // The body is read with string() in this callback, on the main thread, and can
                // only be read once.
                onSuccess(it.string())
            }, {
                view?.hideLoading()
                view?.showError(errorMessage(it))
            }).let { model?.addDisposable(it) }
}

private fun errorMessage(e: Throwable): String {
    // Only HTTP errors carry an error body, and its "message" field is used when present. Any
    // other failure, or a body that does not parse, falls back to the exception's message, which
    // reads "null" when the throwable has none.
    val body = (e as? HttpException)?.response()?.errorBody()?.string()
    return try {
        JSON.parseObject(body)?.getString("message") ?: e.message.toString()
    } catch (ignored: Exception) {
        e.message.toString()
    }
}

fun Any.showToast(content: String) = showToast(App.instance, content)

/**
 * Uses the application context, so the toast does not hold on to an activity.
 */
fun showToast(context: Context, content: String) = CustomToast(context.applicationContext, content).show()

/** Page 0 replaces the list and later pages append; an empty page ends load-more. */
fun <T> BaseQuickAdapter<T, *>.setNewOrAddData(isRefresh: Boolean, data: Collection<T>?) {
    if (isRefresh) setList(data) else if (data != null) addData(data)
    if (this is LoadMoreModule) {
        // A short page still completes: with 20-row pages, a page of 5 rows completes, and the
        // next load-more, which returns none, ends paging.
        if (data.isNullOrEmpty()) loadMoreModule.loadMoreEnd() else loadMoreModule.loadMoreComplete()
    }
}

/**
 * The JvmName keeps this wrapper from clashing with the extension, which compiles to the same JVM
 * signature; Java code calls ExtKt.setNewOrAddDataTo.
 */
@JvmName("setNewOrAddDataTo")
fun <T> setNewOrAddData(adapter: BaseQuickAdapter<T, *>, isRefresh: Boolean, data: Collection<T>?) =
        adapter.setNewOrAddData(isRefresh, data)
