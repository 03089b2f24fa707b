/*
 * Keeps a process-wide, synchronized list of DeviceInfo entries keyed by UDID and drives
 * connection work over it. Entries are added only when their UDID is absent, found by linear scan,
 * and removed after an unbind command and a disconnect are scheduled on a pool thread. A
 * background thread sweeps the list every 30 seconds, or until stopped, and by device state
 * disconnects online battery cameras or asks IPCameraControlHelp to connect or reconnect the rest.
 * connect refreshes the stored access token when it is older than two hours, then calls
 * connectByNebula, which reports results to ConnectObserver.
 */
package com.tutk.hestia.utils;

import android.text.TextUtils;

import com.tutk.VALI.VALIAPIs;
import com.tutk.VALI.aidl.OnConnectionListener;
import com.tutk.hestia.api.HestiaApi;
import com.tutk.hestia.custom.observer.ConnectObserver;
import com.tutk.hestia.object.DeviceInfo;
import com.tutk.hestia.settings.HestiaConfigs;
import com.tutk.kalaymodule.avmodule.accessory.IPCamera;
import com.tutk.kalaymodule.avmodule.basis.ClientAccessory;

import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils {

    private static final String TAG = "DeviceUtils";

    /**
     * Length that getDebugAddUdid cuts UDIDs down to.
     */
    private static final int UDID_CERT_KEY_LENGTH = 20;

    /**
     * Shared device registry. The synchronized wrapper makes single calls atomic, but loops over
     * it need a synchronized block on the list, as getDeviceInfos notes.
     */
    private static final List<DeviceInfo> DEVICE_LIST = Collections.synchronizedList(new ArrayList<>());
    /**
     * Current auto-connect thread, or null after stopAutoConnectThread.
     */
    private static AutoConnectThread sAutoConnectThread;

    /**
     * Orders devices by displayName using the default-locale Collator, so names sort by locale
     * rules rather than raw char codes. A Collator is fetched on every comparison.
     */
    public static final Comparator<DeviceInfo> DEVICE_INFO_COMPARATOR = (o1, o2) -> {
        Collator instance = Collator.getInstance();
        return instance.getCollationKey(o1.displayName).compareTo(instance.getCollationKey(o2
                .displayName));
    };

    private static class AutoConnectThread extends Thread {

        /**
         * Pause between sweeps, 30,000 ms, unless stopThread wakes the thread early.
         */
        private static final long AUTO_TIME = 30 * 1000;

        /**
         * Static, so the skipped UDID is shared by every AutoConnectThread instance and is still
         * set when startAutoConnectThread creates a new thread.
         */
        private static String sUnCheckUdid;

        void setUnCheckUdid(String unCheckUdid) {
            sUnCheckUdid = unCheckUdid;
        }

        private boolean isRunning = true;

        private final Object mObject = new Object();

        /**
         * Clears the flag, then notifies under mObject so a thread blocked in its timed wait wakes
         * at once. The loop checks the flag only after each wait.
         */
        void stopThread() {
            isRunning = false;
            synchronized (mObject) {
                mObject.notify();
            }
        }

        @Override
        public void run() {
            super.run();
            while (isRunning) {
                // Sweeps a copy of the list, so other threads can add or remove devices during the
                // sweep without breaking the iteration.
                for (DeviceInfo item : new ArrayList<>(DEVICE_LIST)) {
                    /** 使 AutoConnectThread 不检测 UnCheck 的连接*/
                    if (item.UDID.equals(sUnCheckUdid)) {
                        continue;
                    }
                    // Online battery cameras are disconnected on every sweep. Awakening or
                    // sleeping devices get a connect, and any other state gets a reconnection
                    // request, all on channel 0 with false.
                    if (item.state == DeviceInfo.STATE_ONLINE || item.state == DeviceInfo.STATE_ONLINE_GATEWAY) {
                        if (item.isBatteryCam) {
                            IPCameraControlHelp.sendCommandDisconnect(item.UDID);
                        }
                    } else if (item.state == DeviceInfo.STATE_AWAKENING || item.state == DeviceInfo.STATE_SLEEP) {
                        IPCameraControlHelp.sendCommandConnect(item.UDID, 0, false);
                    } else {
                        IPCameraControlHelp.sendCommandstartReconnection(item.UDID, 0, false);
                    }
                }

                // A timed wait used as a sleep that stopThread can cut short through notify.
                synchronized (mObject) {
                    try {
                        mObject.wait(AUTO_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Stops any running thread first, so this field refers to at most one sweeper.
     */
    public static void startAutoConnectThread() {
        stopAutoConnectThread();
        sAutoConnectThread = new AutoConnectThread();
        sAutoConnectThread.start();
    }

    /** 使 AutoConnectThread 不检测 UnCheck 的连接*/
    public static void setUnCheckUdid(String udid) {
        // The UDID is recorded only while a thread exists, so calling this before
        // startAutoConnectThread has no effect.
        if (sAutoConnectThread != null) {
            sAutoConnectThread.setUnCheckUdid(udid);
        }
    }

    /**
     * Signals the thread but does not join it; the old thread may finish its current sweep after
     * this returns.
     */
    public static void stopAutoConnectThread() {
        if (sAutoConnectThread != null) {
            sAutoConnectThread.stopThread();
        }
        sAutoConnectThread = null;
    }

    /**
     * 添加一个设备倒底部
     */
    public static boolean addDevice(DeviceInfo device) {
        // Duplicate UDIDs are rejected: returns false and leaves the list unchanged when an entry
        // with the same UDID exists.
        boolean value = false;
        DeviceInfo deviceInfo = getDeviceInfo(device.UDID);
        if (deviceInfo == null) {
            value = DEVICE_LIST.add(device);
        }
        return value;
    }

    /**
     * 根据UDID编号,只删除第一条符合UDID的设备
     */
    public static boolean removeDevice(String udid) {
        // Returns false when no entry has this UDID.
        boolean value = false;
        DeviceInfo deviceInfo = getDeviceInfo(udid);

        if (deviceInfo != null) {
            value = removeDevice(deviceInfo);
        }
        return value;
    }

    /**
     * The unbind command and disconnect run on the pool with delay 0, so they can happen after the
     * entry has been unmapped and removed from the list. The lambda keeps its own reference to
     * device.
     */
    private static boolean removeDevice(DeviceInfo device) {
        /** 解绑时主动断开连接*/
        ThreadPoolUtils.schedule(() -> {
            try {
                JSONObject jsonData = new JSONObject();
                jsonData.put("func", "setUnbindDevice");
                byte[] responses = new byte[4096];
                LogUtils.i(TAG, "start [sendCommand]-channel = " + 0 + " jsonData = " + jsonData.toString());
                device.IPCamera.sendNebulaCommand(device.UDID, jsonData.toString().getBytes(), responses, responses.length, 2);
                String result = new String(responses);
                // Cuts the reply after its last '}' to drop the buffer's trailing zero bytes. With
                // no '}', lastIndexOf gives -1 and the result becomes empty.
                result = result.substring(0, result.lastIndexOf("}") + 1);
                LogUtils.w(TAG, "end [sendCommand]-channel = " + 0 + " jsonData = " + jsonData.toString() + " result = " + result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            device.IPCamera.disconnect();
        }, 0);
        HestiaApi.unMapping(device.UDID);
        return DEVICE_LIST.remove(device);
    }

    /**
     * 供外部调用获取设备列表,注意请用synchronized修饰这个方法的allDevice的使用
     */
    public static List<DeviceInfo> getDeviceInfos() {
        // Returns the live list rather than a copy, so callers' changes alter the registry.
        return DEVICE_LIST;
    }

    /**
     * 根据UDID获取设备信息
     */
    public static DeviceInfo getDeviceInfo(String udid) {
        DeviceInfo value = null;

        // Linear scan that returns the first match. A null udid never matches, because
        // equals(null) is false.
        for (int i = 0; i < DEVICE_LIST.size(); i++) {
            DeviceInfo device = DEVICE_LIST.get(i);
            if (device.UDID.equals(udid)) {
                value = device;
                break;
            }
        }
        return value;
    }

    /**
     * 根据设备下标获取设备信息
     */
    public static DeviceInfo getDeviceInfo(int postion) {
        // Throws IndexOutOfBoundsException when postion is outside 0..size-1.
        return DEVICE_LIST.get(postion);
    }

    /**
     * 通过udid获取IPCamera的实例
     */
    public static IPCamera getIPCamera(String udid) {
        IPCamera avModule = null;
        DeviceInfo device = getDeviceInfo(udid);
        if (device != null) {
            avModule = device.IPCamera;
        }
        return avModule;
    }

    public static int getDeviceListSize() {
        return DEVICE_LIST.size();
    }

    public static void setGatewayUDIDState(String gatewayUdid, int state) {
        // Sets state on every device whose gatewayUID equals gatewayUdid. Devices with an empty
        // gatewayUID are skipped.
        for (int i = 0; i < DEVICE_LIST.size(); i++) {
            DeviceInfo item = DEVICE_LIST.get(i);
            if (!TextUtils.isEmpty(item.gatewayUID) && item.gatewayUID.equals(gatewayUdid)) {
                item.state = state;
            }
        }
    }

    /**
     * UDID不少于20位时取前20位，否则原样返回
     *
     * @param udid 10进制UDID
     * @return 截取后的UDID
     */
    public static String getDebugAddUdid(String udid) {
        // A 25-character udid yields its first 20 characters, a 12-character udid comes back
        // unchanged, and null or empty is returned as is.
        String value = udid;

        if (!TextUtils.isEmpty(udid)) {
            if (udid.length() >= UDID_CERT_KEY_LENGTH) {
                value = udid.substring(0, UDID_CERT_KEY_LENGTH);
            }
        }
        return value;
    }

    public static void mappingAll() {
        for (int i = 0; i < DEVICE_LIST.size(); i++) {
            DeviceInfo item = DEVICE_LIST.get(i);
            HestiaApi.mapping(item.UDID);
        }
    }

    public static void unMappingAll() {
        for (int i = 0; i < DEVICE_LIST.size(); i++) {
            DeviceInfo item = DEVICE_LIST.get(i);
            HestiaApi.unMapping(item.UDID);
        }
    }

    /**
     * Reads the snapshot saved by the previous call, unmaps UDIDs it lists that are no longer
     * registered, maps all current devices, then saves data as the new snapshot. The read must
     * come before the final put overwrites it. A JSON failure, such as the empty default, skips
     * only the unmapping.
     */
    public static void synmapping(String data) {
        try {
            String s = (String) SPUtil.get("sync_mapping", "device_data", "");
            JSONArray dataArray = new JSONObject(s).getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject jsonObject = dataArray.getJSONObject(i);
                String udid = jsonObject.getString("udid");
                boolean flag = false;
                for (int j = 0; j < DEVICE_LIST.size(); j++) {
                    DeviceInfo item = DEVICE_LIST.get(j);
                    if (item.UDID.equals(udid)) {
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    LogUtils.w(TAG, "[synmapping]- unMapping " + udid);
                    HestiaApi.unMapping(udid);
                }
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "[synmapping]- old " + e.toString());
        }

        for (int i = 0; i < DEVICE_LIST.size(); i++) {
            DeviceInfo item = DEVICE_LIST.get(i);
            HestiaApi.mapping(item.UDID);
        }
        SPUtil.put("sync_mapping", "device_data", data);
    }

    public static void connect(String udid, int channel, boolean isWakeup) {
        // 7,200,000 ms is two hours since the last stored refresh.
        long tokenTime = (long) SPUtil.get("token_time", 0L);
        LogUtils.i(TAG, "connect currentTimeMillis = " + System.currentTimeMillis() + " tokenTime = " + tokenTime);
        if ((System.currentTimeMillis() - tokenTime) > 7200000L) {
            // The refresh is asynchronous. Both callbacks go on to connect, so a failed refresh
            // still connects with the old token.
            HestiaApi.refreshHestiaToken(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.e(TAG, "[refreshHestiaToken]- onFailure = " + e.toString());
                    connectByNebula(udid, channel, isWakeup);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        ResponseBody body = response.body();
                        String result = null;
                        if (body != null) {
                            result = body.string();
                        }
                        LogUtils.i(TAG, "[refreshHestiaToken]- result received");
                        JSONObject jsonObject = new JSONObject(result);

                        String refreshToken = jsonObject.getString("refresh_token");
                        String accessToken = jsonObject.getString("access_token");
                        SPUtil.put("refresh_token", refreshToken);
                        SPUtil.put("access_token", accessToken);
                        // Stamping token_time lets connect calls in the next two hours skip the
                        // refresh.
                        SPUtil.put("token_time", System.currentTimeMillis());
                        // Pushes the new token into every cached device, since connectByNebula
                        // passes deviceInfo.accessToken.
                        for (DeviceInfo item : DEVICE_LIST) {
                            item.accessToken = accessToken;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    connectByNebula(udid, channel, isWakeup);
                }
            });
        } else {
            connectByNebula(udid, channel, isWakeup);
        }
    }

    private static void connectByNebula(String udid, int channel, boolean isWakeup) {
        DeviceInfo deviceInfo = DeviceUtils.getDeviceInfo(udid);
        // An unknown UDID returns silently, without any ConnectObserver callback.
        if (deviceInfo == null) {
            return;
        }
        int timeout = 0;
        // Wakeup is requested only for battery cameras, whatever the caller passed.
        boolean wakeup = deviceInfo.isBatteryCam && isWakeup;
        LogUtils.i(TAG, "connectByNebula start uid: " + udid + " channel: " + channel);
        OnConnectionListener listener = (uid, type, listCount, callbackChannel, connectState) -> {
            LogUtils.w(TAG, "connectByNebula callback uid: " + uid + " channel: " + callbackChannel + " state: " + connectState);
            // Intermediate CONNECTING callbacks are dropped; only later states reach
            // ConnectObserver.
            if (connectState == DeviceInfo.STATE_CONNECTING) {
                return;
            }
            ConnectObserver.notifyCallback(udid, callbackChannel, type, listCount, connectState);
        };
        int result;
        // Devices behind a gateway are bound through the gateway UDID; others connect directly.
        if (!TextUtils.isEmpty(deviceInfo.gatewayUID)) {
            result = deviceInfo.IPCamera.bindWithUDID(deviceInfo.gatewayUID, "00000000", timeout, "admin", "password", "", deviceInfo.nebulaSecretKey, listener);

        } else {
            result = deviceInfo.IPCamera.connectByNebula(deviceInfo.UDID, deviceInfo.authkey, channel, deviceInfo.identity, deviceInfo.avToken, HestiaConfigs.DEFAULT_AUTH_TYPE, deviceInfo.nebulaSecretKey, deviceInfo.accessToken, wakeup, true, listener);

        }

        LogUtils.w(TAG, "connectByNebula result uid: " + udid + " channel: " + channel + " ret: " + result);
        // Reports the call's immediate return code through the three-argument notifyCallback,
        // apart from the later listener states.
        ConnectObserver.notifyCallback(udid, channel, result);
    }

    /**
     * Counters for removeAll, reset at the start of each call and compared under mObject.
     */
    private static volatile int mDisconnectSize = 0;
    private static volatile int mAlreadyDisconnectSize = 0;
    private static final Object mObject = new Object();

    /**
     * Requests a disconnect from every device; each completion callback increments the done count,
     * and when it reaches the total, listener and optional deInit run once. An empty list fires
     * them at once and returns 0. The returned count is the number of disconnects requested.
     */
    public static int removeAll(boolean removeAll, boolean deInit, ClientAccessory.OnDisconnectListener listener) {
        mDisconnectSize = 0;
        mAlreadyDisconnectSize = 0;
        mDisconnectSize = DEVICE_LIST.size();
        if (mDisconnectSize == 0) {
            if (listener != null) {
                listener.onDisconnect();
            }
            if (deInit) {
                VALIAPIs.Companion.deInit();
            }
            return mDisconnectSize;
        }

        // The total is set before this loop, so a callback that fires during it still compares
        // against the full count.
        for (DeviceInfo item : DEVICE_LIST) {
            item.IPCamera.disconnect(() -> {
                synchronized (mObject) {
                    mAlreadyDisconnectSize++;
                    LogUtils.e("DeviceUtils", "mAlreadyDisconnectSize = " + mAlreadyDisconnectSize
                            + " mDisconnectSize = " + mDisconnectSize);
                    if (mAlreadyDisconnectSize == mDisconnectSize) {
                        if (listener != null) {
                            listener.onDisconnect();
                        }
                        if (deInit) {
                            VALIAPIs.Companion.deInit();
                        }
                    }
                }
            });
        }

        // Clearing happens right after the disconnect requests, not after their callbacks.
        if (removeAll) {
            DEVICE_LIST.clear();
        }
        return mDisconnectSize;
    }

}
