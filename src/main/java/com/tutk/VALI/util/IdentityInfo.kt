/*
 * Adds a Bundle's identity and token strings to ReturnCode; each is null when its key is missing.
 */
package com.tutk.VALI.util

import android.os.Bundle

class IdentityInfo(ret: Boolean, bundle: Bundle) : ReturnCode(ret, bundle) {
    val identity: String? = bundle.getString("identity")

    val token: String? = bundle.getString("token")
}
