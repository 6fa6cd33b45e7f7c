// Stand-in for EasyPermission's PermissionAlertInfo: title and message of the "open app settings" prompt.
package com.zyq.easypermission.bean;

public class PermissionAlertInfo {
    private final String title;
    private final String message;

    public PermissionAlertInfo(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
