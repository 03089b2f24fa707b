/*
 * Generates random identifier strings from UUIDs.
 */
package com.tutk.hestia.utils

import android.util.Base64
import java.nio.ByteBuffer
import java.util.UUID

class MyBase64 {
    companion object {
        // Packs a random UUID into 16 bytes and Base64-encodes them.
        fun uuidEncodeTo24byte(): String {
            val uuid = UUID.randomUUID()
            val bb = ByteBuffer.wrap(ByteArray(16))
            bb.putLong(uuid.mostSignificantBits)
            bb.putLong(uuid.leastSignificantBits)
            // Sixteen bytes encode to 24 Base64 characters, ending in two '=' padding signs, and
            // NO_WRAP keeps the result on one line.
            return Base64.encodeToString(bb.array(), Base64.NO_WRAP)
        }

    }
}
