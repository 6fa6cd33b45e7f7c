/*
 * Shows an upgrade prompt whose title, description and ignore option come from values stored
 * through Preference, so those values must be saved before the dialog gains focus. showDialog
 * creates and displays the dialog. The caller then sets ignoreListener and upgradeListener on the
 * returned instance. Neither button dismisses the dialog, which leaves closing it to those
 * callbacks.
 */
package com.yt.xianxuan.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.yt.xianxuan.R
import com.yt.xianxuan.utils.DisplayManager
import com.yt.xianxuan.utils.Preference

class UpgradeDialog : Dialog {

    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    /**
     * Each delegate reads its stored key when it is accessed. The version falls back to "115", and
     * the other three fall back to empty strings.
     */
    private var versionNumberApple by Preference("version_number_apple", "115")
    private var downloadUrl by Preference("download_url", "")
    private var versionUpdateDescription by Preference("version_update_description", "")
    private var isForceUpgrade by Preference("is_force_upgrade", "")

    var ignoreListener: (() -> Unit) = {}
    var upgradeListener: (() -> Unit) = {}

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        findViewById<TextView>(R.id.tv_title).setText("是否升级到" + versionNumberApple + "版本？")
        findViewById<TextView>(R.id.tv_update_info).setText(versionUpdateDescription)
        // Only the exact string "1" counts as forced. An empty or missing flag makes the ignore
        // option visible. This code never hides it.
        if (isForceUpgrade != "1") {
            findViewById<TextView>(R.id.tv_ignore).setVisibility(View.VISIBLE)
        }

        findViewById<TextView>(R.id.tv_ignore).setOnClickListener {
            ignoreListener.invoke()
        }

        findViewById<Button>(R.id.btn_update).setOnClickListener {
            upgradeListener.invoke()
        }

    }




    companion object {
        fun showDialog(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?): UpgradeDialog {
            val dialog = UpgradeDialog(context, R.style.LoadingDialog)
            dialog.setContentView(R.layout.xupdate_dialog_update)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(cancelable)
            dialog.setOnCancelListener(cancelListener)
            dialog.window?.attributes?.gravity = Gravity.CENTER
            // The width is 70 percent of the screen, so a 1080-pixel screen gives 756. The
            // non-null assertion throws if DisplayManager.screenWidth is null. Assigning the
            // attributes back below makes the window apply the edited values.
            dialog.window?.attributes?.width = (DisplayManager.screenWidth!! * 0.7).toInt()
            dialog.window?.attributes?.dimAmount = 0.2f
            dialog.window?.attributes = dialog.window?.attributes
            dialog.show()
            return dialog
        }
    }
}
