// Stand-in for EasyPermission (com.zyq.easypermission): checks and requests runtime permissions on the current activity.
package com.zyq.easypermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.util.ArrayList;
import java.util.List;

public class EasyPermission {
    private static final String TAG = "easy_permission";
    private int requestCode;
    private PermissionAlertInfo alertInfo;
    private boolean autoOpenAppDetails;
    private String[] perms = new String[0];
    private EasyPermissionResult result;

    public static EasyPermission build() {
        return new EasyPermission();
    }

    public EasyPermission mRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public EasyPermission mAlertInfo(PermissionAlertInfo alertInfo) {
        this.alertInfo = alertInfo;
        return this;
    }

    public EasyPermission setAutoOpenAppDetails(boolean autoOpenAppDetails) {
        this.autoOpenAppDetails = autoOpenAppDetails;
        return this;
    }

    public EasyPermission mPerms(String... perms) {
        this.perms = perms;
        return this;
    }

    public EasyPermission mResult(EasyPermissionResult result) {
        this.result = result;
        return this;
    }

    public boolean hasPermission(String... permissions) {
        Context context = EasyPermissionHelper.getInstance().getContext();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public void requestPermission() {
        if (hasPermission(perms)) {
            if (result != null) result.onPermissionsAccess(requestCode);
            return;
        }
        Activity activity = EasyPermissionHelper.getInstance().getCurrentActivity();
        if (activity == null) return;
        XFragment f = new XFragment();
        f.request = this;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(f, TAG).commitNowAllowingStateLoss();
        f.requestPermissions(perms, requestCode);
    }

    private void onResult(Activity activity, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) granted.add(permissions[i]);
        }
        List<String> denied = new ArrayList<>();
        List<String> forGood = new ArrayList<>();
        for (String p : perms) {
            if (granted.contains(p)) continue;
            denied.add(p);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) forGood.add(p);
        }
        if (result == null) return;
        if (denied.isEmpty()) {
            result.onPermissionsAccess(requestCode);
        } else if (forGood.isEmpty()) {
            result.onPermissionsDismiss(requestCode, denied);
        } else if (!result.onDismissAsk(requestCode, forGood) && autoOpenAppDetails && alertInfo != null && !activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setTitle(alertInfo.getTitle())
                    .setMessage(alertInfo.getMessage())
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, (d, w) -> activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null))))
                    .show();
        }
    }

    /** Headless fragment that receives the permission result. */
    public static class XFragment extends androidx.fragment.app.Fragment {
        EasyPermission request;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Activity activity = getActivity();
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (request != null && activity != null) request.onResult(activity, permissions, grantResults);
        }
    }
}
