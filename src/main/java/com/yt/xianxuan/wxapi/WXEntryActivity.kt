package com.yt.xianxuan.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

//微信授权回调
class WXEntryActivity : WXCallbackActivity() {

}
