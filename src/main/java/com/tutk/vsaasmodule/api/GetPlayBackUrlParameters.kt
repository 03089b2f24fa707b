/*
 * Playback URL request values: device, timestamp, length, VsaasMode and binding server.
 */
package com.tutk.vsaasmodule.api

class GetPlayBackUrlParameters(
    var device: String,
    var timestamp: String,
    var length: Int,
    var mode: VsaasMode,
    var bindingServer: String
) {
}
