/*
 * Names the device function sets by their protocol strings. toString returns that string, so an
 * entry can go straight into string templates.
 */
package com.tutk.hestia.nebula.protocol.functoins

enum class FunctionSet(val value: String) {
    Battery("battery"),
    CloudRecording("cloudRecording"),
    AllSettings("allSettings"),
    OTA("ota"),
    FaceRecognition("faceRecognition"),
    PushNotification("pushNotification"),
    ServerNotification("serverNotification"),
    StorageInfo("storageInfo"),
    DeviceInfo("deviceInfo"),
    WebRtcEx("webrtcEx"),
    Gateway("gateway"),
    ;

    override fun toString() = value
}
