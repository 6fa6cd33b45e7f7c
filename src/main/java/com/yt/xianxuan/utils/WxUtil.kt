/*
 * Opens a WeChat customer-service chat: it creates an IWXAPI for the app ID, shows a toast and
 * stops if WeChat is missing, and sends the open-chat request only when the installed WeChat
 * supports it.
 */
package com.yt.xianxuan.utils

import android.content.Context
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.yt.xianxuan.ext.showToast

object WxUtil {
    /**
     * 跳转到企业微信客服
     **/
    fun jumpToCompanyWx(context: Context) {
        val appId = "YOUR_WECHAT_APP_ID"
        val api: IWXAPI = WXAPIFactory.createWXAPI(context, appId)
        if (!api.isWXAppInstalled) {
            showToast("您未安装微信，请升级到最新版本")
            return
        }

        // An installed WeChat below the required API level gets no request and no toast.
        if (api.wxAppSupportAPI >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
            val request = WXOpenCustomerServiceChat.Req().apply {
                corpId = "YOUR_CORP_ID" // 企业ID
                url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID" // 客户链接
            }
            api.sendReq(request)
        }
    }
}
