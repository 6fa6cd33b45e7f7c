// Stand-in for Rangers AppLog (com.bytedance.applog): analytics are not sent; no-op.
package com.bytedance.applog;

public class AppLog {

    public static void setUserUniqueID(String id) {
    }
}
