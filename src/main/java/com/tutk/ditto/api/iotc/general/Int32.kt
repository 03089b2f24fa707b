package com.tutk.ditto.api.iotc.general

/**
 * A 32-bit integer as the device's IO-control structs carry it: four bytes, little-endian.
 */
object Int32 {
    /**
     * Always four bytes, lowest byte first: 1 becomes 01 00 00 00.
     */
    fun toByteArray(value: Int): ByteArray = value.toByteArrayLittleEndian(IntUnit.ByteSize.Bit32.size)

    /**
     * Keeps the bit pattern, so a value above Int.MAX_VALUE writes the same four bytes.
     */
    fun toByteArray(value: UInt): ByteArray = toByteArray(value.toInt())

    /** Reads the first four bytes; a shorter array gives 0. */
    fun toInteger(bytes: ByteArray, beginPos: Int = 0): Int =
        if (bytes.size < beginPos + IntUnit.ByteSize.Bit32.size) 0 else bytes.littleEndianToInt(beginPos)
}
