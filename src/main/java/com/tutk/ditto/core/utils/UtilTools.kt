/*
 * Supplies the wall-clock time in milliseconds and random strings drawn from a 62-character
 * alphanumeric set through one shared SecureRandom.
 */
package com.tutk.ditto.core.utils

import java.security.SecureRandom

object UtilTools {
    private const val ALLOWED_CHARACTERS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"

    private val secureRandom = SecureRandom()

    fun currentTimeMillis() = System.currentTimeMillis()

    fun generateRandomPassword(length: Int): String {
        var randomString = ""
        // Zero or negative length yields an empty string.
        for (i in 0 until length) {
            val randomIndex = secureRandom.nextInt(ALLOWED_CHARACTERS.length)
            randomString += ALLOWED_CHARACTERS[randomIndex]
        }
        return randomString
    }
}
