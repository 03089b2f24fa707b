/*
 * UDID extensions that use the child id as the key, or the parent when the child id is empty, and
 * classify that key.
 */
package com.tutk.tutkDevice.utils

import com.tutk.ditto.model.UDID
import com.tutk.ditto.model.UDID_CERT_KEY_LENGTH

fun UDID.getPublicKey(): String = if (childId.isEmpty()) parentUdid else childId
fun UDID.isNodeUdid(): Boolean = (childId.length == 40)
fun UDID.getCertKey(): String = getPublicKey().run { if (length < UDID_CERT_KEY_LENGTH) "" else substring(0, UDID_CERT_KEY_LENGTH) }
fun UDID.isMqttDevice(): Boolean = if (childId.length != 40) false else {
  // True only when both low bits of b are zero; for example, a byte of 63 gives b = 4, so the
  // result is true.
  val b = (getPublicKey().toByteArray()[6] - 59).toInt()
  ((b and 1 xor 1) == 1) && (b shr 1 and 1) == 0
}
