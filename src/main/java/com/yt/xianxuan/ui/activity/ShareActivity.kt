/*
 * Collects a phone number and WeChat ID, lets the user pick one of two poster templates, and
 * builds a QR code from the stored user's invitation code before handing everything to
 * ShareWeixinActivity. The bitmap field gates sharing. share refuses while it is null, and
 * generateQrCode fills it together with the invitation code that share forwards. currentTemplate
 * changes only through the two template taps and starts at 1.
 */
package com.yt.xianxuan.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.RegexUtils
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.mylhyl.zxing.scanner.encode.QREncode
import com.yt.xianxuan.R
import com.yt.xianxuan.base.BaseActivity
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.utils.Preference
import kotlinx.android.synthetic.main.activity_share.*

class ShareActivity : BaseActivity() {
    private var bitmap: Bitmap? = null
    // Either 1 or 2, sent as the photo extra; each tap handler sets it together with the matching
    // highlighted background.
    private var currentTemplate = 1
    private var localUser: String by Preference("user", "")
    // Set in the same step as bitmap, so by the time share passes the bitmap check it holds the
    // invitation code.
    private var code = ""

    override fun attachLayoutRes(): Int {
        return R.layout.activity_share
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun start() {
    }

    override fun initView() {
        tv_title.text = "分享我的海报"
        iv_back.setOnClickListener { finish() }
        tv_right.visibility = View.VISIBLE
        tv_right.text = "分享"
        tv_right.setOnClickListener {
            //分享
            share()
        }
        template_one.setOnClickListener {
            tv_one.background = ContextCompat.getDrawable(this, R.drawable.bg_balance_checked)
            tv_two.background = ContextCompat.getDrawable(this, R.drawable.bg_balance_unchecked)
            currentTemplate = 1
        }
        template_two.setOnClickListener {
            tv_one.background = ContextCompat.getDrawable(this, R.drawable.bg_balance_unchecked)
            tv_two.background = ContextCompat.getDrawable(this, R.drawable.bg_balance_checked)
            currentTemplate = 2
        }
        tv_do.setOnClickListener {
            // A QR code is built only after validation passes; later edits to the fields are not
            // checked again before sharing.
            if (validate()) {
                generateQrCode()
            }
        }
    }

    private fun validate(): Boolean {
        // Checks run in order and stop at the first failure, focusing that field; the phone is
        // trimmed before both checks, while the WeChat ID is checked untrimmed.
        if (TextUtils.isEmpty(et_phone.text.toString().trim())) {
            Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show()
            et_phone.requestFocus()
            return false
        } else if (!RegexUtils.isMobileSimple(et_phone.text.toString().trim())) {
            Toast.makeText(this, "请填写正确格式的手机号", Toast.LENGTH_SHORT).show()
            et_phone.requestFocus()
            return false
        } else if (TextUtils.isEmpty(et_wechat.text.toString())) {
            Toast.makeText(this, "请填写微信号", Toast.LENGTH_SHORT).show()
            et_wechat.requestFocus()
            return false
        }
        return true
    }

    private fun share() {
        // Null means no QR code has been generated on this screen yet.
        if (bitmap == null) {
            Toast.makeText(this, "请先生成二维码后，再分享", Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent(this, ShareWeixinActivity::class.java)
        intent.putExtra("photo", currentTemplate)
        // Phone and WeChat ID are read from the fields at share time, not when the code was
        // generated, and are sent untrimmed.
        intent.putExtra("phone", et_phone.text.toString())
        intent.putExtra("weixin", et_wechat.text.toString())
        intent.putExtra("code", code)
        startActivity(intent)
    }

    private fun generateQrCode() {
        val type = object : TypeToken<User>() {}.type
        val user = Gson().fromJson<User>(localUser, type)
        // The same invitation code is appended to the URL encoded in the QR image and kept for the
        // share intent.
        code = user.invitationCode
        bitmap = QREncode.Builder(this)
            .setColor(resources.getColor(R.color.black)) // 自定义二维码颜色
            .setContents("https://share.example/#/?payment_id=" + user.invitationCode) // 将字符串转成二维码，可以是网址
            .setLogoBitmap(BitmapFactory.decodeResource(resources, R.mipmap.ic_logo)) // 自定义位于二维码中间显示的LOGO图
            .build()
            .encodeAsBitmap() // 生成二维码图片（Bitmap类型）
        iv_qrcode.setImageBitmap(bitmap)
    }

}
