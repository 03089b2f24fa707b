/*
 * Queues JSON commands for devices and sends them one at a time from a single worker thread.
 * sendCommand and sendJsonIoCtrl append a Command under the list's lock. The worker polls every 50
 * ms, takes the head, and while the device is not online it requeues the command at the tail,
 * failing it after a per-UDID retry limit. Otherwise it sends through the gateway UDID when one
 * exists, parses statusMsg, content and statusCode from the reply, and passes them to the
 * listener. Commands are processed only after start(); the worker drops pending commands when it
 * exits.
 */
package com.tutk.hestia.utils;

import android.text.TextUtils;

import com.tutk.hestia.object.DeviceInfo;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class HestiaCommand {

    private static final String TAG = "HestiaCommand";

    /**
     * Plain ArrayList read by the worker thread and written by callers; changes are made while
     * holding its own lock.
     */
    private static final ArrayList<HestiaCommand.Command> ARRAY_LIST = new ArrayList<>();

    /**
     * Per-UDID count of offline requeues, used only by the worker. It is reset to 0 when a command
     * fails, not when one is sent.
     */
    private static final HashMap<String, Integer> cmdNumber = new HashMap<>();

    /**
     * Current worker, or null after stop().
     */
    private static CommandThread mCommandThread;

    public interface CommandListener {
        void onResult(JSONObject content, int statusCode);
    }

    private static class CommandThread extends Thread {
        private boolean isRunning = true;

        private static final String RESPONSE_OK = "OK";

        void stopThread() {
            LogUtils.i(TAG, "CommandThread---stopThread");
            isRunning = false;
        }

        /**
         * Serves both as the requeue limit and as the timeout argument of both send calls.
         */
        private static final int TIMEOUT = 10;

        @Override
        public void run() {
            super.run();
            LogUtils.i(TAG, "CommandThread--start: ");
            while (isRunning) {
                // When the queue is empty the worker sleeps 50 ms and polls again.
                if (ARRAY_LIST.isEmpty()) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                Command command;
                synchronized (ARRAY_LIST) {
                    // Takes from the head under the lock, so commands leave in FIFO order apart
                    // from requeued ones.
                    command = ARRAY_LIST.remove(0);
                }
                LogUtils.i(TAG, "start [sendCommand]-channel = " + command.channel + " jsonData = " + command.jsonData);
                // A fresh 45,000-byte reply buffer for each command.
                byte[] responses = new byte[45 * 1000];
                // Stays -1 when the device is unknown, has no camera or the command has no JSON.
                // The buffer then stays zeroed, parsing is skipped and the listener gets (null,
                // -1).
                int result = -1;
                DeviceInfo device = DeviceUtils.getDeviceInfo(command.udid);
                // The offline branch runs only while isRunning. After stopThread, commands for
                // offline devices are sent anyway instead of requeued.
                if (device != null && device.IPCamera != null && command.jsonData != null) {
                    // 设备未处于可发送状态时重新排队，超过次数后回调失败
                    if (device.state != DeviceInfo.STATE_ONLINE && device.state != DeviceInfo.STATE_ONLINE_GATEWAY && isRunning) {
                        Integer integer = cmdNumber.get(command.udid);
                        if (integer == null) {
                            cmdNumber.put(command.udid, 0);
                            integer = 0;
                        }
                        // With TIMEOUT 10 the count goes 0, 1 … 11 across eleven requeues. On the
                        // next pass 11 > 10 fails the command with (null, -1) and resets the
                        // count.
                        if (integer > TIMEOUT) {
                            cmdNumber.put(command.udid, 0);
                            if (command.reference != null) {
                                CommandListener commandListener = command.reference.get();
                                if (commandListener != null) {
                                    commandListener.onResult(null, result);
                                }
                                command.reference.clear();
                            }
                            continue;
                        } else {
                            integer++;
                            cmdNumber.put(command.udid, integer);
                            try {
                                // The pause before requeueing keeps the worker from spinning on an
                                // offline device.
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            synchronized (ARRAY_LIST) {
                                ARRAY_LIST.add(command);
                            }
                            continue;
                        }
                    }
                    String udid = "";
                    // Devices behind a gateway are addressed through the gateway's UDID.
                    if (TextUtils.isEmpty(device.gatewayUID)) {
                        udid = command.udid;
                    } else {
                        udid = device.gatewayUID;
                    }
                    // Channel -1, the value sendCommand uses, selects sendNebulaCommand; any other
                    // channel goes through sendJsonIOCtrl.
                    result = command.channel == -1 ? device.IPCamera.sendNebulaCommand(udid, command.jsonData.getBytes(), responses, responses.length, TIMEOUT) : device.IPCamera.sendJsonIOCtrl(udid, command.channel, command.jsonData.getBytes(), responses, TIMEOUT);
                    LogUtils.debug("end [sendCommand]-result = " + result);
                }

                String responseContent = new String(responses);
                // Cuts the reply after its last '}'. With no brace the string becomes empty and
                // parsing is skipped.
                responseContent = responseContent.substring(0, responseContent.lastIndexOf("}") + 1);
                LogUtils.debug("end [sendCommand]-channel = " + command.channel + " jsonData = " + command.jsonData + " result = " + responseContent);
                JSONObject responseJsonObject = null;
                int statusCode = -1;
                try {
                    if (!TextUtils.isEmpty(responseContent)) {
                        JSONObject jsonObject = new JSONObject(responseContent);
                        // A missing statusMsg throws and is caught below, leaving null and -1.
                        // content is taken only when statusMsg is "OK", while statusCode is read
                        // either way.
                        String statusMsg = jsonObject.getString("statusMsg");

                        if (RESPONSE_OK.equals(statusMsg) && jsonObject.has("content")) {
                            responseJsonObject = jsonObject.getJSONObject("content");
                        }
                        if (jsonObject.has("statusCode")) {
                            statusCode = jsonObject.getInt("statusCode");
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "Exception:" + e.toString());
                }

                // The listener is held softly; if it has been collected, the result is dropped.
                // The reference is cleared after delivery.
                if (command.reference != null) {
                    CommandListener commandListener = command.reference.get();
                    if (commandListener != null) {
                        commandListener.onResult(responseJsonObject, statusCode);
                    }
                    command.reference.clear();
                }
            }
            // Pending commands are dropped without callbacks when the loop exits.
            synchronized (ARRAY_LIST) {
                ARRAY_LIST.clear();
            }
            LogUtils.i(TAG, "CommandThread--end: ");
        }
    }

    /**
     * Replaces any existing worker, so a single CommandThread is referenced at a time.
     */
    public static void start() {
        stop();
        mCommandThread = new CommandThread();
        mCommandThread.start();
    }

    public static void stop() {
        LogUtils.i(TAG, "stop()");
        if (mCommandThread != null) {
            try {
                mCommandThread.stopThread();
                // Waits at most 500 ms; the worker may still be sending when the field is nulled.
                mCommandThread.join(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mCommandThread = null;
        }
    }

    private static class Command {
        String udid;
        String jsonData;
        int channel;
        SoftReference<CommandListener> reference;
    }

    /**
     * Channel -1 routes the command through sendNebulaCommand.
     */
    public static void sendCommand(String udid, String jsonData, CommandListener commandListener) {
        sendJsonIoCtrl(udid, jsonData, -1, commandListener);
    }

    public static void sendJsonIoCtrl(String udid, String jsonData, int channel, CommandListener commandListener) {
        Command command = new Command();
        command.udid = udid;
        command.jsonData = jsonData;
        command.channel = channel;
        // With no listener, reference stays null and the result is discarded.
        if (commandListener != null) {
            command.reference = new SoftReference<>(commandListener);
        }
        synchronized (ARRAY_LIST) {
            ARRAY_LIST.add(command);
        }
    }
}
