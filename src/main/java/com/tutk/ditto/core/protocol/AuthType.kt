/*
 * Maps each login kind to an index key and a SecurityMode: Password uses 0, Token uses 1 and
 * Nebula uses 2. For Password and Token, having both credentials picks DTLSMode or AutoMode by
 * turnOnAuto, and a missing credential falls back to SimpleMode.
 */
package com.tutk.ditto.core.protocol

sealed class AuthType(val indexKey: Int, val securityMode: SecurityMode) {
    /**
     * Example: Password("a", "b") gives DTLSMode("a", "b"), adding turnOnAuto true gives AutoMode,
     * and Password("a") gives SimpleMode whatever turnOnAuto is.
     */
    class Password(account: String? = null, password: String? = null, turnOnAuto: Boolean = false) : AuthType(
        AdditionalConfig.AUTHENTICATE_BY_KEY,
        if (account != null && password != null && !turnOnAuto)
            SecurityMode.DTLSMode(account, password)
        else if (account != null && password != null && turnOnAuto)
            SecurityMode.AutoMode(account, password)
        else
            SecurityMode.SimpleMode
    )

    class Token(identity: String? = null, token: String?  = null, turnOnAuto: Boolean = false) : AuthType(
        1,
        if (identity != null && token != null && !turnOnAuto)
            SecurityMode.DTLSMode(identity, token)
        else if (identity != null && token != null && turnOnAuto)
            SecurityMode.AutoMode(identity, token)
        else
            SecurityMode.SimpleMode
    )

    /**
     * With enableDTLS false the result is always SimpleMode, even when turnOnAuto is true.
     */
    class Nebula(enableDTLS: Boolean = false, turnOnAuto: Boolean = false) : AuthType(
        2,
        if (enableDTLS && !turnOnAuto)
            SecurityMode.DTLSMode("", "")
        else if (enableDTLS && turnOnAuto)
            SecurityMode.AutoMode("","")
        else
            SecurityMode.SimpleMode
    )
}
