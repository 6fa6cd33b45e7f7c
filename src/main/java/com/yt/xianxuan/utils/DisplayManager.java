/*
 * Static screen helpers: a width cached by init, and dp-to-pixel conversion.
 */
package com.yt.xianxuan.utils;

import com.yt.xianxuan.app.App;

public class DisplayManager {
    public static Integer screenWidth;

    public static void init(App app) {
        screenWidth = app.getResources().getDisplayMetrics().widthPixels;
    }

    public static Integer getScreenWidth() {
        return screenWidth;
    }

    public static int dip2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 1.5 gives 15.5, which the cast
        // turns into 15.
        return (int) (dp * App.instance.getResources().getDisplayMetrics().density + 0.5f);
    }
}
