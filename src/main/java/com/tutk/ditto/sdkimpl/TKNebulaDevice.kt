/*
 * Runs a Nebula device session: creating an instance initializes the Nebula SDK, and deInit
 * releases it. start registers the device with Nebula_Device_New and then logs it in, while bind
 * pairs it using the PIN code and PSK from the connect info. Each of the two throws DittoError.SDK
 * on a negative SDK result and otherwise returns that result to the caller. A command handler is
 * created once and kept, and setNebulaResponse passes responses into it.
 */
package com.tutk.ditto.sdkimpl

import com.tutk.IOTC.NebulaAPIs
import com.tutk.IOTC.NebulaAbort
import com.tutk.ditto.api.iotc.ioctr.IOTCNebulaIdentityHandleFn
import com.tutk.ditto.api.iotc.ioctr.IOTCNebulaLoginStateHandleFn
import com.tutk.ditto.api.iotc.ioctr.IOTCNebulaSettingsChangeHandleFn
import com.tutk.ditto.api.iotc.ioctr.NebulaCommandHandleFn
import com.tutk.ditto.api.iotc.response.CommandResponse
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.logReturnProcess
import com.tutk.ditto.core.deviceProtocol.DeviceNebulaCommandProtocol
import com.tutk.ditto.core.deviceProtocol.DeviceNebulaProtocol
import com.tutk.ditto.core.deviceProtocol.DeviceProtocol
import com.tutk.ditto.core.deviceProtocol.DeviceProtocolType
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.tkDevice.DeviceConnectInfo
import timber.log.Timber

class TKNebulaDevice : DeviceProtocol, DeviceNebulaProtocol, DeviceNebulaCommandProtocol {

    /**
     * Created by the first start that finds a device command callback in the config, then reused
     * by every later start and by setNebulaResponse.
     */
    private var nebulaCommandHandleFn: NebulaCommandHandleFn? = null

    /**
     * Each construction initializes the Nebula SDK, and Nebula_DeInitialize in deInit is its
     * counterpart.
     */
    init {
        NebulaAPIs.Nebula_Initialize()
    }

    override fun deInit() {
        NebulaAPIs.Nebula_DeInitialize()
    }

    /**
     * Matches only the exact Nebula type.
     */
    override fun isSupportingType(protocolType: DeviceProtocolType.SingleProtocol): Boolean =
        protocolType == DeviceProtocolType.Nebula

    override suspend fun setNebulaResponse(response: CommandResponse) {
        // Does nothing until start has created the handler.
        nebulaCommandHandleFn?.setResponse(response)
    }

    /**
     * Results are plain Int codes from the SDK, cast unchecked to the caller's R, which is bounded
     * by Int.
     */
    @Suppress("Unchecked_cast")
    override suspend fun <R : Int> start(
        connectInfo: DeviceConnectInfo,
        additionalConfig: AdditionalConfig
    ): R = logReturnProcess(connectInfo.udid, "Nebula start") {
        if (!connectInfo.isNebulaNoClient) {
            Timber.d("${connectInfo.udid}: skip new device")
        }

        // If no callback is configured, the handler stays null, null is handed to
        // Nebula_Device_New, and the next start tries again.
        if (nebulaCommandHandleFn == null) {
            nebulaCommandHandleFn = additionalConfig.nebulaDeviceCommandCallback?.let {
                NebulaCommandHandleFn(nebulaDeviceCommandCallback = it)
            }
        }

        // Device identity is checked against the PSK from connectInfo, and a new settings-change
        // handler is created on every start.
        NebulaAPIs.Nebula_Device_New(
            connectInfo.udid,
            connectInfo.secretId,
            connectInfo.profile,
            nebulaCommandHandleFn,
            IOTCNebulaIdentityHandleFn(devicePsk = connectInfo.psk),
            IOTCNebulaSettingsChangeHandleFn(),
            connectInfo.nebulaContextPtr,
        ).apply {
            Timber.d("${connectInfo.udid}: start Nebula_Device_New")
        }.let {
            // Only the login's return value decides success. For example, -5 throws
            // DittoError.SDK, while 0 is returned to the caller as R.
            NebulaAPIs.Nebula_Device_Login(
                connectInfo.nebulaContext,
                IOTCNebulaLoginStateHandleFn()
            ).apply {
                Timber.d("${connectInfo.udid}: Nebula_Device_Login :$this")
                if (this < 0) throw DittoError.SDK(
                    errorRet = this,
                    msg = "is the error in Nebula_Device_Login",
                    udid = connectInfo.udid
                )
            }
        } as R
    }

    override suspend fun <R : Int> bind(connectInfo: DeviceConnectInfo, additionalConfig: AdditionalConfig): R = logReturnProcess(connectInfo.udid, "Nebula device bind") {
        if (!connectInfo.isNebulaNoClient) {
            Timber.d("${connectInfo.udid}: skip new device")
        }

        // A missing abort, or a flag of another type, becomes null here instead of throwing,
        // unlike in the rental connect.
        val nebulaAbort = (additionalConfig.abort?.flag as? NebulaAbort)

        Timber.d("${connectInfo.udid}: Nebula_Device_Bind")

        // The timeout is the config's value narrowed with toInt. A negative return code is thrown
        // as DittoError.SDK, and any other code is returned as R.
        NebulaAPIs.Nebula_Device_Bind(
            connectInfo.nebulaContext,
            connectInfo.pinCode,
            connectInfo.psk,
            additionalConfig.timeoutMS.toInt(),
            nebulaAbort,
        ).apply {
            Timber.d("${connectInfo.udid}: Nebula_Device_Bind :$this")
            if (this < 0) throw DittoError.SDK(
                errorRet = this,
                msg = "is the error in Nebula_Device_Bind",
                udid = connectInfo.udid
            )
        } as R
    }

    override suspend fun disconnect(
        connectInfo: DeviceConnectInfo,
        additionalConfig: AdditionalConfig
    ) {
    }

    companion object {
        /**
         * 10000 ms is ten seconds.
         */
        const val DELAY_COMMAND_TIMEOUT_MS = 10000L
    }
}
