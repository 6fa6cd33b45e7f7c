/*
 * Shows a personal share poster and sends a snapshot of it to WeChat. initData calls showPoster,
 * which picks the background from the "photo" extra, fills the phone, WeChat and invitation-code
 * labels from intent extras, and draws a QR code built from the stored user's invitation code.
 * Tapping the right title button calls share, which captures the root view as a bitmap and passes
 * it through a Umeng ShareAction to WeChat. The share callbacks only log or show a toast.
 */
package com.yt.xianxuan.ui.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.mylhyl.zxing.scanner.encode.QREncode
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.yt.xianxuan.R
import com.yt.xianxuan.base.BaseActivity
import com.yt.xianxuan.mvp.model.bean.User
import com.yt.xianxuan.utils.Preference
import kotlinx.android.synthetic.main.activity_share_weixin.*

class ShareWeixinActivity:BaseActivity() {
    // JSON of the saved User, read through the Preference delegate under key "user" and parsed by
    // showPoster.
    private var localUser: String by Preference("user", "")
    override fun initData(savedInstanceState: Bundle?) {
        showPoster()
    }

    override fun initView() {
        tv_title.text = "分享我的海报"
        iv_back.setOnClickListener {
            finish()
        }
        tv_right.visibility = View.VISIBLE
        tv_right.text = "分享"
        tv_right.setOnClickListener {
            share()
        }
    }

    // Holds the most recent snapshot of the root view and is replaced on every share tap.
    private var combine: Bitmap ? = null

    private fun share() {
        // The capture is taken at tap time, so the image matches the screen, including the QR code
        // and labels that showPoster filled in.
        combine = ImageUtils.view2Bitmap(root)
        // If the capture gives no bitmap, nothing is shared.
        if (null == combine){
            return
        }
        val umImage = UMImage(this, combine)
        // The image, the platform and the callback are set before share() starts the share.
        ShareAction(this)
                .withMedia(umImage)
                .setPlatform(SHARE_MEDIA.WEIXIN)

                .setCallback(object:UMShareListener{
                    override fun onStart(share_media: SHARE_MEDIA?) {
                        LogUtils.e("开始分享")
                    }

                    override fun onResult(share_media: SHARE_MEDIA?) {
                        Toast.makeText(this@ShareWeixinActivity,"分享成功", Toast.LENGTH_SHORT).show()
                    }
                    override fun onCancel(share_media: SHARE_MEDIA?) {

                    }

                    // Every share error shows the same not-installed message, whatever the
                    // throwable says.
                    override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable) {
                        Toast.makeText(this@ShareWeixinActivity,"没有安装微信", Toast.LENGTH_SHORT).show()
                    }
                })
                .share()
    }

    private fun showPoster() {
        // Guava's TypeToken supplies the reflected User type that Gson parses into.
        val type = object : TypeToken<User>() {}.type
        val user = Gson().fromJson<User>(localUser, type)
        val phone = intent.getStringExtra("phone")
        val weixin = intent.getStringExtra("weixin")
        val code = intent.getStringExtra("code")
        // Defaults to 1 when the extra is absent; 1 picks the share background and any other
        // value, such as 2, picks share_2.
        val template = intent.getIntExtra("photo", 1)
        if (template == 1) {
            iv_bg.setBackgroundResource(R.mipmap.share)
        } else {
            iv_bg.setBackgroundResource(R.mipmap.share_2)
        }
        tv_phone.text = phone
        tv_invitation_code.text = code
        tv_wx.text = weixin
        // The QR contents are the fixed address plus the saved user's invitation code, not the
        // "code" extra shown in tv_invitation_code.
        val qrCodeBitmap = QREncode.Builder(this)
                .setColor(resources.getColor(R.color.black))
                .setContents("https://app.poster.example/#/?payment_id=" + user.invitationCode)
                .build()
                .encodeAsBitmap()
        iv_qrcode.setImageBitmap(qrCodeBitmap)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_share_weixin
    }

    override fun start() {
    }
}
