// Stand-in for Umeng's image share content.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    /**
     * Both arguments are ignored here.
     */
    public UMImage(Context context, Bitmap bitmap) {
    }
}
