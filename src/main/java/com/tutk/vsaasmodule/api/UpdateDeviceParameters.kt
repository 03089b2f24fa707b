/*
 * Mutable holder whose udid and displayName come from the constructor, while state, credential and
 * fwVer start empty or zero.
 */
package com.tutk.vsaasmodule.api

class UpdateDeviceParameters(udid:String,displayName:String) {

    var udid:String=""
    var displayName:String=""
    var state:Int=0
    var credential:String=""
    var fwVer:String=""

    init {
        this.udid=udid
        this.displayName=displayName
    }
}
