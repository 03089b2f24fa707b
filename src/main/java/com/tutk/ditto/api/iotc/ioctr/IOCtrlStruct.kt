/*
 * Defines the contracts for IO control messages. Req serializes itself with toByteArray and size,
 * Resp parses raw bytes into T, and DeviceResp carries a device state with a response string. Req
 * and Resp build log lines showing the hex id followed by the decimal id.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.ditto.api.iotc.general.toHex
import com.tutk.ditto.api.iotc.general.toLongHex

interface IOCtrlStruct {
    interface Req {
        val id: Int
        /**
         * Defaults to the runtime class's simple name, which is null for anonymous classes.
         */
        val requestName: String? get() = this::class.simpleName
        fun toByteArray(): ByteArray
        fun size(): Int
        fun print(isNeedShowContent: Boolean = true): String {
            val requestName = requestName
            val id = id.toHex() + "(${this.id})"
            val content =
                if (isNeedShowContent) {
                    // Data classes print through their own toString; other classes go through the
                    // reflective formatter, followed by a hex dump of their serialized bytes.
                    if (this::class.isData) {
                        "\n$this;"
                    } else {
                        this.printParameterAsDataClass("\n" + this.requestName).let { str ->
                            str + "\n" + toByteArray().toLongHex()
                        }
                    }
                } else {
                    ""
                }
            return "$requestName = IOHexID:$id;$content"
        }
    }

    interface Resp<T> {
        val id: Int
        fun parseContent(content: ByteArray): T

        fun print(content: String): String {
            val requestName = this::class.simpleName
            val id = id.toHex() + "(${this.id})"
            // Content is appended on a new line only when it is not blank.
            return "$requestName = IOHexID:$id;${if (content.isNotBlank()) " \n$content" else ""}"
        }
    }

    interface DeviceResp {
        val state: Int
        fun response(): String
    }
}
