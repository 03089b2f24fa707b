/*
 * Holds one device's data for the device list.
 */
package com.tutk.vsaasmodule.activity.devices

class VsaasDeviceInfo {
    /**
     * 设备状态
     */
    var state = 0

    /**
     * 设备版本
     */
    var fwVer: String = ""

    /**
     * 设备密码
     */
    var credential: String = ""

    /**
     * 设备名称
     */
    var displayName: String = ""

    /**
     * 设备uid
     */
    var udid: String = ""

    /**
     * 设备token
     */
    var dmToken: String = ""

    /**
     * Row selection flag; VsaasDeviceAdapter taps toggle it, capped at two devices.
     */
    var isCheck = false
}
