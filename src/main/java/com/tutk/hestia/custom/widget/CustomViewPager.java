/*
 * ViewPager whose swiping can be switched off with setCanScroll. Whether jumps of more than one
 * page animate is chosen by setShowChangeAnim.
 */
package com.tutk.hestia.custom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    private boolean mCanScroll = true;
    private boolean mShowChangeAnim = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean scroll) {
        mCanScroll = scroll;
    }

    public void setShowChangeAnim(boolean anim) {
        mShowChangeAnim = anim;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mCanScroll) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When scrolling is disabled, returning true still consumes the touch without paging.
        if (mCanScroll) {
            return super.onTouchEvent(ev);
        }
        return true;
    }

    @Override
    public void setCurrentItem(int item) {
        // From page 2, going to 3 uses ViewPager's default behaviour, while going to 5 animates
        // only if mShowChangeAnim is true.
        if (Math.abs(getCurrentItem() - item) <= 1) {
            super.setCurrentItem(item);
        } else {
            super.setCurrentItem(item, mShowChangeAnim);
        }
    }
}
