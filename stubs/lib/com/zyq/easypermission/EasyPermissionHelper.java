// Stand-in for EasyPermissionHelper: tracks the current activity for EasyPermission.
package com.zyq.easypermission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class EasyPermissionHelper implements Application.ActivityLifecycleCallbacks {
    private static final EasyPermissionHelper INSTANCE = new EasyPermissionHelper();
    private Application application;
    private WeakReference<Activity> current;

    public static EasyPermissionHelper getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        if (this.application == application) return;
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    Activity getCurrentActivity() {
        return current == null ? null : current.get();
    }

    Context getContext() {
        return application != null ? application : getCurrentActivity();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (getCurrentActivity() == activity) current = null;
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
