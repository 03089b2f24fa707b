/*
 * Encodes string arguments into fixed-offset byte payloads for the token and VSAAS-info requests,
 * and decodes the token response as one int32. Each builder copies UTF-8 bytes into a zero-filled
 * array, so unused field bytes stay zero.
 */
package com.tutk.VALI.sample.ioctrl

import com.tutk.avioctrldefine.int32_t
import kotlin.text.Charsets.UTF_8

class SMsgAVIoctrlSetStoken {
    companion object {
        const val IOTYPE_TUTK_SET_STOKEN_REQ = 0x0400

        fun req(s_token: String): ByteArray {
        // token at offset 0, its length as int32 at offset 64
        val result = ByteArray(maxOf(s_token.toByteArray(UTF_8).size, 64 + 4))
        // The length field sits at offset 64. A 10-byte token gives a 68-byte array, with the
        // token in bytes 0–9 and the length 10 in bytes 64–67.
        val tokenSize = int32_t.toByteArray(s_token.toByteArray(UTF_8).size)
        System.arraycopy(s_token.toByteArray(UTF_8), 0, result, 0, s_token.toByteArray(UTF_8).size)
        System.arraycopy(tokenSize, 0, result, 64, tokenSize.size)
        return result
        }
        const val IOTYPE_TUTK_SET_STOKEN_RESP = 0x0401


        fun resp(data: ByteArray): Int = int32_t.toInteger(data)


        const val IOTYPE_USER_IPCAM_SET_VSAASINFO = 0x0410


        /**
         * The URL starts at offset 0 and the token at offset 256, each in a 256-byte zero-padded
         * field.
         */
        fun req(url: String, s_token: String): ByteArray {
            val result = ByteArray(512)
            System.arraycopy(url.toByteArray(UTF_8), 0, result, 0, url.toByteArray(UTF_8).size)
            System.arraycopy(s_token.toByteArray(UTF_8), 0, result, 256, s_token.toByteArray(UTF_8).size)

            return result
        }

        const val IOTYPE_USER_IPCAM_SET_VSAASINFO_RESP = 0x0411
    }
}
