/*
 * Identifies an event thumbnail by device, timestamp, length and binding server.
 */
package com.tutk.vsaasmodule.api

class GetEventThumbnailParameters(
    var device: String,
    var timestamp: String,
    var length: Int,
    var bindingServer: String
) {
}
