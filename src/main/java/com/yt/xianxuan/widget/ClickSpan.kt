/*
 * A clickable text span that passes each tap to a replaceable callback, which does nothing until
 * clickListener is assigned.
 */
package com.yt.xianxuan.widget

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class ClickSpan : ClickableSpan() {

    var clickListener:()->Unit= {
        
    }
    override fun onClick(view: View) {
        clickListener.invoke()
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isLinearText = false
    }
}
