/*
 * Pairs a success flag with a Bundle status code, defaulting to -1.
 */
package com.tutk.VALI.util

import android.os.Bundle

open class ReturnCode(
    val ret: Boolean, bundle: Bundle
) {
    /**
     * Status code
     */
    val status_code = bundle.getInt("status_code", -1)
}
