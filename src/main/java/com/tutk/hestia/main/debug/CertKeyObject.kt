/*
 * Describes one selectable device entry; both remote-profile flags start false and can change.
 */
package com.tutk.hestia.main.debug

import com.tutk.ditto.model.UDID

class CertKeyObject (
    val udid: UDID,
    val displayName: String,
    val fwVer: String,
) {
    var isGetDeviceProfileFromRemote : Boolean = false
    var isGetUIProfileFromRemote : Boolean = false
}
