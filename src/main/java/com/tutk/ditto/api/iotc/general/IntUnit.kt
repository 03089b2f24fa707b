package com.tutk.ditto.api.iotc.general

/**
 * The width of a field in an IO-control struct, read by [LittleEndianByteArrayParser]: the
 * parser takes [ByteSize.size] bytes for the annotated constructor parameter. A negative size
 * means "the rest of the buffer" (lists).
 */
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class IntUnit(val byteSize: ByteSize) {
    enum class ByteSize(val size: Int) {
        Bit8(1),
        Bit16(2),
        Bit32(4),
        Bit64(8),
        Byte16(16),
        Byte32(32),
        /**
         * This is the only negative width. The parser then takes the rest of the buffer instead of
         * a fixed count.
         */
        CustomList(-1),
        /**
         * These three are fixed byte counts of 40, 20 and 10, read the same way as the widths
         * above.
         */
        UDIDSize(40),
        UIDSize(20),
        PinCodeSize(10),
    }
}
