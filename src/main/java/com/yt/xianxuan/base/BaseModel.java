package com.yt.xianxuan.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Collects a presenter's request subscriptions and skips null ones. onDetach's clear() disposes
 * them all but leaves the container usable for later adds.
 */
public class BaseModel implements IModel {
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public void addDisposable(Disposable d) {
        if (d != null) mDisposables.add(d);
    }

    @Override
    public void onDetach() {
        mDisposables.clear();
    }
}
