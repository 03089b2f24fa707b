/*
 * Exposes LAN Wi-Fi operations that are implemented in native code: starting and stopping,
 * searching for a device, connecting, and reading or setting Wi-Fi and region values. Every method
 * forwards to one JNI function and returns its result unchanged. The class keeps no fields, so
 * whatever ties start, connect and the later calls together is held on the native side.
 */
package com.tutk.VALI

class LanCtrl {
    private external fun nativeLanWiFiStart(): Int
    private external fun nativeLanWiFiStop()
    private external fun nativeLanWiFiSearchUDID(searchId: String, data: ByteArray, len: Int, time_out: Int): Int
    private external fun nativeLanWiFiConnect(udid: String, password: String, time_out: Int): Int
    private external fun nativeLanGetWiFiList(max_count: Int):Int
    private external fun nativeLanSetWiFi(ssid: String, password: String, type: Int):Int
    private external fun nativeLanSetRegion(region: Int): Int
    private external fun nativeLanWiFiGetUDID(): Int
    private external fun nativeLanWiFiRecvIOCtrl(type: Int, data: ByteArray, len: Int, time_out: Int): Int

    fun start(): Int {
        return nativeLanWiFiStart()
    }

    fun stop() {
        nativeLanWiFiStop()
    }

    /**
     * data and len are passed separately, and nothing here checks that len fits within data.size;
     * recvIOCtrl works the same way.
     */
    fun searchUDID(searchId: String, data: ByteArray, len: Int, time_out: Int): Int {
        return nativeLanWiFiSearchUDID(searchId, data, len, time_out)
    }

    fun connect(udid: String, password: String, time_out: Int): Int {
        return nativeLanWiFiConnect(udid, password, time_out)
    }

    /**
     * Only an Int comes back here, and no buffer is passed in.
     */
    fun getWiFiList(max_count: Int):Int {
        return nativeLanGetWiFiList(max_count)
    }

    fun setWiFi(ssid: String, password: String, type: Int):Int {
        return nativeLanSetWiFi(ssid, password, type)
    }

    fun setRegion(region: Int): Int {
        return nativeLanSetRegion(region)
    }

    fun getUDID(): Int {
        return nativeLanWiFiGetUDID()
    }

    fun recvIOCtrl(type: Int, data: ByteArray, len: Int, time_out: Int): Int {
        return nativeLanWiFiRecvIOCtrl(type, data, len, time_out)
    }

}
