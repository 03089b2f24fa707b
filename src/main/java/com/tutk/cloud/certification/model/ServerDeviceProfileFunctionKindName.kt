/*
 * Maps each device profile function kind to the name string used for it, read through funcName.
 */
package com.tutk.cloud.certification.model

enum class ServerDeviceProfileFunctionKindName(val funcName: String) {
  AUDIO("audio"),
  STREAM("Streaming"),
  SPEAKER("speaker"),
  PLAYBACK("playback"),
  CLOUD_RECORDING("cloudRecording"),
  LAST_WILL("serverNotification"),
  PUSH("pushNotification"),
  ALL_SETTINGS("allSettings"),
  OTA("ota"),
  ZOOM_STEP("zoomStep"),
  SCHEDULE("getContinuousRecordingSchedule")
}
