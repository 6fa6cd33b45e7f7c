/*
 * Builds on BaseMvpActivity for screens with a swipe-to-refresh list. initView looks up the status
 * view, the refresh layout and the list by fixed IDs, and each one is optional. Pulling to refresh
 * calls refresh, and onRequestLoadMoreListener is the hook for the adapter's load-more. Subclasses
 * read pageNum in onRefreshList and onLoadMoreList to request their page.
 */
package com.yt.xianxuan.base;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.yt.xianxuan.R;
import com.yt.xianxuan.utils.DisplayManager;
import com.yt.xianxuan.widget.SpaceItemDecoration;

/** A paged list: pageNum is 0-based; a refresh asks page 0, each load-more the next page. */
public abstract class BaseMvpListActivity<V extends IView, P extends IPresenter<V>> extends BaseMvpActivity<V, P> {
    protected int pageNum = 0;
    protected int pageSize = 20;
    private SwipeRefreshLayout mRefreshLayout;

    /**
     * pageNum goes up before the fetch: after a refresh at 0, the first load-more asks for page 1
     * and the next one for page 2.
     */
    protected OnLoadMoreListener onRequestLoadMoreListener = () -> {
        pageNum++;
        onLoadMoreList();
    };

    protected abstract void onRefreshList();

    protected abstract void onLoadMoreList();

    protected boolean showDecoration() {
        return true;
    }

    /** Asks for the first page again; it replaces the list. */
    protected void refresh() {
        pageNum = 0;
        onRefreshList();
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public OnLoadMoreListener getOnRequestLoadMoreListener() {
        return onRequestLoadMoreListener;
    }

    @Override
    protected void initView() {
        super.initView();
        // A status view set earlier through setMLayoutStatusView is kept.
        if (mLayoutStatusView == null) mLayoutStatusView = findViewById(R.id.multiple_status_view);
        mRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        if (mRefreshLayout != null) {
            mRefreshLayout.setOnRefreshListener(this::refresh);
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        if (recyclerView != null) {
            // A layout manager set in the XML is kept; only a list without one gets a vertical
            // LinearLayoutManager.
            if (recyclerView.getLayoutManager() == null) recyclerView.setLayoutManager(new LinearLayoutManager(this));
            if (showDecoration()) {
                recyclerView.addItemDecoration(new SpaceItemDecoration()
                        .setColor(ContextCompat.getColor(this, R.color.line_divider))
                        .setDividerHeight(DisplayManager.dip2px(1f)));
            }
        }
    }

    @Override
    public void hideLoading() {
        // Stops the pull-to-refresh spinner when a request finishes; showError does the same
        // before its toast.
        if (mRefreshLayout != null) mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showError(String errorMsg) {
        if (mRefreshLayout != null) mRefreshLayout.setRefreshing(false);
        super.showError(errorMsg);
    }
}
