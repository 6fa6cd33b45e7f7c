/*
 * Lets the user top up their SMS balance by choosing one of two packages and paying with Alipay or
 * WeChat. start asks the presenter for the current user, and showPersonalInfo caches that user and
 * shows the SMS count. Tapping buy opens a bottom sheet. The chosen method asks the presenter for
 * payment data built from the current projectId and money. The presenter answers through
 * showAliPayResult or showWxPayResult, which parse the reply and start the payment SDK. A result
 * from the SDK closes the screen.
 */
package com.yt.xianxuan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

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
import com.yt.xianxuan.utils.Preference

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class SMSRechargeActivity : BaseMvpActivity<BuyContract.View, BuyContract.Presenter>(),
    BuyContract.View {
    /**
     * The defaults match the normal package (project 4, amount 400), so buying without tapping
     * either option pays for that package.
     */
    private var projectId = 4
    private var money = 400
    /**
     * Both fields are backed by stored preferences. localUser holds the user as JSON text, and
     * phone identifies the user that start looks up.
     */
    private var localUser by Preference("user", "")
    private var phone by Preference("phone_key", "")

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title).text = "短信余额"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // The two package layouts act as a radio pair. Each click marks its own layout checked,
        // unchecks the other and sets projectId and money together, so the two values always match
        // one package.
        findViewById<RelativeLayout>(R.id.layout_normal).setOnClickListener {
            it.background =
                ContextCompat.getDrawable(this@SMSRechargeActivity, R.drawable.rb_buy_checked)
            findViewById<RelativeLayout>(R.id.layout_advance).background = ContextCompat.getDrawable(
                this@SMSRechargeActivity,
                R.drawable.rb_buy_unchecked
            )
            money = 400
            projectId = 4
        }

        findViewById<RelativeLayout>(R.id.layout_advance).setOnClickListener {
            it.background =
                ContextCompat.getDrawable(this@SMSRechargeActivity, R.drawable.rb_buy_checked)
            findViewById<RelativeLayout>(R.id.layout_normal).background = ContextCompat.getDrawable(
                this@SMSRechargeActivity,
                R.drawable.rb_buy_unchecked
            )
            money = 900
            projectId = 5
        }
        // List position 0 starts the Alipay flow and position 1 the WeChat flow. Both only ask the
        // presenter for payment data; the payment itself starts when the reply arrives.
        findViewById<TextView>(R.id.btn_buy).setOnClickListener {
            MaterialDialog(this, BottomSheet()).run {
                title(text = "请选择支付方式")
                listItems(items = arrayListOf("支付宝支付", "微信支付")) { _, position, _ ->
                    when (position) {
                        0 -> {
                            getAliPaySecret()
                        }
                        1 -> {
                            getWxPaySecret()
                        }
                    }
                }
                show()
            }
        }

        findViewById<TextView>(R.id.tv_notice).setOnClickListener {
            startActivity(Intent(this, WebViewActivity::class.java).run {
                putExtra("webview", WebView("会员购买须知", "member_purchase_notice"))
            })
        }
    }

    /**
     * projectId and money are read when the user taps, so the latest package selection is the one
     * sent.
     */
    fun getAliPaySecret() {
        mPresenter?.getAliPaySecret(PayDto(projectId, money, "message", "1"))
    }

    fun getWxPaySecret() {
        mPresenter?.getWxPaySecret(PayDto(projectId, money, "message", "1"))
    }

    /**
     * The signed order string goes to the Alipay SDK. Any emitted result is toasted and closes the
     * screen. An error only shows a toast and leaves the screen open for another try.
     */
    private fun aliPay(sign: String) {
        RxAliPay()
            .with(this, sign)
            .requestPay()
            .subscribe(object : Observer<PayResult> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: PayResult) {
                    Toast.makeText(this@SMSRechargeActivity, t.result, Toast.LENGTH_SHORT).show()
                    finish()
                }

                override fun onError(e: Throwable) {
                    Toast.makeText(
                        this@SMSRechargeActivity,
                        e.localizedMessage,
                        Toast.LENGTH_SHORT
                    ).show()
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * WeChat follows the same flow. Any emitted result is treated as paid and finishes the screen.
     * An error shows a toast only when it has a message.
     */
    private fun wxPay(payBean: RxWxPay.WXPayBean) {
        RxWxPay.getInstance()
            .withWxPayBean(payBean)
            .requestPay()
            .subscribe(object : Observer<WxPayResult> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: WxPayResult) {
                    Toast.makeText(this@SMSRechargeActivity, "支付成功", Toast.LENGTH_SHORT).show()
                    finish()
                }

                override fun onError(e: Throwable) {
                    e.message?.let { Toast.makeText(this@SMSRechargeActivity, it, Toast.LENGTH_SHORT).show() }
                }

                override fun onComplete() {
                }
            })
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    /**
     * Looks up the current user by the stored phone, so the SMS balance can be filled in.
     */
    override fun start() {
        mPresenter?.getPersonalInfo(
            User(phone = phone)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tears down the shared RxWxPay instance when this screen is destroyed.
        RxWxPay.getInstance()
            .onDestroy()
    }

    override fun showDictDetail(data: List<Dict>) {
    }

    override fun showPersonalInfo(user: User) {
        // Caches the fresh user as JSON in the "user" preference, then shows shortMessageNumber as
        // the remaining SMS count.
        localUser = JSON.toJSON(user).toString()
        findViewById<TextView>(R.id.tv_sms_count).text = user.shortMessageNumber.toString()
    }

    override fun attachLayoutRes() = R.layout.activity_sms_recharge

    override fun showAliPayResult(data: String) {
        // data is expected to be a JSON string literal, and parsing strips its quotes, so
        // "\"abc\"" becomes abc. Any other JSON type makes this cast fail.
        aliPay(JSON.parse(data) as String)
    }

    override fun showWxPayResult(data: String) {
        // Each pay field is read by key and turned into text. A missing key becomes the text
        // "null" instead of failing at this point.
        val json = JSON.parseObject(data)
        wxPay(
            RxWxPay.WXPayBean(
                json["appid"].toString(), json["partnerid"].toString(),
                json["noncestr"].toString(), json["timestamp"].toString(),
                json["prepayid"].toString(),
                json["sign"].toString()
            )
        )
    }


    override fun createPresenter(): BuyContract.Presenter = BuyPresenter()
}
