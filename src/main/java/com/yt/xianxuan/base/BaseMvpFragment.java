/*
 * Fragment counterpart of BaseMvpActivity. It inflates attachLayoutRes, creates and attaches a
 * presenter each time the view is created, and detaches it when the view is destroyed. lazyLoad
 * runs once per view, at the first onResume after that view exists.
 */
package com.yt.xianxuan.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.yt.xianxuan.ext.ExtKt;
import com.yt.xianxuan.widget.multipleview.MultipleStatusView;

/** initView(view) runs once the view exists; lazyLoad() when the page is first shown. */
public abstract class BaseMvpFragment<V extends IView, P extends IPresenter<V>> extends Fragment implements IView {
    protected P mPresenter;
    protected MultipleStatusView mLayoutStatusView;
    /**
     * True once lazyLoad has run for the current view; onDestroyView resets it so a rebuilt view
     * loads again.
     */
    private boolean mLoaded = false;

    protected abstract int attachLayoutRes();

    protected abstract P createPresenter();

    protected abstract void lazyLoad();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(attachLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @SuppressWarnings("unchecked")
    protected void initView(View view) {
        mPresenter = createPresenter();
        if (mPresenter != null) mPresenter.attachView((V) this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Under a pager that resumes only the current page, the first onResume comes when the tab
        // is first shown; later resumes of the same view skip the load.
        if (!mLoaded) {
            mLoaded = true;
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLoaded = false;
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
        // Switches the status view back to its content, so a loading or empty state does not stay
        // on screen after a failure.
        if (mLayoutStatusView != null) mLayoutStatusView.showContent();
        ExtKt.showToast(this, errorMsg);
    }

    @Override
    public void showMsg(String msg) {
        ExtKt.showToast(this, msg);
    }
}
