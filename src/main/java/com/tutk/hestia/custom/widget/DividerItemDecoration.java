/*
 * Draws a solid divider after each RecyclerView item: getItemOffsets reserves the gap and onDraw
 * paints a rectangle of mDividerHeight into it. The orientation decides whether the gap goes to
 * the right of each item or below it.
 */
package com.tutk.hestia.custom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A plain line of the given height (px) and colour after each item: at its right for a horizontal
 * list (orientation {@link LinearLayoutManager#HORIZONTAL}), below it otherwise.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int mOrientation;
    private final int mDividerHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example: horizontal with height 2 adds 2 px to the right of each item; any other
        // orientation value adds 2 px below it.
        if (mOrientation == LinearLayoutManager.HORIZONTAL) outRect.set(0, 0, mDividerHeight, 0);
        else outRect.set(0, 0, 0, mDividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only the children currently laid out are drawn, and the last visible item gets a divider
        // too.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                // Example: a child spanning x 100 to 300 with height 2 gets a band from x 300 to
                // 302 over the child's full height.
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + mDividerHeight, child.getBottom(), mPaint);
            } else {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mDividerHeight, mPaint);
            }
        }
    }
}
