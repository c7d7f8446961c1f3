/*
 * A ViewPager that ignores swipe gestures while a flag is cleared and otherwise leaves touch
 * handling to the parent. setPagingEnabled can switch the flag at any time, and paging starts
 * enabled.
 */
package com.solnotix.statusstoriesaver.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * View pager whose paging can be switched off
 */
public class CustomViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // This equals pagingEnabled && super call. When paging is off the parent is never
            // asked, so the pager neither intercepts nor swipes. An IllegalArgumentException from
            // the parent is logged, and the event is reported as not taken.
            return !(!this.pagingEnabled || !super.onInterceptTouchEvent(event));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return !(!this.pagingEnabled || !super.onTouchEvent(event));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
