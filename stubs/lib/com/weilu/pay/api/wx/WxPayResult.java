// Stand-in for RxPay's WeChat Pay result (com.weilu.pay.api.wx); never produced here.
package com.weilu.pay.api.wx;

public class WxPayResult {
}
