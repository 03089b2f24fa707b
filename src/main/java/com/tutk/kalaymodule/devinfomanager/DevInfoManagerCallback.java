package com.tutk.kalaymodule.devinfomanager;

import java.util.ArrayList;

/**
 * Receives the device list once it has been fetched.
 */
public interface DevInfoManagerCallback {
    /**
     * get the device list
     * @param err error code
     * @param list device list
     */
    void getDevList(int err, ArrayList<DevInfo> list);
}
