/*
 * Queues camera operations and runs them one at a time, in the order they were sent, on one
 * background thread. Each public send method fills a Command with only the fields its operation
 * needs, tags it with a type constant and appends it to the shared ARRAY_LIST under that list's
 * lock. CommandThread takes the head of the list under the same lock and dispatches on the type to
 * a private handler. Handlers look the device up by udid through DeviceUtils and do nothing when
 * it is not found. Queued commands run only after start() has been called; commands sent while no
 * thread runs stay in the list until one is started.
 */
package com.tutk.hestia.utils;

import android.content.Context;
import android.os.SystemClock;

import com.tutk.hestia.custom.observer.ConnectObserver;
import com.tutk.hestia.object.DeviceInfo;
import com.tutk.kalaymodule.avmodule.accessory.IPCamera;
import com.tutk.kalaymodule.avmodule.feature.DisplayMonitorCallback;
import com.tutk.kalaymodule.avmodule.feature.ScreenView;
import com.tutk.kalaymodule.error.ErrorsCallback;

import java.util.ArrayList;

/**
 * 用来操作设备的一些方法, 在子线程中按顺序运行
 */
public class IPCameraControlHelp {

    private static final String TAG = "IPCameraControlHelp";
    /**
     * Only one consumer is meant to exist: start() replaces it and stop() clears it, but neither
     * touches ARRAY_LIST, so pending commands survive a stop and restart.
     */
    private static CommandThread mCommandThread;
    /**
     * FIFO queue shared by the caller threads and CommandThread; every read and write is wrapped
     * in synchronized (ARRAY_LIST).
     */
    private final static ArrayList<Command> ARRAY_LIST = new ArrayList<>();

    /**
     * Command types. Each send method sets exactly one, and run() maps it to a handler;
     * STOP_CONNECT and STOP_CONNECT_CHANNEL share a handler.
     */
    private static final int START_SHOW = 0;
    private static final int STOP_SHOW = 1;
    private static final int START_SPEAK = 2;
    private static final int STOP_SPEAK = 3;
    private static final int START_LISTENER = 4;
    private static final int STOP_LISTENER = 5;

    private static final int START_RECORD = 6;
    private static final int STOP_RECORD = 7;
    private static final int START_CONNECT = 8;
    private static final int STOP_CONNECT = 9;
    private static final int START_RECONNECTION = 10;
    private static final int STOP_CONNECT_CHANNEL = 11;

    /**
     * Stops any running consumer before creating a new one, so repeated calls leave a single
     * CommandThread polling the queue.
     */
    public static void start() {
        stop();
        mCommandThread = new CommandThread();
        mCommandThread.start();
    }

    /**
     * Clears the thread's flag and waits up to 500 ms. The flag is only seen between commands, so
     * if a handler is still busy the wait times out and the reference is dropped while that
     * command finishes.
     */
    public static void stop() {
        if (mCommandThread != null) {
            try {
                mCommandThread.stopThread();
                mCommandThread.join(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mCommandThread = null;
        }
    }

    /**
     * Parameter bag for one queued operation. Fields a send method does not set keep Java defaults
     * (null, 0, false), and each handler reads only fields filled by its own send method.
     */
    private static class Command {
        String udid;
        int channel;
        String recordPath;
        DisplayMonitorCallback displayMonitorCallback;
        ErrorsCallback errorsCallback;
        ScreenView screenView;
        int showID;
        int commandType;
        Context context;
        boolean mute;
        boolean mIsFishEye;
        boolean isWakeup;
    }

    @SuppressWarnings("WeakerAccess")
    private static class CommandThread extends Thread {
        private boolean isRunning = true;

        void stopThread() {
            LogUtils.i(TAG, TAG + "-CommandThread---stopThread");
            isRunning = false;
        }

        @Override
        public void run() {
            LogUtils.i(TAG, TAG + "-CommandThread--start: ");
            // Polls instead of waiting on the lock: an empty list costs one 50 ms sleep, so a
            // newly sent command starts within about 50 ms plus the run time of any command ahead
            // of it.
            while (isRunning) {
                boolean isEmpty;
                synchronized (ARRAY_LIST) {
                    isEmpty = ARRAY_LIST.isEmpty();
                }
                if (isEmpty) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                Command command;
                // Checking emptiness and removing happen in two locked steps; this relies on this
                // thread being the only one that removes entries, since senders only append and
                // the list cannot become empty in between. remove(0) takes the oldest command,
                // giving first-in first-out order.
                synchronized (ARRAY_LIST) {
                    command = ARRAY_LIST.remove(0);
                }
                if (command == null) {
                    return;
                }

                // Handlers run on this thread and block it, so a slow device call delays every
                // command queued behind it. A type with no case is dropped without effect.
                switch (command.commandType) {
                    case START_SHOW:
                        startShow(command);
                        break;
                    case STOP_SHOW:
                        stopShow(command);
                        break;
                    case START_SPEAK:
                        startSpeak(command);
                        break;
                    case STOP_SPEAK:
                        stopSpeak(command);
                        break;
                    case START_LISTENER:
                        startListener(command);
                        break;
                    case STOP_LISTENER:
                        stopListener(command);
                        break;
                    case START_RECORD:
                        startRecord(command);
                        break;
                    case STOP_RECORD:
                        stopRecord(command);
                        break;
                    case START_CONNECT:
                        startConnect(command);
                        break;
                    case STOP_CONNECT:
                    case STOP_CONNECT_CHANNEL:
                        disconnectChannel(command);
                        break;
                    case START_RECONNECTION:
                        startReconnection(command);
                        break;
                }
            }
            LogUtils.i(TAG, TAG + "-CommandThread--stop: ");
        }
    }

    /**
     * Send methods only enqueue and return at once; the device work happens later on
     * CommandThread, so results reach callers through the callbacks, not a return value.
     */
    public static void sendCommandStartRecord(String udid, int channel, String recordPath,
                                              DisplayMonitorCallback displayMonitorCallback) {
        Command command = new Command();
        command.udid = udid;
        command.channel = channel;
        command.recordPath = recordPath;
        command.displayMonitorCallback = displayMonitorCallback;
        command.commandType = START_RECORD;
        synchronized (ARRAY_LIST) { ARRAY_LIST.add(command); }
    }

    public static void sendCommandStopRecord(String udid, int channel,
                                             DisplayMonitorCallback displayMonitorCallback) {
        Command command = new Command();
        command.udid = udid;
        command.channel = channel;
        command.displayMonitorCallback = displayMonitorCallback;
        command.commandType = STOP_RECORD;
        synchronized (ARRAY_LIST) { ARRAY_LIST.add(command); }
    }

    public static void sendCommandStartListener(String udid, int channel, int showID,
                                                boolean mute, ErrorsCallback errorsCallback) {
        Command command = new Command();
        command.udid = udid;
        command.channel = channel;
        command.showID = showID;
        command.mute = mute;
        command.errorsCallback = errorsCallback;
        command.commandType = START_LISTENER;
        synchronized (ARRAY_LIST) { ARRAY_LIST.add(command); }
    }

    public static void sendCommandStopListener(String udid, int channel) {
        Command command = new Command();
        command.udid = udid;
        command.channel = channel;
        command.commandType = STOP_LISTENER;
        synchronized (ARRAY_LIST) { ARRAY_LIST.add(command); }
    }

    public static void sendCommandStartSpeak(String udid, int channel, int showID,
                                             ErrorsCallback errorsCallback) {
        Command command = new Command();
        command.udid = udid;
        command.channel = channel;
        command.showID = showID;
        command.errorsCallback = errorsCallback;
        command.commandType = START_SPEAK;
        synchronized (ARRAY_LIST) { ARRAY_LIST.add(command); }
    }

    public static void sendCommandStopSpeak(String udid, int channel) {
        Command command = new Command();
        command.udid = udid;
        command.channel = channel;
        command.commandType = STOP_SPEAK;
        synchronized (ARRAY_LIST) { ARRAY_LIST.add(command); }
    }

    public static void sendCommandStartShow(Context context, String udid, int channel,
                                            ScreenView screenView, int showID, boolean mIsFishEye,
                                            DisplayMonitorCallback displayMonitorCallback,
                                            ErrorsCallback errorsCallback) {
        Command command = new Command();
        command.context = context;
        command.udid = udid;
        command.channel = channel;
        command.screenView = screenView;
        command.showID = showID;
        command.mIsFishEye = mIsFishEye;
        command.displayMonitorCallback = displayMonitorCallback;
        command.errorsCallback = errorsCallback;
        command.commandType = START_SHOW;
        synchronized (ARRAY_LIST) { ARRAY_LIST.add(command); }
    }

    public static void sendCommandStopShow(Context context, String udid, int channel) {
        Command command = new Command();
        command.context = context;
        command.udid = udid;
        command.channel = channel;
        command.commandType = STOP_SHOW;
        synchronized (ARRAY_LIST) { ARRAY_LIST.add(command); }
    }

    /**
     * isWakeup is passed unchanged to DeviceUtils.connect when the command runs.
     */
    public static void sendCommandConnect(String udid, int channel, boolean isWakeup) {
        Command command = new Command();
        command.udid = udid;
        command.channel = channel;
        command.isWakeup = isWakeup;
        command.commandType = START_CONNECT;
        synchronized (ARRAY_LIST) { ARRAY_LIST.add(command); }
    }

    /**
     * The queued reconnect is carried out by startReconnection only if the device is marked
     * disconnected at the time the command runs.
     */
    public static void sendCommandstartReconnection(String udid, int channel, boolean isWakeup) {
        Command command = new Command();
        command.udid = udid;
        command.channel = channel;
        command.isWakeup = isWakeup;
        command.commandType = START_RECONNECTION;
        synchronized (ARRAY_LIST) { ARRAY_LIST.add(command); }
    }

    public static void sendCommandDisconnectChannel(String udid, int channel) {
        Command command = new Command();
        command.udid = udid;
        command.channel = channel;
        command.commandType = STOP_CONNECT_CHANNEL;
        synchronized (ARRAY_LIST) { ARRAY_LIST.add(command); }
    }

    /**
     * No channel is set, so the command carries channel 0 and disconnectChannel disconnects and
     * reports channel 0.
     */
    public static void sendCommandDisconnect(String udid) {
        Command command = new Command();
        command.udid = udid;
        command.commandType = STOP_CONNECT;
        synchronized (ARRAY_LIST) { ARRAY_LIST.add(command); }
    }

    /**
     * Fisheye mode calls startShow with the Context; otherwise startShow_hestia draws into the
     * given ScreenView. Both pass the caller's showID and callbacks unchanged.
     */
    private static void startShow(Command command) {
        DeviceInfo mDeviceInfo;
        if ((mDeviceInfo = DeviceUtils.getDeviceInfo(command.udid)) == null) return;
        LogUtils.i(TAG, "--startShow");

        if (command.mIsFishEye)
            mDeviceInfo.IPCamera.liveView.displayMonitor.startShow(command.channel,
                    command.context, command.displayMonitorCallback, command.showID, command.errorsCallback);
        else
            mDeviceInfo.IPCamera.liveView.displayMonitor.startShow_hestia(command.channel,
                    command.screenView, true, command.displayMonitorCallback, command.showID,
                    command.errorsCallback);
    }

    /**
     * The log line is written before the lookup, so it appears even when the udid matches no
     * camera.
     */
    private static void stopShow(Command command) {
        IPCamera mIPCamera = DeviceUtils.getIPCamera(command.udid);
        LogUtils.i(TAG, "--stopShow");
        if (mIPCamera == null) return;
        mIPCamera.getLiveView().displayMonitor.stopShow(command.channel);
    }

    private static void startSpeak(Command command) {
        IPCamera mIPCamera = DeviceUtils.getIPCamera(command.udid);
        LogUtils.i(TAG, "--startSpeak");
        if (mIPCamera == null) return;
        mIPCamera.liveView.speak.start(command.channel, command.showID, command.errorsCallback);
    }

    private static void stopSpeak(Command command) {
        LogUtils.i(TAG, "--stopSpeak");
        IPCamera mIPCamera;
        if ((mIPCamera = DeviceUtils.getIPCamera(command.udid)) == null) return;
        mIPCamera.liveView.speak.stop(command.channel);
    }

    private static void startListener(Command command) {
        LogUtils.i(TAG, "--startListener");
        IPCamera mIPCamera;
        if ((mIPCamera = DeviceUtils.getIPCamera(command.udid)) == null) return;
        mIPCamera.liveView.listen.start(command.channel, command.showID, command.errorsCallback);
        mIPCamera.liveView.listen.setMute(command.channel, false);
    }

    private static void stopListener(Command command) {
        LogUtils.i(TAG, "--stopListener");
        IPCamera mIPCamera;
        if ((mIPCamera = DeviceUtils.getIPCamera(command.udid)) == null) return;
        mIPCamera.liveView.listen.stop(command.channel);
    }

    /**
     * Recording goes through the same displayMonitor used for live view, on the channel and path
     * given in the command.
     */
    private static void startRecord(Command command) {
        LogUtils.i(TAG, "--startRecord");
        IPCamera mIPCamera;
        if ((mIPCamera = DeviceUtils.getIPCamera(command.udid)) == null) return;
        mIPCamera.liveView.displayMonitor.startRecording(command.channel,
                command.recordPath, command.displayMonitorCallback);
    }

    private static void stopRecord(Command command) {
        LogUtils.i(TAG, "--stopRecord");
        IPCamera mIPCamera;
        if ((mIPCamera = DeviceUtils.getIPCamera(command.udid)) == null) return;
        mIPCamera.liveView.displayMonitor.stopRecording(command.channel, command.displayMonitorCallback);
    }

    private static void startConnect(Command command) {
        LogUtils.i(TAG, "--startConnect");
        DeviceUtils.connect(command.udid, command.channel, command.isWakeup);
    }

    /**
     * Runs only when the device's isDisconnected flag is true. Clearing it before calling
     * disconnect makes any further reconnect command that runs meanwhile return early, because the
     * flag stays false until the disconnect callback sets it again.
     */
    private static void startReconnection(Command command) {
        DeviceInfo deviceInfo;
        if ((deviceInfo = DeviceUtils.getDeviceInfo(command.udid)) == null) return;
        IPCamera mIPCamera;
        if ((mIPCamera = DeviceUtils.getIPCamera(command.udid)) == null) return;
        if (!deviceInfo.isDisconnected) return;
        deviceInfo.isDisconnected = false;
        // The callback restores the flag, waits 500 ms, then connects with the command's original
        // channel and isWakeup; it runs on whatever thread IPCamera invokes it from.
        mIPCamera.disconnect(() -> {
            deviceInfo.isDisconnected = true;
            SystemClock.sleep(500);
            DeviceUtils.connect(command.udid, command.channel, command.isWakeup);
        });
    }


    /**
     * Handles both STOP_CONNECT and STOP_CONNECT_CHANNEL; for a whole-device disconnect the
     * channel is 0.
     */
    private static void disconnectChannel(Command command) {
        LogUtils.i(TAG, "--disconnectChannel  channel:" + command.channel);
        IPCamera mIPCamera;
        if ((mIPCamera = DeviceUtils.getIPCamera(command.udid)) != null) {
            mIPCamera.disconnect(command.channel);
        }
        // 无论设备是否存在都通知断开
        ConnectObserver.notifyCallback(command.udid, command.channel, null, null, -1);
    }

}
