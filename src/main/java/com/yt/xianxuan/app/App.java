/*
 * Holds the process-wide Application, reachable through the static instance once onCreate has run,
 * and follows every activity through lifecycle callbacks. Created activities stay in a list until
 * they are destroyed, and the last resumed one is kept in curActivity, so finishAllActivity can
 * close the whole stack. The display and permission helpers start in onCreate, while the map SDK's
 * privacy flags wait for privacyInit.
 */
package com.yt.xianxuan.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.amap.api.maps.MapsInitializer;
import com.yt.xianxuan.utils.DisplayManager;
import com.zyq.easypermission.EasyPermissionHelper;

import java.util.ArrayList;
import java.util.List;

public class App extends Application implements Application.ActivityLifecycleCallbacks {
    public static App instance;
    /** The activity last resumed. */
    public Activity curActivity;
    private final List<Activity> activities = new ArrayList<>();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DisplayManager.init(this);
        EasyPermissionHelper.getInstance().init(this);
        registerActivityLifecycleCallbacks(this);
    }

    /** The SDK setup that waits for the user's consent to the privacy terms. */
    public void privacyInit() {
        MapsInitializer.updatePrivacyShow(this, true, true);
        MapsInitializer.updatePrivacyAgree(this, true);
    }

    public void finishAllActivity() {
        // Iterates over a copy so that removals made by onActivityDestroyed while activities
        // finish cannot disturb the loop; clear then empties the list at once.
        for (Activity activity : new ArrayList<>(activities)) activity.finish();
        activities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        curActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        // Clears the reference only if the destroyed activity is still the current one, so
        // curActivity never points at a destroyed screen.
        if (curActivity == activity) curActivity = null;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
