package com.tutk.tutkpush

/**
 * Per-vendor keys set before TutkPush.startPush, and the device and event a tapped notification
 * names.
 */
object PushConfig {
    class XiaoMiConfig(val appId: String, val appKey: String)
    class OppoConfig(val appKey: String, val appSecret: String)
    class JiGuangConfig(val appKey: String, val appSecret: String)
    class MeiZuConfig(val appId: String, val appKey: String)
    /**
     * Either field is null when the notification does not name it.
     */
    class Notification(val uid: String?, val eventType: String?)
}
