/*
 * Extends TKAv with a bind step that first connects by authentication and then, for password-based
 * IOTC3 verification, asks the device to change its server password. Any password the device
 * assigns is stored as ConnectInfo.credential, and the DTLS password is updated when a new one was
 * requested. The token branch returns nothing and changes no state, and request hands back an
 * empty flow.
 */
package com.tutk.ditto.sdkimpl

import com.tutk.IOTC.AVAPIs
import com.tutk.ditto.api.iotc.ioctr.IOCtrlCommand
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.logProcess
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.protocol.AuthType
import com.tutk.ditto.core.protocol.IOTC3UserVerification
import com.tutk.ditto.core.protocol.SecurityMode
import com.tutk.ditto.core.protocol.attribute.Bindable
import com.tutk.ditto.core.protocol.attribute.IOCommandable
import com.tutk.ditto.core.tkclient.ConnectInfo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import timber.log.Timber

class TKAv3 @JvmOverloads constructor(maxNum: Int = 255) : TKAv(maxNum), Bindable, IOCommandable {

    /**
     * connectByAuth must finish without throwing before the password change is attempted, so a
     * failed connection never reaches the change flow.
     */
    override suspend fun bind(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig): Unit = logProcess(connectInfo.udid, "AV bind") {
        super.connectByAuth(connectInfo, additionalConfig)
        changeDefaultAuthKey(connectInfo, additionalConfig)
    }

    private fun changeDefaultAuthKey(connectInfo: ConnectInfo, additionalConfig: AdditionalConfig) {

        if (connectInfo.isNoAuthKey) return // nothing to do here

        // Only an explicit true skips; a null verification object or a null flag falls through to
        // the change flow.
        if (additionalConfig.iotc3UserVerification?.forceSkipPasswordChanged == true) {
            Timber.d("${connectInfo.udid}: default authentication key changing flow is forcibly skipped")
            return
        }

        // The resulting channel id is passed on as the avIndex of the change call, and timeoutMS
        // is truncated to whole seconds, e.g. 4500 ms becomes 4 and 999 ms becomes 0.
        connectInfo.getSdkChannelId(additionalConfig.specifyDeviceChannelId).let { channelId ->

            when (additionalConfig.iotc3UserVerification?.authType) {

                is AuthType.Password -> {

                    // The let block runs only for a non-null assigned password, so a non-DTLS mode
                    // or a non-positive result leaves both credential and the DTLS password
                    // untouched.
                    changePasswordAuthValues(
                        channelId,
                        (additionalConfig.timeoutMS / 1000).toInt(),
                        additionalConfig.iotc3UserVerification!!
                    )?.let {
                        // Without isUsingNewPassword, the DTLS settings keep the old password
                        // while credential still takes the assigned value; nothing is written
                        // unless ConnectInfo's own security mode is DTLS.
                        if (additionalConfig.iotc3UserVerification!!.isUsingNewPassword) {
                            (connectInfo.authType?.securityMode as? SecurityMode.DTLSMode)?.apply {
                                password = additionalConfig.iotc3UserVerification!!.newPassword
                            }
                        }
                        connectInfo.credential = it
                    }
                }
                is AuthType.Token -> {
                    // The returned value is discarded, and changeTokenAuthValues always yields
                    // null.
                    changeTokenAuthValues(
                        channelId,
                        (additionalConfig.timeoutMS / 1000).toInt(),
                        additionalConfig.iotc3UserVerification!!
                    )
                }
                else -> {}
            }
        }
    }

    /**
     * Sends the current account and password plus the target password, which is newPassword only
     * when isUsingNewPassword and otherwise the current one. It throws on a negative return code,
     * returns the assigned password when result[0] > 0, and returns null in every other case.
     */
    private fun changePasswordAuthValues(avIndex: Int, timeoutSecond: Int, additionConfig: IOTC3UserVerification): String? {

        (additionConfig.authType.securityMode as? SecurityMode.DTLSMode)?.let { security ->

            val newPassword: String =
                if (additionConfig.isUsingNewPassword) additionConfig.newPassword else security.password
            // One-element out-parameters that the AV call fills with the assigned password and its
            // result code.
            val assignedNewPassword: Array<String?> = arrayOfNulls(1)
            val result: IntArray = IntArray(1)

            val ret = AVAPIs.avClientRequestChangeServerPassword(
                avIndex, security.account,
                security.password, newPassword, assignedNewPassword, result, timeoutSecond
            )
            // Fail
            if (ret < 0) {
                // throw has type Nothing, so the return never completes; the negative code travels
                // inside DittoError.SDK.
                return throw DittoError.SDK(
                    ret,
                    "error from avClientRequestChangeServerPassword"
                )
            }
            // Success and return assigned new password
            if (result[0] > 0) {
                return assignedNewPassword[0]
            }
        }
        return null
    }

    // Emits nothing.
    override suspend fun <R : Any?> request(
        connectInfo: ConnectInfo,
        additionalConfig: AdditionalConfig,
        command: IOCtrlCommand<R>
    ): Flow<R> {
        // Collection completes at once; connectInfo, additionalConfig and command are never read.
        return flow { }
    }

    /**
     * Always null, whatever the arguments.
     */
    private fun changeTokenAuthValues(avIndex: Int, timeoutSecond: Int, additionConfig: IOTC3UserVerification): String? = null
}
