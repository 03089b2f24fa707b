/*
 * Wraps a serialized integer answer status and exposes it as a doorbell answer enum.
 */
package com.tutk.ditto.api.iotc.response

import kotlinx.serialization.Serializable

@Serializable
@JvmInline
value class AnswerReturnStatus(val status: Int) {
    /**
     * Picks the enum constant at position status, so an out-of-range status throws.
     */
    val enum: DoorbellAnswerStatus
        get() = DoorbellAnswerStatus.values()[status]

}
