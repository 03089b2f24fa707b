package com.tutk.VALI.sample.ioctrl

import com.tutk.avioctrldefine.int32_t

class SMsgAVIoctrlListWifiAp {
    companion object {
        const val IOTYPE_USER_IPCAM_LISTWIFIAP_REQ = 0x0340
        /**
         * A shared mutable 4-byte buffer, which any caller of req() can alter.
         */
        val reserved = ByteArray(4)

        fun req() = reserved

        const val IOTYPE_USER_IPCAM_LISTWIFIAP_RESP = 0x0341

        /**
         * @param data received ioctrl data
         * @return all scanned wifi's AP information
         */
        fun resp(data: ByteArray): ArrayList<SWifiAp> {
            val result = ArrayList<SWifiAp>()
            // 4-byte count header followed by 36-byte AP entries
            val count = minOf(int32_t.toInteger(data), maxOf(data.size - 4, 0) / 36)
            for (i in 0 until count){
                // Entry i starts at 4 + i*36, so the second entry starts at 40.
                result.add(SWifiAp(data, 4 + i * 36))
            }
            return result
        }
    }
}
