/*
 * Runs as a background stopwatch: run() records the start time, then loops, formatting the elapsed
 * milliseconds as "mm:ss" and passing that text to the listener, then sleeping a second.
 * stopThread() clears the listener and the loop flag, so no more reports are sent, and the loop
 * ends after its current sleep. getRunTime() measures from the same start time, which run() sets.
 */
package com.tutk.hestia.custom.thread;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class ThreadTimerClock extends Thread {

    private final SimpleDateFormat mSimpleDateFormat;
    private OnThreadListener mTimeListener;

    private long mThreadRunningTime;
    private static final String PATTERN = "mm:ss";
    /**
     * Cleared only by stopThread().
     */
    private boolean mIsRunning = true;

    public interface OnThreadListener {
        void onTime(String time);
    }


    public ThreadTimerClock() {
        mSimpleDateFormat = new SimpleDateFormat(PATTERN, Locale.getDefault());
        // elapsed time must not be shifted by the device's time zone offset
        mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public void setThreadListener(OnThreadListener timeListener) {
        mTimeListener = timeListener;
    }

    public void stopThread() {
        mTimeListener = null;
        mIsRunning = false;
    }

    /**
     * Before run() has set the start time, that field is still 0, so this returns the full current
     * epoch time.
     */
    public long getRunTime() {
        long currentRunTime = System.currentTimeMillis();
        return currentRunTime - mThreadRunningTime;
    }

    @Override
    public void run() {
        mThreadRunningTime = System.currentTimeMillis();
        while (mIsRunning) {
            long systemTime = System.currentTimeMillis();
            long currentRunTime = systemTime - mThreadRunningTime;
            // "mm" is minute-within-hour, so the text wraps each hour: 3,725,000 ms formats as
            // "02:05", not "62:05".
            String approvalTime = mSimpleDateFormat.format(currentRunTime);
            // The listener is read once into a local, so stopThread() nulling the field between
            // the check and the call cannot cause a NullPointerException.
            OnThreadListener timeListener = mTimeListener;
            if (timeListener != null) {
                timeListener.onTime(approvalTime);
            }

            // report once per second
            SystemClock.sleep(1000);
        }
    }
}
