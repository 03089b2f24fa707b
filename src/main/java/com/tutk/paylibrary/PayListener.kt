/*
 * Callbacks through which a provider reports success, failure or cancellation.
 */
package com.tutk.paylibrary

interface PayListener {
    fun paySuccess(result: String)
    fun payFailed(result: String)
    fun payCancel()
}
