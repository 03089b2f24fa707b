package com.tutk.tutkpush

/**
 * What the vendor channels and the KPNS requests report; TutkPush turns each into a broadcast for
 * TutkNotificationReceiver.
 */
interface PushListener {
    fun onTokenReceived(pushType: String, token: String)
    fun onStartFailed(pushType: String, errorCode: Int)
    fun onStarted(pushType: String)
    fun onStopped(pushType: String)
    fun onStopFailed(pushType: String, errorCode: Int)
    /**
     * code is the HTTP status, or -1 when the request failed before getting one, as
     * KpnsRequestTask reports.
     */
    fun onKpnsRegistered(result: String?, code: Int)
    fun onKpnsMapped(uid: String, result: String?, code: Int)
    fun onKpnsUnmapped(uid: String, result: String?, code: Int)
}
