// Stand-in for Umeng's UMShareAPI: WeChat sign-in is unavailable here, so it reports an error.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        // Only onError fires here; Umeng calls onStart first.
        if (listener != null) listener.onError(platform, 0, new RuntimeException("没有安装微信"));
    }
}
