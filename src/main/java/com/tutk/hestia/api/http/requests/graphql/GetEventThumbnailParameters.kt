/*
 * Mutable holder of the device, timestamp, length and binding server values that
 * GetEventThumbnailBody reads when building its query.
 */
package com.tutk.hestia.api.http.requests.graphql

class GetEventThumbnailParameters(device:String, timestamp:String, length:Int, bindingServer: String) {
    var device: String = device
    var timestamp: String = timestamp
    var length:Int = length
    var bindingServer: String = bindingServer
}
