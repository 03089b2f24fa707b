/*
 * Static helpers answer reachability questions at three levels: whether the platform reports an
 * active network and of which kind, which Wi-Fi SSID is joined, and whether a remote host really
 * answers. The first two are quick lookups through ConnectivityManager and WifiManager.
 * pingNetwork and checkNetwork instead do blocking network I/O, by running the system ping command
 * or sending an HTTP request, and hold the calling thread for seconds. No state is kept between
 * calls.
 */
package com.tutk.hestia.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * <ul>
 * <li>Description: 网络检查工具类</li>
 * </ul>
 */

public class NetWorkUtils {

    /**
     * Same text as the platform's placeholder SSID, which getCurrentWifi passes through when the
     * connected network's name is not available, so callers can compare against it.
     */
    public static final String NONE_SSID = "<unknown ssid>";

    /**
     * 工具类无法实例化
     */
    private NetWorkUtils() {
        // Throwing rather than leaving the constructor empty means even reflective construction
        // fails.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /***
     * Description 检查是否有网络连接
     *
     * @param context context
     * @return true 有网络，false 无网络
     */
    public static boolean isConnected(Context context) {
        // A null context is treated as offline rather than throwing.
        if (context == null) {
            LogUtils.e("NetWorkUtils", "传进来的context实例为空！");
            return false;
        }

        boolean isConnected = false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            // Both checks must pass: the active network reports itself connected and its state is
            // exactly CONNECTED; with no active network getActiveNetworkInfo yields null and the
            // result stays false.
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    isConnected = true;
                }
            }
        }

        return isConnected;
    }

    /***
     * Description 检查是否有WIFI网络连接
     *
     * @param context context
     * @return true WIFI网络连接，false 非WIFI网络连接
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists, is available, and is of Wi-Fi type; a mobile
        // connection gives false here.
        return networkInfo != null && networkInfo.isAvailable()
                && connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 获取当前的wifi的ssid
     */
    public static String getCurrentWifi(Context ctx) {
        WifiManager wifi = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // An empty string means the service or connection info could not be obtained, which
        // differs from NONE_SSID, meaning the platform withheld the name.
        if (wifi == null)
            return "";
        WifiInfo wifiInfo = wifi.getConnectionInfo();
        if (null == wifiInfo) {
            return "";
        }
        // Android usually wraps the SSID in double quotes, so a network named Home comes back as
        // "\"Home\"" and callers comparing names must allow for them.
        return wifiInfo.getSSID();
    }

    /***
     * Description 检查是否有移动网络连接
     *
     * @param context context
     * @return true 移动网络连接，false 非移动网络连接
     */
    public static boolean isMobile(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Same rule as isWifi, but true only for the mobile network type.
        return networkInfo != null && networkInfo.isAvailable()
                && connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static void openSetting(Activity activity) {
        Intent intent = new Intent("/");
        // Targets the system wireless settings screen by explicit component; request code 0 comes
        // back to the activity's onActivityResult when the user leaves.
        ComponentName cm = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
        intent.setComponent(cm);
        intent.setAction("android.intent.action.VIEW");
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Description 判断外部网络能否ping通
     * <p>判断外网的网络连接,借助ping，判断外网的连接。</p>
     */
    public static boolean pingNetwork(String domain) {

        boolean connect = false;

        // A null or empty domain falls back to a fixed numeric address, so the probe needs no DNS
        // lookup.
        if (TextUtils.isEmpty(domain))
            domain = "14.215.177.39";
        Process p = null;
        Runtime runtime = Runtime.getRuntime();
        try {
            //ping3次 设置等待时间为3秒
            p = runtime.exec("ping -c 3 -W 3 " + domain);
            InputStream input = p.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            StringBuilder stringBuilder = new StringBuilder();
            String content = "";
            // All output is drained before waitFor, because a full pipe buffer could stall ping
            // and waitFor would then not return; lines are joined without separators, which the
            // substring search below tolerates.
            while ((content = in.readLine()) != null) {
                stringBuilder.append(content);
            }
            int status = p.waitFor();
            LogUtils.i("pingNetwork", "waitFor = " + status + " PingResult = " + stringBuilder.toString());
            // No output at all counts as unreachable; the finally block still destroys the
            // process.
            if (stringBuilder.length() == 0) {
                return false;
            }
            // Exit status 0 means success; for any other status the summary text decides, so
            // partial loss still counts as reachable: "3 packets transmitted, 1 received, 66%
            // packet loss" gives true, while "100% packet loss" gives false.
            if (status == 0) {
                connect = true;
            } else {
                if (stringBuilder.indexOf("100% packet loss") == -1) {
                    connect = true;
                } else {
                    connect = false;
                }
            }
        } catch (IOException | InterruptedException e) {
            // An I/O failure or interruption leaves connect false.
            e.printStackTrace();
        } finally {
            // Runs even when reading the output threw, so the ping process is released on every
            // path.
            if (p != null) {
                p.destroy();
            }
            runtime.gc();
        }
        return connect;
    }

    /**
     * Description 解析域名，获取其所有IP地址
     */
    public String[] parseHostGetIPAddress(String host) {
        InetAddress[] allByName;
        try {
            allByName = InetAddress.getAllByName(host);
            String[] ip = null;
            // Each resolved address becomes its text form, so a host with two A records yields two
            // dotted strings; an unresolvable host logs the exception and returns null.
            if (allByName != null && allByName.length > 0) {
                ip = new String[allByName.length];
                for (int i = 0; i < allByName.length; i++) {
                    ip[i] = allByName[i].getHostAddress();
                }
            }

            return ip;
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean checkNetwork(String pathUrl) {
        int code = 0;
        HttpURLConnection httpCon = null;
        // Only null selects the default URL; an empty string makes new URL throw
        // MalformedURLException, an IOException, so the method returns false.
        if (pathUrl == null)
            pathUrl = "https://www.apple.com/";
        try {
            URL url = new URL(pathUrl);
            httpCon = (HttpURLConnection) url.openConnection();
            // Connect and read are each bounded to 5000 ms, so an unresponsive server gives false
            // after the timeout instead of hanging.
            httpCon.setReadTimeout(5000);
            httpCon.setConnectTimeout(5000);
            httpCon.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.71 Safari/537.36");
            httpCon.setInstanceFollowRedirects(true);
            // getResponseCode sends the request and follows redirects; only a final 200 counts, so
            // a 204, or a redirect between http and https that HttpURLConnection does not follow,
            // returns false.
            code = httpCon.getResponseCode();
            if (code == 200) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (httpCon != null) {
                httpCon.disconnect();
            }
        }
        return false;
    }
}
