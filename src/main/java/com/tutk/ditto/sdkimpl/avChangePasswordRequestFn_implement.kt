/*
 * Accepts every password change request by returning 1, without reading or storing the account,
 * passwords or key.
 */
package com.tutk.ditto.sdkimpl

import com.tutk.IOTC.AVAPIs

class avChangePasswordRequestFn_implement: AVAPIs.avChangePasswordRequestFn {
    override fun change_password_request(
        av_index: Int,
        account: String,
        old_password: String,
        new_password: String,
        new_iotc_authkey: String
    ): Int {
        return 1
    }
}
