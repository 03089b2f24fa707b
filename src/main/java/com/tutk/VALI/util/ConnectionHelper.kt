/*
 * Holds mutable connection settings: a security type plus account, password and auth key, each
 * preset to a default.
 */
package com.tutk.VALI.util

class ConnectionHelper {
    enum class SecurityType {
        Password, Token, Nebula
    }

    var securityType: SecurityType = SecurityType.Password

    var account: String = "admin"

    var password: String = "888888"

    var authKey = DEFAULT_AUTH_KEY

    companion object {
        internal var DEFAULT_AUTH_KEY = "00000000"
            private set
    }
}
