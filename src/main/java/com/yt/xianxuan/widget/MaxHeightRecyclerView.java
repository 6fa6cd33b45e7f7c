/*
 * Caps a RecyclerView's measured height and leaves its width to the parent.
 */
package com.yt.xianxuan.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.yt.xianxuan.utils.DisplayManager;

/** A RecyclerView no taller than 300dp, so a long range list scrolls inside its dialog. */
public class MaxHeightRecyclerView extends RecyclerView {

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's height spec is replaced, so even an exact height is capped; AT_MOST lets a
        // short list wrap and stops a long one at 300dp, which is 600px at density 2.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(DisplayManager.dip2px(300f), MeasureSpec.AT_MOST));
    }
}
