package com.tutk.avioctrldefine;

/**
 * A 32-bit integer as the IO-control structs carry it: four bytes, least significant first.
 */
public class int32_t {
    public static byte[] toByteArray(int value) {
        // 0x0310 gives 10 03 00 00; -1 gives FF FF FF FF.
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static int toInteger(byte[] bytes) {
        return toInteger(bytes, 0);
    }

    /** Reads the four bytes at offset; fewer than four bytes there give 0. */
    public static int toInteger(byte[] bytes, int offset) {
        // A missing or short array gives 0, the same as a real zero.
        if (bytes == null || bytes.length < offset + 4) return 0;
        return (bytes[offset] & 0xFF) | (bytes[offset + 1] & 0xFF) << 8
                | (bytes[offset + 2] & 0xFF) << 16 | (bytes[offset + 3] & 0xFF) << 24;
    }
}
