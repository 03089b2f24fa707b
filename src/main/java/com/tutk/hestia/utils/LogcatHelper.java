/*
 * Copies this app's logcat output into a log file on a background thread. The singleton records
 * the process id once. startOutputLog replaces any running LogThread with a new one, whose
 * constructor opens the file from StoragePathUtils and whose run() starts logcat, reads it line by
 * line and writes only lines containing the pid. stopOutputLog clears the thread's flag, waits up
 * to a second and interrupts it, and run() releases the process, reader and file in its finally
 * block.
 */
package com.tutk.hestia.utils;

import com.tutk.vsaasmodule.util.StoragePathUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogcatHelper {

    private LogThread mLogThread;
    private int mPId;

    /**
     * InnerSingleton is initialised on the first call, so the instance and its pid are created
     * then, once per process.
     */
    public static LogcatHelper getInstance() {
        return InnerSingleton.Instance;
    }

    private LogcatHelper() {
        mPId = android.os.Process.myPid();
    }

    /**
     * A finished Thread cannot be started again, so a fresh LogThread is built each time; the null
     * check always passes here because stopOutputLog nulls the field.
     */
    public void startOutputLog() {
        stopOutputLog();
        if (mLogThread == null) {
            mLogThread = new LogThread(String.valueOf(mPId));
        }
        mLogThread.start();
    }

    public void stopOutputLog() {
        if (mLogThread != null) {
            mLogThread.stopThread();
            try {
                // readLine blocks until logcat emits a line, so the cleared flag may go unseen for
                // a while; join waits up to 1000 ms before interrupt is sent and the reference is
                // dropped.
                mLogThread.join(1000);
                mLogThread.interrupt();
            } catch (NullPointerException | InterruptedException e) {
                e.printStackTrace();
            }
            mLogThread = null;
        }
    }

    private String getFileName() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh-mm-ss");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    private class LogThread extends Thread {
        private Process logcatProc;
        private BufferedReader mReader = null;
        private boolean mRunning = true;
        private String mCmds;
        private String mPID;
        private FileOutputStream out = null;

        LogThread(String pid) {
            mPID = pid;
            try {
                // FileOutputStream without append truncates any existing file at that path; if
                // opening fails, out stays null and run() reads lines but writes none.
                out = new FileOutputStream(new File(StoragePathUtils.INSTANCE.getLogFilePath()));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            mCmds = "logcat | grep \"(" + mPID + ")\"";
        }

        void stopThread() {
            mRunning = false;
        }

        public void run() {
            try {
                logcatProc = Runtime.getRuntime().exec(mCmds);
                mReader = new BufferedReader(new InputStreamReader(logcatProc.getInputStream()), 1024);
                String line;
                // mRunning is checked again after readLine returns, so a line that arrives after
                // stopThread is not written.
                while (mRunning && (line = mReader.readLine()) != null) {
                    if (!mRunning) {
                        break;
                    }
                    if (line.length() == 0) {
                        continue;
                    }
                    // A plain substring match: with pid 1234, any line containing 1234 anywhere,
                    // including inside the message text, is kept.
                    if (out != null && line.contains(mPID)) {
                        out.write((line + "\n").getBytes());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (logcatProc != null) {
                    logcatProc.destroy();
                    logcatProc = null;
                }
                if (mReader != null) {
                    try {
                        mReader.close();
                        mReader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    out = null;
                }
            }
        }
    }

    private final static class InnerSingleton {
        private static final LogcatHelper Instance = new LogcatHelper();
    }

}
