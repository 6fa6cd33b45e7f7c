/*
 * Draws a flat divider under every visible row of a RecyclerView. getItemOffsets reserves
 * mDividerHeight pixels below each item, and onDraw paints a rectangle into exactly that gap, so
 * both use the same height. The setters return this so they can be chained before the decoration
 * is added. Without setColor, the Paint keeps its default black.
 */
package com.yt.xianxuan.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** A divider line of dividerHeight px in the given colour under each row, inset by margin. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private int mMargin = 0;
    private int mDividerHeight = 1;

    public SpaceItemDecoration setColor(int color) {
        mPaint.setColor(color);
        return this;
    }

    public SpaceItemDecoration setMargin(int margin) {
        mMargin = margin;
        return this;
    }

    public SpaceItemDecoration setDividerHeight(int dividerHeight) {
        mDividerHeight = dividerHeight;
        return this;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only the bottom offset is set, so the first row has no line above it and the last row
        // still has one below.
        outRect.set(0, 0, 0, mDividerHeight);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The margin is applied on both sides, inside the padding: with padding 16, margin 10 and
        // width 400, the line spans x 26 to 374.
        int left = parent.getPaddingLeft() + mMargin;
        int right = parent.getWidth() - parent.getPaddingRight() - mMargin;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(left, child.getBottom(), right, child.getBottom() + mDividerHeight, mPaint);
        }
    }
}
