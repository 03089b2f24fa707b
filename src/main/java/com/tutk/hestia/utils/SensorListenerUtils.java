/*
 * Turns raw device rotation angles into requested screen orientations for one activity, held
 * through a weak reference so it can still be collected. An OrientationEventListener feeds angles
 * to toLandscape and toPortrait, which share the two lock flags with setPortLock, setLandLock and
 * isPortScreen. Each flag both records the current orientation and stops the same request from
 * being repeated. Listening starts disabled, so callers must call enable(), and destroy() should
 * be the last call because it drops the activity reference the handlers read.
 */
package com.tutk.hestia.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import java.lang.ref.WeakReference;

/**
 * <ul>
 * <li>Description: 重力感应监听类, 监听手机方向变化，将手机横竖放转换为所需的屏幕方向。 </li>
 * </ul>
 */
public class SensorListenerUtils {
    private static final String TAG = SensorListenerUtils.class.getSimpleName();

    /* 标志方向监听是否开启 */
    private boolean mIsEnable = false;

    /* 锁定手机方向 */
    private boolean mIsPortLock = false;
    private boolean mIsLandLock = false;

    private WeakReference<Activity> mActivityWeakRef;

    private OrientationEventListener mEventListener;

    public SensorListenerUtils(final Activity activity) {
        mActivityWeakRef = new WeakReference<>(activity);

        mEventListener = new OrientationEventListener(activity, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Angles below 20 or above 350, including the unknown value -1 reported when the
                // device lies flat, request portrait. Inside 20 to 350 only three bands act: 71 to
                // 109 and 251 to 289 give landscape, and 161 to 199 gives portrait. Angles between
                // bands, such as 45 or 130, change nothing, so the screen does not flip back and
                // forth near a boundary.
                if (orientation <= 350 && orientation >= 20) {
                    if (orientation > 70 && orientation < 110) {//转到了右面
                        toLandscape();
                    } else if (orientation > 160 && orientation < 200) {
                        toPortrait();
                    } else if (orientation > 250 && orientation < 290) {//转到了左面
                        // Both sides request plain landscape, not reverse landscape.
                        toLandscape();
                    }
                } else {
                    // 接近0度（或方向未知）时按竖屏处理
                    toPortrait();
                }

            }

            private void toLandscape() {
                LogUtils.e(TAG, "转到了横屏");
                // The flag acts as a latch: once landscape is set, further landscape angles do
                // nothing until a portrait request clears mIsLandLock; setLandLock(true) from
                // outside blocks landscape the same way.
                if (!mIsLandLock) {
                    Activity activity = mActivityWeakRef.get();
                    // If the activity was collected, nothing changes and the flags keep their
                    // values, so a later angle tries again.
                    if (activity != null) {
                        LogUtils.e(TAG, "转到了横屏##################");
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        mIsLandLock = true;
                        mIsPortLock = false;
                    }
                }
            }

            private void toPortrait() {
                LogUtils.e(TAG, "转到了竖屏");
                if (!mIsPortLock) {
                    Activity activity = mActivityWeakRef.get();
                    if (activity != null) {
                        LogUtils.e(TAG, "转到了竖屏!!!!!!!!!!!!!!!!!!!!!!");
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        mIsPortLock = true;
                        mIsLandLock = false;
                    }
                }
            }

        };
        // The listener is created disabled, so tracking starts only at enable().
        disable();
    }

    /**
     * 根据需求停用方向监听
     */
    public void disable() {
        LogUtils.e(TAG, "disable");

        mIsEnable = false;
        mEventListener.disable();
    }

    /**
     * 根据需求启动方向监听
     */
    public void enable() {
        LogUtils.e(TAG, "enable");

        mIsEnable = true;
        mEventListener.enable();
    }

    /**
     * 主动设置锁定竖屏方向
     *
     * @param isLock 是否锁定
     */
    public void setPortLock(boolean isLock) {
        mIsPortLock = isLock;
    }

    /**
     * 主动设置锁定横屏方向
     *
     * @param isLock 是否锁定
     */
    public void setLandLock(boolean isLock) {
        mIsLandLock = isLock;
    }

    /**
     * 是否是竖屏
     *
     * @return false,为横屏
     */
    public boolean isPortScreen() {
        // Reflects the last portrait request or setPortLock call; it is false before any rotation
        // was handled, even when the screen is upright.
        return mIsPortLock;
    }

    public boolean isEnable() {
        return mIsEnable;
    }

    public void destroy() {
        disable();
        // The listener is disabled first, so no callback reaches a handler after the reference is
        // cleared and nulled.
        if (mActivityWeakRef != null) {
            mActivityWeakRef.clear();
            mActivityWeakRef = null;
        }
    }
}
