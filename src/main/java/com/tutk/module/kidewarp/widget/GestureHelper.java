/*
 * Turns raw touch events into three listener callbacks: one-finger drags reported as per-event
 * pixel deltas, two-finger pinches reported as the ratio of the current finger spacing to the
 * spacing at the last report, and double taps. The mPinchedMode state decides how ACTION_MOVE is
 * handled. ACTION_DOWN sets it to DRAG, a second finger landing far enough away switches it to
 * ZOOM, and any finger lifting sets it back to NONE. Tap detection runs alongside: mIsClick is
 * cleared by a second finger or by moving too far, and two taps within 500 ms fire onDoubleClick.
 */
package com.tutk.module.kidewarp.widget;

import android.graphics.PointF;
import android.view.MotionEvent;

public class GestureHelper {
    private GestureHelperListener mListener;
    /**
     * Time of the last tap that did not complete a double tap; reset to 0 after a double tap so a
     * third quick tap starts a new pair.
     */
    private long mLastClickTime;
    /**
     * Throttles zoom reports to at most one every 33 ms.
     */
    private long mLastZoomTime;

    private final int NONE  = 0x00;
    private final int DRAG  = 0x01;
    private final int ZOOM  = 0x02;
    /**
     * Moves with every drag event so each onMove gets only the step since the previous event.
     */
    private PointF mStartPoint = new PointF();
    /**
     * Stays at the ACTION_DOWN position so the tap test measures total travel.
     */
    private PointF mStartClickPoint = new PointF();
    private int mPinchedMode = NONE;
    private float mOrigDist = 0;
    private boolean mIsClick = false;

    public GestureHelper(GestureHelperListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {

        // Masking drops the pointer-index bits, so POINTER_DOWN and POINTER_UP match whichever
        // finger caused them.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mIsClick = true;
                mStartClickPoint.set(event.getX(),event.getY());
                mStartPoint.set(event.getX(), event.getY());
                mPinchedMode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                float distance = spacing(event);
                mIsClick = false;
                // Below 10 px spacing the mode stays DRAG, which keeps a near-zero spacing out of
                // the later division.
                if (distance > 10f) {
                    mPinchedMode = ZOOM;
                    mOrigDist = distance;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                PointF currentPoint = new PointF();
                currentPoint.set(event.getX(), event.getY());

                int moveX = (int)currentPoint.x - (int)mStartClickPoint.x;
                int moveY = (int)currentPoint.y - (int)mStartClickPoint.y;
                // Travel is measured from the fixed down point, so slow drift still cancels the
                // tap once it passes 20 px on either axis.
                if(Math.abs(moveX) > 20 || Math.abs(moveY) > 20) {
                    mIsClick = false;
                }

                if (mPinchedMode == DRAG) {
                    // Example: moving from x 100 to x 112 reports tx 12, then the start point
                    // becomes 112.
                    float tx = event.getX() - mStartPoint.x;
                    float ty = event.getY() - mStartPoint.y;
                    mListener.onMove(tx, ty);
                    mStartPoint.set(event.getX(), event.getY());

                } else if (mPinchedMode == ZOOM) {
                    // An early return leaves mOrigDist unchanged, so the next processed event
                    // reports the whole change since the last report.
                    if(System.currentTimeMillis() - mLastZoomTime < 33) {
                        return true;
                    }
                    // spacing() reads pointer index 1, which needs a second pointer.
                    if (event.getPointerCount() == 1)
                        return true;

                    float newDist = spacing(event);
                    // Example: spacing grows from 100 to 150 px, giving scale 1.5, and 150 becomes
                    // the new base.
                    float scale = newDist / mOrigDist;
                    mOrigDist = newDist;

                    mListener.onZoom(scale);
                    mLastZoomTime = System.currentTimeMillis();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // After any finger lifts, moves are ignored until the next ACTION_DOWN, so the
                // remaining finger does not drag.
                mPinchedMode = NONE;
                break;
            case MotionEvent.ACTION_UP:
                if(mIsClick) {
                    // Example: an up at t=1000 stores 1000, and a second up at t=1300 is 300 ms
                    // later, so it fires onDoubleClick.
                    if(System.currentTimeMillis() - mLastClickTime < 500) {
                        mLastClickTime = 0;
                        mListener.onDoubleClick();
                    } else {
                        mLastClickTime = System.currentTimeMillis();
                    }
                }
                break;
            default:
                // Other actions, such as ACTION_CANCEL, are reported as not handled.
                return false;
        }
        return true;
    }

    /**
     * Euclidean distance between pointers 0 and 1.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public interface GestureHelperListener {
        void onMove(float tx, float ty);
        void onZoom(float scale);
        void onDoubleClick();
    }
}
