// Stand-in for WifiUtils' com.thanosfisherman.wifiutils.wifiConnect.ConnectionErrorCode (no
// registry serves WifiUtils): why a connection attempt failed.
package com.thanosfisherman.wifiutils.wifiConnect;

/**
 * WifiUtils itself has more codes than these three.
 */
public enum ConnectionErrorCode {
    COULD_NOT_ENABLE_WIFI,
    COULD_NOT_CONNECT,
    TIMEOUT_OCCURRED
}
