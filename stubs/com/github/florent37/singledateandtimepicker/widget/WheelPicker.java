// Stand-in for SingleDateAndTimePicker's wheel com.github.florent37.singledateandtimepicker.widget.WheelPicker
// (no registry serves the library): a small working vertical wheel. It draws the items around the
// selected one, follows a drag, snaps to the nearest item on release and reports the selection.
package com.github.florent37.singledateandtimepicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class WheelPicker<V> extends View {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    private static final int VISIBLE_ITEMS = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mItemHeight;
    protected List<V> mValues = new ArrayList<>();
    protected V mDefaultValue;
    private int mSelected;
    private float mDragOffset;
    private float mLastY;
    private OnWheelChangeListener mListener;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = 16 * context.getResources().getDisplayMetrics().scaledDensity;
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mItemHeight = (int) (textSize * 2);
        init();
        mDefaultValue = initDefault();
        updateAdapter();
    }

    protected abstract void init();

    protected abstract V initDefault();

    protected abstract List<V> generateAdapterValues(boolean showOnlyFutureDates);

    protected String getFormattedValue(Object value) {
        return String.valueOf(value);
    }

    /** Reloads the items; the selection moves to the default value when it is among them. */
    public void updateAdapter() {
        mValues = new ArrayList<>(generateAdapterValues(false));
        int index = mValues.indexOf(mDefaultValue);
        mSelected = index >= 0 ? index : Math.min(mSelected, Math.max(0, mValues.size() - 1));
        invalidate();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        mListener = listener;
    }

    public int getCurrentItemPosition() {
        return mSelected;
    }

    public V getCurrentItem() {
        return mValues.isEmpty() ? null : mValues.get(mSelected);
    }

    public void setSelectedItemPosition(int position) {
        if (mValues.isEmpty()) return;
        mSelected = Math.max(0, Math.min(position, mValues.size() - 1));
        invalidate();
    }

    /** Selects position as a user's scroll would, telling the listener. */
    protected void selectItem(int position) {
        setSelectedItemPosition(position);
        if (mListener != null) mListener.onWheelSelected(mSelected);
        onItemSelected(mSelected);
    }

    protected void onItemSelected(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (mPaint.getTextSize() * 5), widthMeasureSpec);
        int height = resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float baseline = (mPaint.descent() + mPaint.ascent()) / 2f;
        int shift = Math.round(mDragOffset / mItemHeight);
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = mSelected - shift + i;
            if (index < 0 || index >= mValues.size()) continue;
            float y = centerY + i * mItemHeight + (mDragOffset - shift * mItemHeight);
            mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(getFormattedValue(mValues.get(index)), getWidth() / 2f, y - baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mDragOffset = 0;
                if (mListener != null) mListener.onWheelScrollStateChanged(SCROLL_STATE_DRAGGING);
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragOffset += event.getY() - mLastY;
                mLastY = event.getY();
                if (mListener != null) mListener.onWheelScrolled((int) mDragOffset);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release snaps straight to the nearest item, with no fling or settling
                // animation. The library's wheel keeps scrolling after a fling.
                int target = mSelected - Math.round(mDragOffset / mItemHeight);
                mDragOffset = 0;
                if (mListener != null) mListener.onWheelScrollStateChanged(SCROLL_STATE_IDLE);
                if (!mValues.isEmpty()) selectItem(target);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
