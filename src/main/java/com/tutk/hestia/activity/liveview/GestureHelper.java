/*
 * Turns raw touch events into click, double click, drag and pinch zoom callbacks for one listener,
 * tracking the gesture mode across events. A press starts a drag, and a second finger at least 10
 * px away switches to zoom. Lifting a non-last finger sets the mode to NONE, so nothing moves or
 * zooms until the next first press.
 */
package com.tutk.hestia.activity.liveview;

import android.graphics.PointF;
import android.view.MotionEvent;

public class GestureHelper {
	private final int NONE = 0;
	private final int DRAG = 1;
	private final int ZOOM = 2;

	private PointF mStartPoint = new PointF();
	private PointF mStartClickPoint = new PointF();

	private int mPinchedMode = NONE;
	private float mOrigDist = 0;
	private boolean mIsClick = false;
	private long mLastClickTime;

	private GestureHelperListener mListener;

	public GestureHelper(GestureHelperListener listener) {
		mListener = listener;
	}

	private long mLastZoomTime;
	public boolean onTouchEvent(MotionEvent e) {

		switch(e.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_DOWN: {
				float dist = spacing(e);
				mIsClick = false;
				// Fingers closer than 10 px leave the mode unchanged. Either way, a second finger
				// cancels the click.
				if (dist > 10f){
					mPinchedMode = ZOOM;
					mOrigDist = dist;
				}
				break;
			}
			case MotionEvent.ACTION_DOWN:
				mIsClick = true;
				mStartClickPoint.set(e.getX(), e.getY());
				mStartPoint.set(e.getX(), e.getY());
				mPinchedMode = DRAG;
				break;

			case MotionEvent.ACTION_POINTER_UP:
				mPinchedMode = NONE;
				break;

			case MotionEvent.ACTION_UP: {
				if (mIsClick) {
					// Two clicks within 500 ms make a double click. Clearing the time means a
					// third tap counts as a single click.
					if (System.currentTimeMillis() - mLastClickTime < 500) {
						mLastClickTime = 0;
						mListener.onDoubleClick();
					}
					else {
						mLastClickTime = System.currentTimeMillis();
						mListener.onClick();
					}
				}
				break;
			}

			case MotionEvent.ACTION_MOVE: {

				PointF currentPoint = new PointF();
				currentPoint.set(e.getX(), e.getY());
				int x = (int) currentPoint.x - (int) mStartClickPoint.x;
				int y = (int) currentPoint.y - (int) mStartClickPoint.y;
				// Moving more than 20 px on either axis from the press point stops the release
				// from counting as a click.
				if (Math.abs(x) > 20 || Math.abs(y) > 20) {
					mIsClick = false;
				}

				if (mPinchedMode == DRAG) {
					float mX = e.getX() - mStartPoint.x;
					float mY = e.getY() - mStartPoint.y;
					// The delta is taken from the last move event, not from the press, so the
					// listener receives small steps to add up.
					mListener.onMove(mX, mY);
					mStartPoint.set(e.getX(), e.getY());
				}
				else if (mPinchedMode == ZOOM) {
					// Zoom is limited to about one step per 33 ms. The ratio to the last used
					// spacing is passed, so 200 px growing to 220 px gives 1.1.
					if (System.currentTimeMillis() - mLastZoomTime < 33) return true;
					if (e.getPointerCount() == 1) return true;
					float newDist = spacing(e);
					float scale = newDist / mOrigDist;
					mOrigDist = newDist;
					mListener.onZoom(scale);

					mLastZoomTime = System.currentTimeMillis();
				}
				break;
			}
			// Cancel and other actions are left unconsumed.
			default:
				return false;
		}
		return true;
	}


	private float spacing(MotionEvent e) {
		float x = e.getX(0) - e.getX(1);
		float y = e.getY(0) - e.getY(1);
		return (float)Math.sqrt(x * x + y * y);
	}

	public interface GestureHelperListener {
		void onClick();
		void onDoubleClick();
		void onZoom(float scale);
		void onMove(float moveX, float moveY);
	}
}
