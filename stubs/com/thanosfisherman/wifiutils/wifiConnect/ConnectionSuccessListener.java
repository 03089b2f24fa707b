// Stand-in for WifiUtils' com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener.
package com.thanosfisherman.wifiutils.wifiConnect;

public interface ConnectionSuccessListener {
    void success();

    void failed(ConnectionErrorCode errorCode);
}
