/*
 * Builds the token by appending "_token" to the identity, so cam01 gives cam01_token, writes it to
 * token[0] and returns 1.
 */
package com.tutk.ditto.sdkimpl

import com.tutk.IOTC.AVAPIs

class avTokenRequestFn_implement : AVAPIs.avTokenRequestFn{
    override fun token_request(
        av_index: Int,
        identity: String,
        identity_description: String,
        token: Array<String?>
    ): Int {
        token[0] = identity + "_token"

        return 1
    }

}
