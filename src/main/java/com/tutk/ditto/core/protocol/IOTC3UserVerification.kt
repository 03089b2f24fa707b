/*
 * Carries IOTC3 credentials; assigning newPassword turns isUsingNewPassword on when the value is
 * non-empty and off when it is empty.
 */
package com.tutk.ditto.core.protocol

class IOTC3UserVerification(
    val authKey: String,
    override val authType: AuthType,
    val forceSkipPasswordChanged: Boolean = false
) : SupportAVConnection {
    internal var isUsingNewPassword: Boolean = false

    var newPassword: String = ""
        set(value) {
            isUsingNewPassword = value.isNotEmpty()
            field = value
        }
}
