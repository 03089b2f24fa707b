/*
 * Receives access-point lists and current Wi-Fi settings from WiFiConfig, each with an error code.
 */
package com.tutk.kalaymodule.avmodule.feature;

import com.tutk.kalaymodule.avmodule.object.APInfo;

import java.util.ArrayList;

public interface WiFiConfigCallback {

    void getAPList(int fErr, ArrayList<APInfo> fList);

    void getConfig(int fErr, String fSSID, String fPwd, int fMode, int fEnc, int fSignal, int fStatus);
}
