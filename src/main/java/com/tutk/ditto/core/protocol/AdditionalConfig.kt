/*
 * Collects per-command options for the protocol layer: timeout, IOTC3/IOTC4 credentials, which
 * protocols run and in what order, and per-transport targets such as the BLE device, socket URL,
 * AV channel and tunnel ports. Many setters return the config itself through also, so calls can be
 * chained. Helpers such as disconnectAV, setBluetoothDevice and setSocketServerUrl overwrite
 * executionSequence with a single protocol, so calling one after setExecutionSequence replaces the
 * earlier order. clone and putAll carry over only the timeout, credentials, server pin code,
 * channel id, AV flag, abort hooks, execution order and response type; every other field keeps the
 * target's own value.
 */
package com.tutk.ditto.core.protocol

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.tutk.ditto.api.iotc.response.ComplexCommandContent
import com.tutk.ditto.core.deviceProtocol.DeviceProtocolType
import io.ktor.http.Url
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.full.createType

class AdditionalConfig {

    /**
     * Set only through setAbortFlag; it gives callers a way to end waiting commands by hand, which
     * setInfinite relies on.
     */
    var abort: AbortFlagWrapper<*>? = null
        private set
    /**
     * Defaults to Any, which has no ComplexCommandContent annotation, so isSpecialResponseContent
     * stays false until setResponseContentType supplies another type.
     */
    var responseContentType: KType = Any::class.createType()
        private set

    /**
     * Milliseconds, starting at 20000 from DEFAULT_TIMEOUT_MS; the value -1 is the infinite marker
     * that isInfinite checks.
     */
    var timeoutMS = DEFAULT_TIMEOUT_MS

    /**
     * 設定無限等到最後
     * 代替value的話需要額外呼叫abort()來終結再不需要等待命令
     */
    fun setInfinite() {
        timeoutMS = -1L
    }

    fun isInfinite() = timeoutMS == -1L

    /**
     * 設定protocol3的密碼登入方式
     * 這邊只授權不會驗證
     */
    fun setProtocol3PasswordAuth(
        authKey: String,
        account: String = DEFAULT_SECRET_ID, password: String = DEFAULT_PASSWORD,
        setNewPwd: (IOTC3UserVerification) -> Unit = {}
    ) = also {
        // With turnOnAuto true, AuthType.Password builds SecurityMode.AutoMode(account, password);
        // the third argument here is false, while setProtocol3PasswordAuthWithoutPasswordChange
        // passes true.
        iotc3UserVerification = IOTC3UserVerification(
            authKey,
            AuthType.Password(account, password, true),
            false
        )
        // Hands the verification built just above to the caller's callback; the default callback
        // does nothing.
        setNewPwd(iotc3UserVerification!!)
    }

    /**
     * 設定protocol3的密碼登入方式
     * 這邊只授權不會驗證
     * @param account 帳號
     * @param password 密碼
     * @param authKey STUN Server的授權碼
     */
    fun setProtocol3PasswordAuthWithoutPasswordChange(
        authKey: String,
        account: String = DEFAULT_SECRET_ID, password: String = DEFAULT_PASSWORD
    ) = also {
        iotc3UserVerification = IOTC3UserVerification(
            authKey,
            AuthType.Password(account, password, true),
            true
        )
    }

    /**
     * 設定protocol3的token登入方式
     * 這邊只授權不會驗證
     */
    fun setProtocol3TokenAuth(
        authKey: String,
        identity: String = DEFAULT_SECRET_ID, token: String = DEFAULT_PASSWORD
    ) = also {
        // Token auth with turnOnAuto true maps to SecurityMode.AutoMode(identity, token); unlike
        // the password setters, no third constructor argument is passed.
        iotc3UserVerification = IOTC3UserVerification(
            authKey,
            AuthType.Token(identity, token, true)
        )
    }

    var iotc3UserVerification: IOTC3UserVerification? = null
        private set

    var iotc4UserVerification: IOTC4UserVerification? = null
        private set

    /**
     * 設定protocol4的帳戶驗證
     * @param userAccessToken Nebula的device授權碼
     * @param realm Nebula的account_id,spaceId,realm都可以代表account_id
     */
    fun setProtocol4UserVerification(
        userAccessToken: String,
        realm: String,
    ) = also {
        // Nebula(true, true) yields SecurityMode.AutoMode with empty strings, so only the token
        // and realm carry credentials.
        iotc4UserVerification = IOTC4UserVerification(
            userAccessToken,
            realm,
            AuthType.Nebula(true, true)
        )
    }

    /**
     * 設定protocol4的帳戶驗證
     * @param userAccessToken Nebula的device授權碼
     * @param realm Nebula的account_id,spaceId,realm都可以代表account_id
     * @param validation 提供一個能透過user_access_token取得device_id的Lambda
     */
    fun setProtocol4UserVerificationWithAutoRental(
        userAccessToken: String,
        realm: String,
        validation: IOTC4UserVerification.Validation
    ) = also {
        iotc4UserVerification = IOTC4UserVerification(
            userAccessToken,
            realm,
            AuthType.Nebula(true, true),
            validation
        )
        // Only this setter raises the rental flag; the plain setProtocol4UserVerification leaves
        // it unchanged.
        isNeedRentalUID = true
    }

    var isNeedRentalUID: Boolean = false
        private set

    /**
     * Stays null until a non-empty array is set, because setDeviceExecutionSequenceArray ignores
     * null or empty input.
     */
    var deviceExecutionSequence: Array<out DeviceProtocolType>? = null
        private set
    var executionSequence: Array<out ProtocolType>? = null
        private set


    /**
     * 0代表進行全Channel清除
     */
    var specifyDeviceChannelId = 0
        private set

    /**
     * 呼叫前要先設定好executionSequence
     */
    fun setDoOnDeviceChannelId(deviceChannelId: Int = 0) = also {
        // The default 0 selects the clear-all-channels case described on specifyDeviceChannelId.
        specifyDeviceChannelId = deviceChannelId
    }

    /**
     * 呼叫前要先設定好executionSequence
     */
    var isDeleteWholeAVClient = true

    /**
     * Example: disconnectAV() leaves executionSequence = [AV], isDeleteWholeAVClient = true and
     * specifyDeviceChannelId = 0, while disconnectAVWithId(3) gives [AV], false and 3.
     */
    fun disconnectAV() {
        setExecutionSequence(ProtocolType.AV)
        isDeleteWholeAVClient = true
        setDoOnDeviceChannelId()
    }

    fun disconnectAVWithId(deviceChannelId: Int) {
        setExecutionSequence(ProtocolType.AV)
        isDeleteWholeAVClient = false
        setDoOnDeviceChannelId(deviceChannelId)
    }

    var appContext: Context? = null
    var bleDevice: BluetoothDevice? = null
        private set
    /**
     * Replaces executionSequence with NebulaBLE alone; the device may be null, and the context is
     * stored either way.
     */
    fun setBluetoothDevice(applicationContext: Context, device: BluetoothDevice?) {
        setExecutionSequence(ProtocolType.NebulaBLE)
        bleDevice = device
        this.appContext = applicationContext
    }

    var socketConnectedServer: Url? = null
        private set
    /**
     * Also forces executionSequence to Socket alone, discarding any order set earlier.
     */
    fun setSocketServerUrl(url: Url) = also {
        socketConnectedServer = url
        setExecutionSequence(ProtocolType.Socket)
    }

    var serverPinCode = ""
    var lanPinCode = DEFAULT_PIN_CODE

    var nebulaDeviceCommandCallback: ((command: String, data: String) -> Unit)? = null
        private set

    fun setNebulaDeviceCommandCallback(callback: (command: String, data: String) -> Unit) {
        nebulaDeviceCommandCallback = callback
    }

    var avDeviceCommandCallback: ((channelId: Int, avIdx: String, command: String) -> Unit)? = null
        private set

    fun setAvDeviceCommandCallback(callback: (channelId: Int, avIdx: String, command: String) -> Unit) {
        avDeviceCommandCallback = callback
    }

    var requiredMTU = 512
    var isDeleteWholeGattClient = true

    var persistentNebulaCallback: ((productId: Long, rssi: Int) -> Unit)? = null
        private set

    /**
     * 設定時會一併開啟持續的Nebula連線
     */
    fun setPersistentNebulaCallback(callback: (productId: Long, rssi: Int) -> Unit) {
        persistentNebulaCallback = callback
        isNeedPersistentNebulaConnect = true
    }

    var tunnelBufferSize = 5_120_000
    var tunnelAccount = ""
    var tunnelPassword = ""
    var tunnelServerRemotePorts = listOf<Int>()
        private set

    /**
     * Calling with no ports yields an empty list, which replaces any earlier list.
     */
    fun setDoOnServerRemotePorts(vararg remotePort: Int) = also {
        tunnelServerRemotePorts = remotePort.asList()
    }

    var tunnelServerRemotePort: Int? = null
        private set

    /**
     * Omitting the argument stores 0; the field is null only until one of the port setters runs.
     */
    fun setDoOnServerRemotePort(remotePort: Int = 0) = also { tunnelServerRemotePort = remotePort }

    var isStopWholeTunnel = true

    /**
     * Example: disconnectTunnelWithRemotePort(8080) leaves executionSequence = [Tunnel],
     * isStopWholeTunnel = false and tunnelServerRemotePort = 8080, while tunnelServerRemotePorts
     * is untouched.
     */
    fun disconnectTunnelWithRemotePort(remotePort: Int) {
        setExecutionSequence(ProtocolType.Tunnel)
        isStopWholeTunnel = false
        setDoOnServerRemotePort(remotePort)
    }

    var isNeedPersistentNebulaConnect = true
    var abortAllFlags: (() -> Unit)? = null

    /**
     * 如果要手動終止所有命令等待
     */
    fun setAbortFlag(abort: AbortFlagWrapper<*>) = also {
        this.abort = abort
    }

    var wakeupRetryTimes = 2

    fun setTunnelUserVerification(account: String, password: String) {
        tunnelAccount = account
        tunnelPassword = password
    }

    var maxReceivedBufferSize = 2_088_960

    /**
     * 決定執行的順序
     */
    fun setExecutionSequence(vararg protocols: ProtocolType) =
        setExecutionSequenceArray(protocols)

    /**
     * 決定執行的順序
     */
    fun setExecutionSequenceArray(protocols: Array<out ProtocolType>?) = also {
        // Null or empty input returns early, so the previous order, or null, stays in effect.
        if (protocols.isNullOrEmpty()) return@also
        executionSequence = protocols
    }

    /**
     * 決定執行的順序
     */
    fun setDeviceExecutionSequence(vararg protocols: DeviceProtocolType) =
        setDeviceExecutionSequenceArray(protocols)

    /**
     * 決定執行的順序
     */
    fun setDeviceExecutionSequenceArray(protocols: Array<out DeviceProtocolType>?) = also {
        if (protocols.isNullOrEmpty()) return@also
        deviceExecutionSequence = protocols
    }

    /**
     * 預期回傳可以包含裡面想要被Decode出來的類型
     */
    fun setResponseContentType(@ComplexCommandContent kType: KType?) = also {
        // Null keeps the current type, so passing null never resets it back to Any.
        if (kType == null) return@also
        responseContentType = kType
    }

    /**
     * True only when the classifier of responseContentType is a class annotated with
     * ComplexCommandContent; the cast assumes the classifier is a KClass.
     */
    fun isSpecialResponseContent() =
        (responseContentType.classifier as KClass<*>).annotations.any { annotation ->
            annotation.annotationClass == ComplexCommandContent::class
        }

    /**
     * Takes over the settings that clone() copies from another config.
     */
    internal fun putAll(other: AdditionalConfig) {
        timeoutMS = other.timeoutMS
        iotc3UserVerification = other.iotc3UserVerification
        serverPinCode = other.serverPinCode
        iotc4UserVerification = other.iotc4UserVerification
        specifyDeviceChannelId = other.specifyDeviceChannelId
        isDeleteWholeAVClient = other.isDeleteWholeAVClient
        abort = other.abort
        abortAllFlags = other.abortAllFlags
        executionSequence = other.executionSequence
        responseContentType = other.responseContentType
    }

    /**
     * Copies references, so both configs share the same verification objects, abort wrapper,
     * abortAllFlags lambda and execution array.
     */
    internal fun clone() = AdditionalConfig().also { config ->
        config.timeoutMS = this.timeoutMS
        config.iotc3UserVerification = this.iotc3UserVerification
        config.serverPinCode = this.serverPinCode
        config.iotc4UserVerification = this.iotc4UserVerification
        config.specifyDeviceChannelId = this.specifyDeviceChannelId
        config.isDeleteWholeAVClient = this.isDeleteWholeAVClient
        config.abort = this.abort
        config.abortAllFlags = this.abortAllFlags
        config.executionSequence = this.executionSequence
        config.responseContentType = this.responseContentType
    }

    companion object {
        const val DEFAULT_TIMEOUT_MS: Long = 20_000
        const val DEFAULT_ATT_HEADER_SIZE = 3
        const val DEFAULT_ATT_MTU_SIZE = 23
        const val DEFAULT_SECRET_ID = "admin"
        const val DEFAULT_PASSWORD = "888888"
        const val DEFAULT_AUTH_KEY = "00000000"
        const val DEFAULT_PIN_CODE = "888888ii"
        const val DEFAULT_PSK = "888888"
        const val DEFAULT_ACCOUNT = DEFAULT_SECRET_ID
        const val SKIP_WAKE_UP = -1

        /**
         * Serves as the indexKey for AuthType.Password, while Token and Nebula pass the literals 1
         * and 2.
         */
        const val AUTHENTICATE_BY_KEY = 0
    }
}
