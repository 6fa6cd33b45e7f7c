// Stand-in for BottomBarItem (com.chaychan.library): one tab, icon (android:src) above text (android:text).
package com.chaychan.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomBarItem extends LinearLayout {
    private final TextView textView;

    public BottomBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(a.getDrawable(0));
        textView = new TextView(context);
        textView.setText(a.getText(1));
        a.recycle();
        addView(imageView);
        addView(textView);
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Only the text changes here, to fixed colours; the library also swaps the icon and reads
        // both colours from attributes.
        if (textView != null) textView.setTextColor(selected ? 0xFF1E7BFF : 0xFF999999);
    }
}
