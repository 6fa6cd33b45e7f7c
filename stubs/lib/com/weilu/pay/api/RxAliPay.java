// Stand-in for RxPay's RxAliPay (com.weilu.pay.api): payment is unavailable here and always ends in an error.
package com.weilu.pay.api;

import android.app.Activity;

import com.weilu.pay.api.ali.PayResult;

import io.reactivex.Observable;

public class RxAliPay {

    /**
     * The activity and order are ignored here.
     */
    public RxAliPay with(Activity activity, String orderInfo) {
        return this;
    }

    public Observable<PayResult> requestPay() {
        return Observable.error(new RuntimeException("支付不可用"));
    }
}
