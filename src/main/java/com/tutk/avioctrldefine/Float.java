/*
 * Converts a float to four little-endian bytes from its IEEE 754 bits and back; toByteArray writes
 * the low byte first.
 */
package com.tutk.avioctrldefine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Float {
    public static byte[] toByteArray(float value) {
        // floatToIntBits maps every NaN to one canonical bit pattern, so NaN payloads are not
        // preserved.
        int intBits = java.lang.Float.floatToIntBits(value);

        byte[] byteRet = new byte[4];
        byteRet[0] = (byte)(intBits & 0xff);
        byteRet[1] = (byte)((intBits >> 8) & 0xff);
        byteRet[2] = (byte)((intBits >> 16) & 0xff);
        byteRet[3] = (byte)((intBits >> 24) & 0xff);

        return byteRet;
    }

    public static float toFloat(byte[] byteArray) {
        return toFloat(byteArray, 0);
    }

    public static float toFloat(byte[] byteArray, int offset) {
        // Reads four bytes at offset in little-endian order, which matches
        // toByteArray's layout.
        return ByteBuffer.wrap(byteArray, offset, (Integer.SIZE >> 3)).order(ByteOrder.LITTLE_ENDIAN).getFloat();
    }
}
