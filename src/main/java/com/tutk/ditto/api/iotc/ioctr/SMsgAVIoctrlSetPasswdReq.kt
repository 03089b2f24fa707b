/*
 * Builds the request that sends an old and a new password as two fixed 32-byte fields, written
 * back to back into a 64-byte payload with id 818.
 */
package com.tutk.ditto.api.iotc.ioctr

internal data class SMsgAVIoctrlSetPasswdReq(
    var oldPasswd: ByteArray = ByteArray(32),
    var newPasswd: ByteArray = ByteArray(32),
) : IOCtrlStruct.Req {

    /**
     * Each string's bytes (UTF-8 by default) fill the front of its zeroed 32-byte array, and the
     * trailing zeros act as padding; a string longer than 32 bytes makes copyInto throw.
     */
    constructor(oldPasswordString: String, newPasswordString: String) : this() {
        val oldPasswordStringByteArray = oldPasswordString.toByteArray()
        oldPasswordStringByteArray.copyInto(oldPasswd, 0, 0, oldPasswordStringByteArray.size)

        val newPasswordStringByteArray = newPasswordString.toByteArray()
        newPasswordStringByteArray.copyInto(newPasswd, 0, 0, newPasswordStringByteArray.size)
    }


    override val id: Int
        get() = 818

    override fun size(): Int = 64

    override fun toByteArray(): ByteArray {
        return oldPasswd + newPasswd
    }

    override fun toString(): String {
        return "SMsgAVIoctrlSetPasswdReq(oldPasswd=${oldPasswd.contentToString()}, newPasswd=${newPasswd.contentToString()})"

    }

    /**
     * Arrays are compared by content, not identity, so two requests with the same bytes count as
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SMsgAVIoctrlSetPasswdReq

        if (!oldPasswd.contentEquals(other.oldPasswd)) return false
        if (!newPasswd.contentEquals(other.newPasswd)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = oldPasswd.contentHashCode()
        result = 31 * result + newPasswd.contentHashCode()
        return result
    }
}
