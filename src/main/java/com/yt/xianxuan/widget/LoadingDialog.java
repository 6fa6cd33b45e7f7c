/*
 * Three overloads fill in defaults (the 加载中 text, then no closing on an outside touch) and all end
 * in one builder. The builder sets the layout, message and cancel behaviour, then shows the
 * dialog. Callers get a visible dialog they can dismiss or show again; ModifyPasswordActivity
 * keeps one and reuses it.
 */
package com.yt.xianxuan.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.yt.xianxuan.R;

/** A small progress dialog; each showDialog call makes and shows a new one. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static LoadingDialog showDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        return showDialog(context, "加载中", cancelable, cancelListener);
    }

    public static LoadingDialog showDialog(Context context, String message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        return showDialog(context, message, cancelable, cancelListener, false);
    }

    public static LoadingDialog showDialog(Context context, String message, boolean cancelable, DialogInterface.OnCancelListener cancelListener, boolean canceledOnTouchOutside) {
        LoadingDialog dialog = new LoadingDialog(context, R.style.LoadingDialog);
        dialog.setContentView(R.layout.dialog_loading);
        // Must follow setContentView, because setMessage looks up tv_message in that layout.
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    /**
     * Can be called after showing to change the text in place.
     */
    public void setMessage(String message) {
        ((TextView) findViewById(R.id.tv_message)).setText(message);
    }
}
