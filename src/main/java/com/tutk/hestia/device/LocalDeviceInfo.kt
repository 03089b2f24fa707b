/*
 * Plain mutable holder of device identity, token and firmware strings, all defaulting to empty,
 * with no behaviour of its own.
 */
package com.tutk.hestia.device

class LocalDeviceInfo {
    var deviceType: String = ""
    var dmToken: String = ""
    var UDID: String = ""
    var nebulaSecretKey: String = ""
    var avToken: String = ""
    var authkey: String = ""
    var identity: String = ""
    var currentFwVer: String = ""
    var newFwVer: String = ""
    var lastFwVerUrl: String = ""
    var displayName: String = ""
    var accessToken: String = ""
    var model: String = ""
    var vendor: String = ""
}
