// Stand-in for AMap's location client: the device location cannot be had, so it reports one network error.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    /**
     * Each start only posts this one fixed error result; AMap actually locates the device.
     */
    private final Runnable report = () -> {
        if (listener != null) listener.onLocationChanged(new AMapLocation(4, "网络异常，无法定位"));
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        handler.removeCallbacks(report);
    }
}
