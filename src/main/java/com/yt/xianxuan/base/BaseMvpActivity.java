package com.yt.xianxuan.base;

import com.yt.xianxuan.ext.ExtKt;

/**
 * Adds a presenter to BaseActivity. The presenter is created and attached in initView and detached
 * in onDestroy. Errors and messages are shown as toasts, and showLoading and hideLoading do
 * nothing unless a subclass overrides them.
 */
public abstract class BaseMvpActivity<V extends IView, P extends IPresenter<V>> extends BaseActivity implements IView {
    protected P mPresenter;

    protected abstract P createPresenter();

    public P getMPresenter() {
        return mPresenter;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initView() {
        mPresenter = createPresenter();
        // The cast assumes the subclass implements V. A subclass that overrides initView must call
        // super first, or mPresenter will not be set.
        if (mPresenter != null) mPresenter.attachView((V) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) mPresenter.detachView();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError(String errorMsg) {
        ExtKt.showToast(this, errorMsg);
    }

    @Override
    public void showMsg(String msg) {
        ExtKt.showToast(this, msg);
    }
}
