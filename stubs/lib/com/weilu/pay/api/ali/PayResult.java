// Stand-in for RxPay's Alipay result (com.weilu.pay.api.ali); never produced here.
package com.weilu.pay.api.ali;

public class PayResult {
    private String result;

    public String getResult() {
        return result;
    }
}
