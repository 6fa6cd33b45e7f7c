// Stand-in for RxPay's RxWxPay (com.weilu.pay.api): payment is unavailable here and always ends in an error.
package com.weilu.pay.api;

import com.weilu.pay.api.wx.WxPayResult;

import io.reactivex.Observable;

public class RxWxPay {
    private static final RxWxPay INSTANCE = new RxWxPay();

    public static RxWxPay getInstance() {
        return INSTANCE;
    }

    /**
     * The bean is ignored here.
     */
    public RxWxPay withWxPayBean(WXPayBean bean) {
        return this;
    }

    public Observable<WxPayResult> requestPay() {
        return Observable.error(new RuntimeException("支付不可用"));
    }

    public void onDestroy() {
    }

    public static class WXPayBean {
        /**
         * The constructor arguments are ignored.
         */
        public WXPayBean(String appid, String partnerid, String noncestr, String timestamp, String prepayid, String sign) {
        }
    }
}
