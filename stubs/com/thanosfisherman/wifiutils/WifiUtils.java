// Stand-in for WifiUtils' com.thanosfisherman.wifiutils.WifiUtils (no registry serves it): joins a
// WPA network through the platform WifiManager (the pre-Android-10 way) and reports whether the
// phone is on that SSID before the timeout. Only the members the app calls.
package com.thanosfisherman.wifiutils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.thanosfisherman.wifiutils.wifiConnect.ConnectionErrorCode;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener;

public final class WifiUtils {
    private static final long POLL_MILLIS = 500;

    private final Context mContext;
    private String mSsid;
    private String mPassword;
    private long mTimeoutMillis = 30000;
    private ConnectionSuccessListener mListener;

    private WifiUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public static WifiUtils withContext(Context context) {
        return new WifiUtils(context);
    }

    public WifiUtils connectWith(String ssid, String password) {
        mSsid = ssid;
        mPassword = password;
        return this;
    }

    public WifiUtils setTimeout(long timeOutMillis) {
        mTimeoutMillis = timeOutMillis;
        return this;
    }

    public WifiUtils onConnectionResult(ConnectionSuccessListener listener) {
        mListener = listener;
        return this;
    }

    @SuppressWarnings("deprecation")
    public void start() {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // For apps targeting Android 10 or later, setWifiEnabled does nothing and returns false,
        // so with Wi-Fi off this reports COULD_NOT_ENABLE_WIFI.
        if (wifiManager == null || (!wifiManager.isWifiEnabled() && !wifiManager.setWifiEnabled(true))) {
            report(false, ConnectionErrorCode.COULD_NOT_ENABLE_WIFI);
            return;
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quoted(mSsid);
        if (mPassword == null || mPassword.isEmpty()) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = quoted(mPassword);
        }
        // For apps targeting Android 10 or later, addNetwork returns -1, so this reports
        // COULD_NOT_CONNECT there.
        int networkId = wifiManager.addNetwork(config);
        if (networkId == -1 || !wifiManager.enableNetwork(networkId, true) || !wifiManager.reconnect()) {
            report(false, ConnectionErrorCode.COULD_NOT_CONNECT);
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        long deadline = SystemClock.elapsedRealtime() + mTimeoutMillis;
        handler.post(new Runnable() {
            @Override
            public void run() {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null && quoted(mSsid).equals(info.getSSID()) && info.getNetworkId() != -1) {
                    report(true, null);
                } else if (SystemClock.elapsedRealtime() >= deadline) {
                    report(false, ConnectionErrorCode.TIMEOUT_OCCURRED);
                } else {
                    handler.postDelayed(this, POLL_MILLIS);
                }
            }
        });
    }

    private void report(boolean success, ConnectionErrorCode errorCode) {
        if (mListener == null) return;
        if (success) mListener.success();
        else mListener.failed(errorCode);
    }

    private static String quoted(String s) {
        return "\"" + s + "\"";
    }
}
