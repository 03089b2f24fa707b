package com.tutk.VALI.sample.ioctrl

import kotlin.text.Charsets.UTF_8

class SMsgAVIoctrlSetWifi {
    companion object {
        const val IOTYPE_USER_IPCAM_SETWIFI_REQ = 0x0342

        /**
         * AP's information for setting up wifi
         * @param ssid name of wifi
         * @param pwd password of wifi
         * @param mode
         * @param enctype
         */
        fun req(ssid: String, pwd: String, mode: Byte, enctype: Byte): ByteArray {
            // Layout is ssid 32, password 32, mode 1, enctype 1, then 10 bytes of zero padding, 76
            // in total.
            val result = ByteArray(32 + 32 + 1 + 1 + 8 + 2)
            // The copy length uses the UTF-8 size, and a value over 32 bytes is cut to fit its
            // field.
            System.arraycopy(ssid.toByteArray(UTF_8), 0, result, 0, ssid.toByteArray(UTF_8).size.coerceAtMost(32))
            System.arraycopy(pwd.toByteArray(UTF_8), 0, result, 32, pwd.toByteArray(UTF_8).size.coerceAtMost(32))
            result[64] = mode
            result[65] = enctype
            return result
        }

        const val IOTYPE_USER_IPCAM_SETWIFI_RESP = 0x0343
    }
}
