// Stand-in for AMap's MapsInitializer: the privacy calls are no-ops here.
package com.amap.api.maps;

import android.content.Context;

public class MapsInitializer {

    /**
     * Both privacy calls record nothing here, unlike AMap.
     */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }
}
