/*
 * Plain holder of one device's identity, tokens, firmware versions and display details; every
 * field starts as an empty string rather than null.
 */
package com.tutk.hestia.`object`

class LocalDeviceInfo {
    var deviceType:String = ""
    var dmToken:String = ""
    var UDID:String = ""
    var nebulaSecretKey:String = ""
    var avToken:String = ""
    var authkey:String = ""
    var identity = ""
    var currentFwVer:String = ""
    var newFwVer:String = ""
    var lastFwVerUrl:String = ""
    var displayName:String = ""
    var accessToken: String = ""
    var model:String = ""
    var vendor:String = ""
}
