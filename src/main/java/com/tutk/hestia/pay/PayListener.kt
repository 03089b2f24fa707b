/*
 * Receives a payment's outcome as forwarded by IPayUtils.
 */
package com.tutk.hestia.pay

interface PayListener {

    fun paySuccess(result: String)

    fun payFailed(result: String)

    fun payCancel()
}
