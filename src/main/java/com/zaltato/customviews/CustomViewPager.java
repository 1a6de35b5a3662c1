/*
 * Gates both touch entry points on one flag, so with swiping off the pager neither intercepts
 * touches nor handles drags.
 */
package com.zaltato.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off. With swiping off, pages change only through
 * setCurrentItem.
 */
public class CustomViewPager extends ViewPager {

    /**
     * Starts true, so the pager behaves as a plain ViewPager until setSwipeEnabled(false) is
     * called.
     */
    private boolean swipeEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so with swiping off the parent's intercept logic never runs and
        // child views keep receiving the touch events.
        return swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onTouchEvent(ev);
    }
}
