// Stand-in for Rangers AppLog's GameReportHelper: analytics are not sent; no-op.
package com.bytedance.applog.game;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
    }
}
