/*
 * Chooses the connection security mode, each tagged by indexKey: simple, DTLS with credentials, or
 * auto.
 */
package com.tutk.ditto.core.protocol

sealed class SecurityMode(val indexKey: Int) {
    object SimpleMode : SecurityMode(0)

    open class DTLSMode(
        val account: String,
        var password: String,
        indexKey: Int = 1
    ) : SecurityMode(indexKey)

    /**
     * Fixes indexKey at 2 yet remains a DTLSMode, so type checks for DTLSMode also match AutoMode.
     */
    class AutoMode(account: String, password: String) : DTLSMode(account, password, 2)
}
