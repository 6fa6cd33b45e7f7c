/*
 * A FrameLayout that swaps visible states over the children declared in its layout. The loading
 * and empty views are created on first request and added as centred overlays. After that, show
 * walks all children. With a status view, only that view stays visible. With null, every
 * non-status child becomes visible and both status views are hidden.
 */
package com.yt.xianxuan.widget.multipleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Switches between its content children, a loading spinner and an empty notice. */
public class MultipleStatusView extends FrameLayout {
    private View mLoadingView;
    private View mEmptyView;

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoading() {
        show(loadingView());
    }

    public void showEmpty() {
        show(emptyView());
    }

    public void showContent() {
        show(null);
    }

    private View loadingView() {
        if (mLoadingView == null) mLoadingView = overlay(new ProgressBar(getContext()));
        return mLoadingView;
    }

    private View emptyView() {
        if (mEmptyView == null) {
            TextView text = new TextView(getContext());
            text.setText("暂无数据");
            mEmptyView = overlay(text);
        }
        return mEmptyView;
    }

    private View overlay(View view) {
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return view;
    }

    private void show(View status) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isStatus = child == mLoadingView || child == mEmptyView;
            // showContent makes every content child VISIBLE, including one hidden by other code,
            // because visibility here depends only on whether a child is a status view.
            child.setVisibility(status == null ? (isStatus ? GONE : VISIBLE) : (child == status ? VISIBLE : GONE));
        }
    }
}
