/*
 * Writes the constructor's password into token[0] for any identity and returns 1.
 */
package com.tutk.ditto.sdkimpl

import com.tutk.IOTC.AVAPIs

class avTokenAuthFn_implement(val password: String): AVAPIs.avTokenAuthFn {
    override fun token_auth(identity: String, token: Array<String?>): Int {
        token[0] = password
        return 1
    }
}
