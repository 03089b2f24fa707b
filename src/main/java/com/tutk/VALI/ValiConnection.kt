/*
 * Manages connections to one device uid through native code: several connect variants, binding by
 * UDID, a Nebula connect, disconnect, state queries, interrupts and password change. Companion
 * members are not tied to a uid; they set camera limits and the master region, run the LAN search
 * and tear down through deInit. Instance methods pass the constructor uid, or an explicit udid,
 * plus a channel. Results reach the caller through the OnConnectionListener handed to native code.
 * Enums cross into native code as ordinals, so the order of their constants is part of that
 * contract.
 */
package com.tutk.VALI

import android.content.Context
import android.os.Bundle
import android.util.Log

import com.tutk.VALI.aidl.OnConnectionListener
import com.tutk.VALI.aidl.OnLanSearchListener
import com.tutk.VALI.aidl.OnPasswordChangedListener
import com.tutk.VALI.util.ConnectionHelper
import com.tutk.VALI.util.LanSearchInfo

class ValiConnection(private val context: Context, private val uid: String) {
    /**
     * Sent to native code by ordinal, so REGION_ALL is 0, REGION_CN 1, REGION_EU 2, REGION_US 3
     * and REGION_COUNT 4. Reordering the constants changes the numbers native code receives.
     */
    enum class Region {
        REGION_ALL, REGION_CN, REGION_EU, REGION_US, REGION_COUNT
    }

    companion object {
        private const val TAG = "ValiConnection"
        private const val AUTH_SETTINGS_KEY = "VALISettings_Authkey"
        /**
         * A mutable companion value that nebulaConnect reads on every call. Changing it affects
         * all later Nebula connects from every instance.
         */
        var connectRealm = "examplerealm"
        val VALI_ER_NO_ERROR = 0
        var VALI_ER_CHANNEL_USEING = 1
        var VALI_ER_PARAMETER_ERROR = 2
        var VALI_ER_OTHERS_ERROR = 255

        @JvmStatic
        private external fun nativeSetMaxCameraLimit(sessionLimit: Int, channelLimit: Int)

        @JvmStatic
        private external fun nativeSetMasterRegion(region: Int)

        @JvmStatic
        private external fun nativeDeInit(): Int

        @JvmStatic
        private external fun nativeLanSearchStart(timeSec: Int, callback: OnNativeLanSearchListener)

        @JvmStatic
        private external fun nativeLanSearchStop()

        internal fun setMaxCameraLimit(sessionLimit: Int, channelLimit: Int) {
            nativeSetMaxCameraLimit(sessionLimit, channelLimit)
        }

        /**
         * isStopped is passed through unchanged, whichever form the bundle takes.
         */
        internal fun lanSearchStart(timeSec: Int, callback: OnLanSearchListener) {
            // Converts each found device bundle into a LanSearchInfo; a null bundle is passed on as null
            nativeLanSearchStart(timeSec, object: OnNativeLanSearchListener {
                override fun onSearched(bundle: Bundle?, isStopped: Boolean) {
                    bundle?.let {
                        callback.onSearched(LanSearchInfo(it), isStopped)
                    } ?: callback.onSearched(null, isStopped)
                }
            })
        }

        internal fun lanSearchStop() {
            nativeLanSearchStop()
        }

        /**
         * Passes the ordinal, so REGION_EU is sent as 2.
         */
        internal fun setMasterRegion(region: Region) {
            nativeSetMasterRegion(region.ordinal)
        }

        internal fun deInit(): Int {
            return nativeDeInit()
        }
    }

    private external fun nativeSetConnectStateListener(uid: String, channel: Int, callback: OnConnectionListener): Boolean
    private external fun nativeConnect(uid: String, authKey: String, channel: Int, account: String, pwd: String, securityType: Int, callback: OnConnectionListener): Int
    private external fun nativeBindWithUDID(udid: String, auth: String, channel: Int, account: String, pwd: String, pinCode: String, secretKey: String, callback: OnConnectionListener): Int
    private external fun nativeDisconnect(uid: String, channel: Int): Boolean
    private external fun nativeInterrupt(uid: String, channel: Int, type: Int)
    private external fun nativeGetConnectState(uid: String, channel: Int): Int
    private external fun nativeIsConnected(uid: String, channel: Int): Boolean
    private external fun nativeNebulaConnect(udid: String, auth: String, channel: Int, account: String, pwd: String,
                                             auth_type: Int,
                                             key: String, token: String, realm: String,
                                             isPlayback: Boolean,
                                             isWakeup: Boolean,
                                             isOffDTLS: Boolean,
                                             callback: OnConnectionListener): Int
    private external fun  nativeChangePassword(uid: String, channel: Int, old_pwd: String, new_pwd: String, authKey: Bundle): Int

    /**
     * Native code writes the new key into authKeyBundle under "auth_key". The listener is called
     * synchronously, before this method returns, and only when the result is zero or above; if the
     * key is missing, it receives "". On a negative result the listener is never called, so the
     * caller must check the returned value.
     */
    fun changePassword(channel: Int, old_pwd: String, new_pwd: String, listener: OnPasswordChangedListener): Int {
        val authKeyBundle = Bundle()
        val rel = nativeChangePassword(uid, channel, old_pwd, new_pwd, authKeyBundle)
        if (rel >=0) {
            val authKey = authKeyBundle.getString("auth_key", "")
            listener.onAuthKey(authKey)
        }

        return rel
    }

    fun setConnectionListener(channel: Int, callback: OnConnectionListener): Boolean {
        return nativeSetConnectStateListener(uid, channel, callback)
    }

    fun connect(channel: Int, connectionHelper: ConnectionHelper, callback: OnConnectionListener): Int {

        // securityType is sent as its ordinal, so the order of its enum constants must match what
        // native code expects.
        return nativeConnect(
            uid, connectionHelper.authKey, channel,
            connectionHelper.account, connectionHelper.password, connectionHelper.securityType.ordinal,
            callback
        )
    }

    fun bindWithUDID(
        udid: String,
        auth: String,
        channel: Int,
        account: String,
        pwd: String,
        pinCode:String,
        secretKey: String,
        callback: OnConnectionListener
    ): Int {
        return nativeBindWithUDID(
            udid, auth, channel, account, pwd, pinCode, secretKey, callback
        )
    }

    fun nebulaConnect(udid: String, auth: String, channel: Int, account: String, pwd: String,
                      auth_type :Int,
                      key: String, token: String, isPlayback: Boolean,
                      isWakeup: Boolean,
                      isOffDTLS: Boolean,
                      callback: OnConnectionListener
    ): Int {
        // Adds the current companion connectRealm, which is not a parameter of this method.
        return nativeNebulaConnect(
            udid, auth, channel, account, pwd, auth_type, key, token,
            connectRealm, isPlayback, isWakeup, isOffDTLS, callback
        )
    }

    /**
     * identity and deviceToken fill the account and password slots of nativeConnect, and authType
     * goes through as a raw Int rather than an enum ordinal. The log line records uid, identity,
     * channel and authType, but not authKey or deviceToken.
     */
    fun connect(authKey: String, identity: String, deviceToken: String, channel: Int, authType: Int, callback: OnConnectionListener): Int {
        Log.i(TAG, "uid $uid identity $identity" +
                " channel $channel authType $authType")

        return nativeConnect(uid, authKey, channel, identity,deviceToken,
            authType, callback)
    }

    fun connect(channel: Int, account: String, pwd: String, authKey: String, callback: OnConnectionListener): Int {
        // The helper is used here only to carry values. securityType is never set, so this
        // overload always sends whatever default ConnectionHelper() gives it.
        val connectionHelper = ConnectionHelper()
        connectionHelper.authKey = authKey
        connectionHelper.password = pwd
        connectionHelper.account = account
        return nativeConnect(
            uid, connectionHelper.authKey, channel,
            connectionHelper.account, connectionHelper.password, connectionHelper.securityType.ordinal, callback
        )
    }

    fun disconnect(channel: Int): Boolean {
        return nativeDisconnect(uid, channel)
    }

    fun getConnectState(channel: Int): Int {
        return nativeGetConnectState(uid, channel)
    }

    fun isConnected(channel: Int): Boolean {
        return nativeIsConnected(uid, channel)
    }

    /**
     * The interrupt type is sent as its ordinal.
     */
    fun interrupt(channel: Int, type: VALIAPIs.INTERRUPT_TYPE) {
        nativeInterrupt(uid, channel, type.ordinal)
    }

}
