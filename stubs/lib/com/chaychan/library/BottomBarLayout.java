// Stand-in for BottomBarLayout (com.chaychan.library): a bottom tab bar bound to a ViewPager.
package com.chaychan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class BottomBarLayout extends LinearLayout {
    private ViewPager viewPager;
    private OnItemSelectedListener listener;
    private int currentItem;

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Only children present at this call get click handlers. Tab and page counts are not
        // compared here, though the library throws when they differ.
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(v -> setCurrentItem(position));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int previous = currentItem;
                currentItem = position;
                updateTabs();
                if (listener != null) listener.onItemSelected((BottomBarItem) getChildAt(position), previous, position);
            }
        });
        currentItem = viewPager.getCurrentItem();
        updateTabs();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int currentItem) {
        if (viewPager != null) viewPager.setCurrentItem(currentItem, false);
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(i == currentItem);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(BottomBarItem bottomBarItem, int previousPosition, int currentPosition);
    }
}
