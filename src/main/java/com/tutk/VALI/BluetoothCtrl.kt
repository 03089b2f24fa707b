/*
 * Wraps JNI native functions for Bluetooth-side device control behind public Kotlin methods. Each
 * method passes its arguments straight to one native function and returns the Int result
 * unchanged. The class has no fields, so calls share no Kotlin-side state and need no particular
 * order. The caller owns every byte array, and restoreIOCtrl is the only method that hands a
 * listener to native code.
 */
package com.tutk.VALI

import com.tutk.VALI.aidl.OnBleListener

class BluetoothCtrl {
    /**
     * Native code binds these declarations by exact name and parameter types. Renaming any of
     * them, this one with its different prefix included, breaks the link the first time it is
     * called.
     */
    private external fun nativeVALI_BleGenIOCtrlGetFWVersion(data: ByteArray): Int
    private external fun nativeBleGenIOCtrlGetUDID(data: ByteArray):Int
    private external fun nativeBleGenIOCtrlGetWiFiList(data: ByteArray, max_count: Int):Int
    private external fun nativeBleGenIOCtrlSetWiFi(data: ByteArray, ssid: String, pwd: String, type: Int):Int
    private external fun nativeBleGenIOCtrlSetRegion(data: ByteArray, region: Int): Int
    private external fun nativeBleRestoreIOCtrl(ble_uuid: String, data: ByteArray, lan: Int, callback: OnBleListener): Int
    private external fun nativeBleGenIOCtrlGetNebulaBind(data: ByteArray):Int

    fun getUDID(data: ByteArray):Int {
        return nativeBleGenIOCtrlGetUDID(data)
    }

    fun getWifiList(data: ByteArray, max_count: Int):Int {
        return nativeBleGenIOCtrlGetWiFiList(data, max_count)
    }

    fun setWiFi(data: ByteArray, ssid: String, pwd: String, type: Int):Int {
        return nativeBleGenIOCtrlSetWiFi(data, ssid, pwd, type)
    }

    fun setRegion(data: ByteArray, region: Int): Int {
        return nativeBleGenIOCtrlSetRegion(data, region)
    }

    fun restoreIOCtrl(ble_uuid: String, data: ByteArray, lan: Int, callback: OnBleListener): Int {
        return nativeBleRestoreIOCtrl(ble_uuid, data, lan, callback)
    }

    fun getNebulaBind(data: ByteArray):Int {
        return nativeBleGenIOCtrlGetNebulaBind(data)
    }

    fun getFWVersion(data: ByteArray) : Int {
        return nativeVALI_BleGenIOCtrlGetFWVersion(data)
    }
}
