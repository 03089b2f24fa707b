/*
 * Holds an access token, realm and auth type; only this module can construct a Validation.
 */
package com.tutk.ditto.core.protocol

class IOTC4UserVerification(
    val userAccessToken: String,
    val realm: String,
    override val authType: AuthType,
    val validation: Validation? = null
) : SupportAVConnection {

    open class Validation internal constructor(val self: String)
}
