/*
 * Three possible results reported when a doorbell ring is answered.
 */
package com.tutk.ditto.api.iotc.response

enum class DoorbellAnswerStatus {
    OK,
    ERROR,
    ALREADY_ANSWERED,
}
