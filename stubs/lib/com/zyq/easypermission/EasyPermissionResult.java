// Stand-in for EasyPermission's result callback: granted, denied, denied for good.
package com.zyq.easypermission;

import java.util.List;

public abstract class EasyPermissionResult {
    public void onPermissionsAccess(int requestCode) {
    }

    public void onPermissionsDismiss(int requestCode, List<String> permissions) {
    }

    /** Returns true if the caller handles the permanent denial itself; false lets the app-settings prompt show. */
    public boolean onDismissAsk(int requestCode, List<String> permissions) {
        return false;
    }
}
