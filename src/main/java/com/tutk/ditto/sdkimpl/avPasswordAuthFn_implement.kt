/*
 * Compares the caller's account with acc; on a match it writes pwd into password[0] and returns 1,
 * otherwise it returns -20000.
 */
package com.tutk.ditto.sdkimpl

import com.tutk.IOTC.AVAPIs

class avPasswordAuthFn_implement(val acc: String, val pwd: String): AVAPIs.avPasswordAuthFn {
    override fun password_auth(account: String, password: Array<String?>): Int {
        if (account != acc) {
            return -20000
        }
        password[0] = pwd
        return 1
    }

}
