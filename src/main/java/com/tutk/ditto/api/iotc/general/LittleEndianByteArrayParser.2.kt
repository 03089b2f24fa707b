package com.tutk.ditto.api.iotc.general

val hexChars = "0123456789ABCDEF".toCharArray()

/**
 * Bytes are taken least significant first; a size beyond the type's width repeats sign-independent
 * shifted values of the Int.
 */
fun Short.toByteArrayLittleEndian(size: Int = IntUnit.ByteSize.Bit16.size): ByteArray {
    return ByteArray(size){ i ->
        (toInt() ushr (8 * i)).toByte()
    }
}

fun Int.toByteArrayLittleEndian(size: Int = IntUnit.ByteSize.Bit32.size): ByteArray {
    return ByteArray(size){ i ->
        (this ushr (8 * i)).toByte()
    }
}

fun Int.toByteArray(size: Int = IntUnit.ByteSize.Bit32.size): ByteArray {
    return ByteArray(size){ i ->
        (this ushr (8 * i)).toByte()
    }
}

fun Long.toByteArrayLittleEndian(size: Int = IntUnit.ByteSize.Bit64.size): ByteArray {
    return ByteArray(size) { i ->
        (this ushr (8 * i)).toByte()
    }
}

fun ByteArray.littleEndianToShort(beginPos: Int = 0, size: Int = IntUnit.ByteSize.Bit16.size): Short {
    var result: Short = 0
    var shiftAmount = 0
    for (i in beginPos until beginPos + size) {
        // Masking with 0xFF stops sign extension of negative bytes from filling the high bits.
        result = ((this[i].toInt() and 0xFF) shl (8 * (shiftAmount++)) or result.toInt()).toShort()
    }
    return result
}

fun ByteArray.littleEndianToUShort(beginPos: Int = 0, size: Int = IntUnit.ByteSize.Bit16.size): Short {
    var result: UShort = 0u
    var shiftAmount = 0
    for (i in beginPos until beginPos + size) {
        result =
            ((this[i].toInt() and 0xFF) shl (8 * (shiftAmount++)) or result.toUInt().toInt()).toUShort()
    }
    return result.toShort()
}

fun ByteArray.littleEndianToInt(beginPos: Int = 0, size: Int = IntUnit.ByteSize.Bit32.size): Int {
    var result = 0
    var shiftAmount = 0
    for (i in beginPos until beginPos + size) {
        result = result or ((this[i].toInt() and 0xFF) shl (8 * (shiftAmount++)))
    }
    return result
}

fun ByteArray.littleEndianToUInt(beginPos: Int = 0, size: Int = IntUnit.ByteSize.Bit32.size): Int {
    var result = 0u
    var shiftAmount = 0
    for (i in beginPos until beginPos + size) {
        result = result or ((this[i].toInt() and 0xFF) shl (8 * (shiftAmount++))).toUInt()
    }
    return result.toInt()
}

fun ByteArray.littleEndianToLong(beginPos: Int = 0, size: Int = IntUnit.ByteSize.Bit64.size): Long {
    var result = 0L
    var shiftAmount = 0
    // Reads size bytes from beginPos; beginPos + size past the end throws.
    for (i in beginPos until beginPos + size) {
        result = result or ((this[i].toLong() and 0xFF) shl (8 * (shiftAmount++)))
    }
    return result
}

fun ByteArray.littleEndianToULong(beginPos: Int = 0, size: Int = IntUnit.ByteSize.Bit64.size): Long {
    var result = 0uL
    var shiftAmount = 0
    for (i in beginPos until beginPos + size) {
        result = result or ((this[i].toULong() and 0xFFu) shl (8 * (shiftAmount++)))
    }
    return result.toLong()
}

fun ByteArray.toLongHex(length: Int = -1): String {
    // A positive length copies to exactly that size, truncating or padding with zero bytes.
    val bytes = if (length <= 0) this else copyOf(length)
    // Three chars per byte: two hex digits then a separator; every eighth byte ends with a
    // newline.
    val result = CharArray(bytes.size * 3)
    for ((index, byte) in bytes.withIndex()) {
        val v = byte.toInt() and 0xFF
        result[index * 3] = hexChars[v / 16]
        result[index * 3 + 1] = hexChars[v % 16]
        result[index * 3 + 2] = when(index % 8) {
            7 -> '\n'
            // At the fourth byte of each group of eight a '‧' marks the half-row, except on the
            // last byte.
            3 -> if (index == bytes.size - 1) ' ' else  '‧'
            else -> ' '
        }
    }
    return result.joinToString("")
}

fun Int.toHex(): String {
    // Width is the decimal digit count rounded up to even, so 255 (3 digits) formats as "0x00FF".
    val format = "0x%0${toString().length + (toString().length % 2)}X"
    return String.format(format, this)
}

// Decodes up to the first NUL byte; without one the whole array is decoded
fun ByteArray.toUTF8StringTrim(): String {
    var target = byteArrayOf()
    var terminated = false
    for ((index, byte) in withIndex()) {
        if (byte == 0.toByte()){
            target = copyOf(index)
            terminated = true
            break
        }
    }

    // An empty array keeps the empty target and yields "".
    if(!isEmpty() && !terminated)
        target = this

    return target.toString(Charsets.UTF_8)
}

fun ByteArray.toCharStringTrim(): String {
    val stringBuilder = StringBuilder()
    for (byte in this) {
        if (byte == 0.toByte())
            break
        // Each byte maps to the char of its signed value, so bytes above 0x7F give chars near the
        // top of the UTF-16 range.
        stringBuilder.append(byte.toInt().toChar())
    }
    return stringBuilder.toString()
}
