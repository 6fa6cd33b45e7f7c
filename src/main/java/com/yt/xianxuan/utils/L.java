/*
 * Gated wrapper around Log.e. Messages are emitted only after setDeBug(true), because sDeBug
 * starts false; the one-argument form uses a fixed tag.
 */
package com.yt.xianxuan.utils;

import android.util.Log;

public class L {
    public static boolean sDeBug;
    private static final String TAG = "log--->" ;
    public static void e(String content) {
        e(TAG, content);
    }

    public static void e(String tag,String content) {
        if (sDeBug) {
            Log.e(tag,content);
        }
    }

    public static void setDeBug(boolean deBug) {
        sDeBug = deBug;
    }
}
