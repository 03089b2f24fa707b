/*
 * Mutable holder of the device, timestamp and length that GetPlaybackUrlBody reads.
 */
package com.tutk.hestia.api.http.requests.graphql

class GetPlayBackUrlParameters(device:String, timestamp:String, length:Int) {
    var device: String = device
    var timestamp: String = timestamp
    var length:Int = length
}
