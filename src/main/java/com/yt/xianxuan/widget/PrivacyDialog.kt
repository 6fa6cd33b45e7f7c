/*
 * Shows a modal consent dialog whose message has two tappable ranges, each opening an agreement
 * page in WebViewActivity. showDialog builds, sizes and shows it. The buttons and spans are wired
 * in onWindowFocusChanged, so they only work once the window has gained focus. Agreeing runs
 * agreeListener and dismisses, while declining closes every activity through App and ends the
 * process.
 */
package com.yt.xianxuan.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.widget.TextView
import com.yt.xianxuan.R
import com.yt.xianxuan.app.App
import com.yt.xianxuan.mvp.model.bean.WebView
import com.yt.xianxuan.ui.activity.WebViewActivity
import com.yt.xianxuan.utils.DisplayManager
import kotlin.system.exitProcess

class PrivacyDialog : Dialog {

    /**
     * Runs on the agree tap before dismissal; the click reads this field when tapped, so setting
     * it after showDialog returns still takes effect.
     */
    var agreeListener: () -> Unit = {}

    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    companion object {
        fun showDialog(
            context: Context,
            cancelable: Boolean,
            cancelListener: DialogInterface.OnCancelListener?
        ): PrivacyDialog {

            val dialog = PrivacyDialog(context, R.style.LoadingDialog)
            dialog.setContentView(R.layout.dialog_privancy_user)

            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(cancelable)
            dialog.setOnCancelListener(cancelListener)


            val dialogWindow = dialog.window
            val lp = dialogWindow?.attributes
            lp?.gravity = Gravity.CENTER
            dialogWindow?.attributes?.let {
                // Width is 70% of the screen width, so 1080 px gives 756; the !! throws if
                // DisplayManager returns null.
                it.width = (DisplayManager.getScreenWidth()!! * 0.7).toInt()
            }
            lp?.dimAmount = 0.2f

            dialogWindow?.attributes = lp
            dialog.show()
            return dialog
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Listeners and spans are reattached on each focus gain; declining is final, exiting with
        // status 0 after all activities are finished.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
            App.instance.finishAllActivity()
            exitProcess(0)
        }
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            agreeListener()
            dismiss()
        }

        val agreementSpan = ClickSpan()
        // Both spans start the activity from App's current activity, which must be non-null, and
        // pass a WebView bean holding a title and a page key.
        agreementSpan.clickListener = {
            val curActivity =
                App.instance.curActivity!!
            val intent = Intent(curActivity, WebViewActivity::class.java)
            intent.putExtra(
                "webview", WebView(
                    "软件许可服务协议",
                    "user_agreement"
                )
            )
            curActivity.startActivity(intent)
        }

        val privacySpan = ClickSpan()
        privacySpan.clickListener = {
            val curActivity =
                App.instance.curActivity!!
            val intent = Intent(curActivity, WebViewActivity::class.java)
            intent.putExtra(
                "webview", WebView(
                    "隐私保护协议",
                    "privacy_policy"
                )
            )
            curActivity.startActivity(intent)
        }

        // Rebuilding from toString drops spans set on an earlier focus change so they do not pile
        // up; offsets 4–10 and 11–17 need the message to be at least 17 characters.
        val message = SpannableStringBuilder(findViewById<TextView>(R.id.tv_message).text.toString())
        message.setSpan(agreementSpan, 4, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        message.setSpan(privacySpan, 11, 17, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.tv_message).text = message
        // Without this movement method the spans would not receive taps.
        findViewById<TextView>(R.id.tv_message).movementMethod = LinkMovementMethod.getInstance()


    }
}
