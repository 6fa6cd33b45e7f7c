/*
 * Sells a membership upgrade by handing a server-issued payment order to either the Alipay or the
 * WeChat Pay SDK. The buy button opens a bottom sheet, and the chosen entry sends the same PayDto
 * to the presenter through getAliPaySecret or getWxPaySecret. The reply arrives in
 * showAliPayResult or showWxPayResult, which turns it into SDK input for aliPay or wxPay. On
 * either path a success shows a toast and closes the screen, while an error only shows a toast.
 * The shared RxWxPay instance is released in onDestroy.
 */
package com.yt.xianxuan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.list.listItems
import com.alibaba.fastjson.JSON
import com.weilu.pay.api.RxAliPay
import com.weilu.pay.api.RxWxPay
import com.weilu.pay.api.ali.PayResult
import com.weilu.pay.api.wx.WxPayResult
import com.yt.xianxuan.R
import com.yt.xianxuan.base.BaseMvpActivity
import com.yt.xianxuan.mvp.contract.BuyContract
import com.yt.xianxuan.mvp.model.bean.Dict
import com.yt.xianxuan.mvp.model.bean.PayDto
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.mvp.model.bean.WebView
import com.yt.xianxuan.mvp.presenter.BuyPresenter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_buy.*

class UpgradeVipActivity : BaseMvpActivity<BuyContract.View, BuyContract.Presenter>(), BuyContract.View {

    // Amount put into every PayDto built here; no shown code changes it, so both payment methods
    // request 2980.
    private var money = 2980

    private var type=""

    // Sent as the first PayDto argument in both payment requests.
    private var projectId=1
    override fun initView() {
        super.initView()

        tv_title.text="升级会员"

        iv_back.setOnClickListener {
            finish()
        }

        tv_notice.setOnClickListener{
            startActivity(Intent(this, WebViewActivity::class.java).putExtra("webview",
                WebView("会员购买须知","member_purchase_notice")))
        }

        // The list index picks the path, so the order of the two items must match the when
        // branches: 0 is Alipay and 1 is WeChat.
        btn_buy.setOnClickListener {
            MaterialDialog(this, BottomSheet()).show {
                title(text = "请选择支付方式")
                listItems(
                    items = arrayListOf(
                        "支付宝支付",
                        "微信支付"
                    )
                ) { _, index, _ ->
                    when (index) {
                        0 -> {
                            getAliPaySecret()
                        }
                        1 -> {
                            getWxPaySecret()
                        }
                    }
                }
            }
        }

    }

    // Both request builders send an identical PayDto and differ only in the presenter method they
    // call.
    fun getAliPaySecret(){
        mPresenter?.getAliPaySecret(PayDto(projectId,money,"购买会员","1"))
    }
    fun getWxPaySecret(){
        mPresenter?.getWxPaySecret(PayDto(projectId,money,"购买会员","1"))
    }

    // paySecret goes to the SDK unchanged, so it must already be the full order string that
    // showAliPayResult extracted.
    private fun aliPay(paySecret: String) {
        RxAliPay()
            .with(this, paySecret)
            .requestPay()
            .subscribe(object : Observer<PayResult> {
                override fun onSubscribe(d: Disposable) {
                }

                // The SDK's own result text is shown, then the activity closes, so a repeat
                // purchase needs the screen to be opened again.
                override fun onNext(payResult: PayResult) {
                    // 支付成功回调
                    Toast.makeText(
                        this@UpgradeVipActivity,
                        payResult.result,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    finish()
                }

                // The screen stays open after a failure, so the user can pick a payment method
                // again.
                override fun onError(ex: Throwable) {
                    Toast.makeText(
                        this@UpgradeVipActivity,
                        ex.localizedMessage,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }

                override fun onComplete() {

                }
            })
    }

    // The bean's six fields come from showWxPayResult in the constructor's order; swapping them
    // would send a wrong order to WeChat.
    private fun wxPay(payBean: RxWxPay.WXPayBean) {
        RxWxPay.getInstance()
            .withWxPayBean(payBean)
            .requestPay()
            .subscribe(object : Observer<WxPayResult> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(wxPayResult: WxPayResult) {
                    // 支付成功回调
                    Toast.makeText(this@UpgradeVipActivity, "支付成功", Toast.LENGTH_SHORT)
                        .show()
                    finish()
                }

                // When the throwable has no message, nothing is shown and the failure is silent.
                override fun onError(ex: Throwable) {
                    ex.message?.let {
                        Toast.makeText(
                            this@UpgradeVipActivity,
                            it,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onComplete() {
                }
            })
    }

    // RxWxPay is used through getInstance, so this releases the shared instance when the screen
    // goes away.
    override fun onDestroy() {
        super.onDestroy()
        RxWxPay.getInstance()
            .onDestroy()
    }

    override fun createPresenter(): BuyContract.Presenter=BuyPresenter()

    override fun attachLayoutRes(): Int =R.layout.activity_buy

    override fun start() {
    }

    override fun initData(savedInstanceState: Bundle?) {

    }



    override fun showAliPayResult(data:String) {
        // The reply is a JSON string literal, and parse unwraps it, e.g. "\"abc\"" becomes abc; a
        // reply that is an object or number makes the cast throw.
        aliPay(JSON.parse(data) as String)
    }

    override fun showWxPayResult(data: String) {
        // Each field passes through a string template, so a missing key becomes the text "null"
        // rather than failing here.
        JSON.parseObject(data).apply {
            wxPay(RxWxPay.WXPayBean("${this.get("appid")}",
                "${this.get("partnerid")}",
                "${this.get("noncestr")}",
                "${this.get("timestamp")}",
                "${this.get("prepayid")}",
                "${this.get("sign")}"))
        }

    }

    override fun showPersonalInfo(user:User) {

    }
    override fun showDictDetail(data: List<Dict>) {

    }
}
