/*
 * Base for every screen: it sets the layout and the status-bar color, joins EventBus, and listens
 * for connectivity changes for the screen's whole life. onCreate fixes the order of steps that
 * subclasses rely on, and onDestroy undoes the receiver and EventBus registration. A subclass can
 * turn off the network toast with enableNetworkTip, or the EventBus subscription with useEventBus.
 */
package com.yt.xianxuan.base;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.yt.xianxuan.R;
import com.yt.xianxuan.event.NetworkChangeEvent;
import com.yt.xianxuan.ext.ExtKt;
import com.yt.xianxuan.receiver.NetworkChangeReceiver;
import com.yt.xianxuan.widget.multipleview.MultipleStatusView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/** setContentView(attachLayoutRes()) → initView() → initData() → start(). */
public abstract class BaseActivity extends AppCompatActivity {
    protected MultipleStatusView mLayoutStatusView;
    private NetworkChangeReceiver mNetworkChangeReceiver;

    protected abstract int attachLayoutRes();

    protected abstract void initData(@Nullable Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void start();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(attachLayoutRes());
        initColor();
        // useEventBus must give the same answer here and in onDestroy, or unregister will not
        // match register.
        if (useEventBus()) EventBus.getDefault().register(this);
        mNetworkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // From API 33 on, the receiver is registered with RECEIVER_NOT_EXPORTED; older versions
        // take no flags argument.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mNetworkChangeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mNetworkChangeReceiver, filter);
        }
        initView();
        // initView runs before initData and start, so presenters and views made there already
        // exist when data loads.
        initData(savedInstanceState);
        start();
    }

    public void setMLayoutStatusView(MultipleStatusView view) {
        mLayoutStatusView = view;
    }

    protected void initColor() {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
    }

    protected boolean useEventBus() {
        return true;
    }

    protected boolean enableNetworkTip() {
        return true;
    }

    @Subscribe
    public void onNetworkChangeEvent(NetworkChangeEvent event) {
        // Only a lost connection shows a toast; getting the connection back shows nothing.
        if (enableNetworkTip() && !event.isConnected()) {
            ExtKt.showToast(this, "网络不可用，请检查网络设置");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mNetworkChangeReceiver);
        if (useEventBus()) EventBus.getDefault().unregister(this);
    }
}
