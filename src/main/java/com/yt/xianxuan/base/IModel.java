package com.yt.xianxuan.base;

import io.reactivex.disposables.Disposable;

/**
 * Model contract: keeps request subscriptions until onDetach releases them.
 */
public interface IModel {
    void addDisposable(Disposable d);

    void onDetach();
}
