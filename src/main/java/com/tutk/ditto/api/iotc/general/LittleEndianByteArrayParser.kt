/*
 * Builds Kotlin objects from little-endian byte arrays by reflection, and supplies helpers that
 * convert between integers and bytes and render bytes as hex or text. A class is decoded by
 * walking its primary-constructor parameters in declaration order, so that order must match the
 * wire layout. Each annotated parameter is read at a shared cursor that moves forward by the
 * parameter's byte size. Nested structs reuse the same parser and therefore continue from the same
 * cursor. List elements are decoded by a fresh parser over the remaining bytes.
 */
package com.tutk.ditto.api.iotc.general

import com.tutk.ditto.api.iotc.ioctr.IOCtrlStruct
import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KParameter
import kotlin.reflect.KType
import kotlin.reflect.KTypeProjection
import kotlin.reflect.full.createInstance
import kotlin.reflect.full.createType
import kotlin.reflect.full.isSubclassOf
import kotlin.reflect.full.isSubtypeOf
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.full.starProjectedType
import kotlin.reflect.full.withNullability

class LittleEndianByteArrayParser {
    /**
     * Offset of the next unread byte in the content. Only getNext and skipNext move it, and every
     * nested parse given the same parser instance shares it.
     */
    var cursor = 0
        private set

    companion object {
        fun <R : Any> parse(content: ByteArray, resp: KClass<R>): R? {
            return parse(content, resp, LittleEndianByteArrayParser())
        }

        /**
         * Values are collected per KParameter and handed to callBy, so a parameter left out of
         * args falls back to its default value when it declares one.
         */
        fun <R : Any> parse(content: ByteArray, resp: KClass<R>, parser: LittleEndianByteArrayParser): R? {
            // This returns null only when the class is neither a Resp subclass nor has a primary
            // constructor. A Resp without a primary constructor gets past this check and yields
            // null at the callBy step.
            if (isNotSupportForParsing(resp)) return null

            val args = mutableMapOf<KParameter, Any?>()
            // The byte size comes from the parameter's IntUnit annotation. A missing annotation,
            // or one whose byteSize is null, counts as 0.
            resp.primaryConstructor?.parameters?.forEach { kp ->
                val byteSize =
                        kp.annotations.firstOrNull { it.annotationClass == IntUnit::class }
                                ?.let { (it as IntUnit).byteSize?.size } ?: 0
                // A zero size reads nothing itself. A Resp-typed parameter is decoded recursively
                // from the current cursor, and any other type is left out of args.
                if (byteSize == 0) {
                    // Fields without a byte size are parsed as nested structs from the same cursor
                    if (kp.type.withNullability(false).isSubtypeOf(IOCtrlStruct.Resp::class.starProjectedType)) {
                        args[kp] =
                                parse(content, kp.type.classifier as KClass<*>, parser)
                    }
                } else {
                    // A parameter named reserved is skipped rather than decoded. The cursor still
                    // advances by its size, and the argument becomes a zero-filled array.
                    if (kp.name == "reserved") args[kp] =
                            parser.skipNext(content, byteSize)
                    else args[kp] =
                            parser.getNext(content, byteSize, kp)
                }
            }

            return resp.primaryConstructor?.callBy(args)
        }

        private fun <R : Any> isNotSupportForParsing(resp: KClass<R>) =
                !resp.isSubclassOf(IOCtrlStruct.Resp::class) && resp.primaryConstructor == null

        fun toByteArray(request: IOCtrlStruct.Req): ByteArray {
            return ByteArray(0)
        }
    }

    /**
     * When the cursor is already at the end, or a positive size would run past it, no bytes are
     * read. A nullable parameter then gets null, and a non-nullable one gets createEmptyValue.
     */
    fun getNext(content: ByteArray, valueSize: Int, kp: KParameter): Any? {
        if (cursor == content.size || valueSize > 0 && cursor + valueSize > content.size) return if (kp.type.isMarkedNullable) null else createEmptyValue(
                kp
        )
        // Nullability is stripped so the exact type comparisons in parseSingleType match both T
        // and T?.
        val pair = parseSingleType(kp.type.withNullability(false), content, valueSize)
        // A negative size means the decoder reports what it consumed, which is how lists advance
        // the cursor. For example, with a size of -1 and a list that used 12 bytes, the cursor
        // moves by 12. An unsupported type, which returns null here, moves the cursor to the
        // content size.
        cursor += if (valueSize < 0) pair?.first ?: content.size else valueSize
        return pair?.second
    }

    /**
     * A class whose primary constructor takes no parameters gets a new instance. A list type gets
     * an empty list, and anything else gets null.
     */
    private fun createEmptyValue(kp: KParameter): Any? {
        val clazz = kp.type.classifier as? KClass<*>
        if (clazz != null && clazz.primaryConstructor?.parameters?.isEmpty() == true) return clazz.createInstance()
        return if (kp.type.isSubtypeOf(List::class.starProjectedType)) emptyList<Any>() else null
    }

    fun skipNext(content: ByteArray, valueSize: Int): Any {
        cursor += if (valueSize < 0) content.size else valueSize
        return ByteArray(valueSize)
    }

    /**
     * Returns a pair of bytes consumed and the decoded value, or null for an unsupported type.
     * Unsigned types are not Number subtypes, so they are matched by exact type after the Number
     * branch.
     */
    private fun parseSingleType(ktype: KType, result: ByteArray, valueSize: Int): Pair<Int, Any?>? {
        return when {
            ktype.isSubtypeOf(Number::class.createType()) -> valueSize to numberParser(ktype, result, valueSize)
            // The helper returns the bits as a signed Short, and toUShort reinterprets them as
            // unsigned.
            ktype == UShort::class.createType() -> valueSize to result.littleEndianToUShort(cursor, valueSize).toUShort()
            ktype == UInt::class.createType() -> valueSize to result.littleEndianToUInt(cursor, valueSize).toUInt()
            ktype == ULong::class.createType() -> valueSize to result.littleEndianToULong(cursor, valueSize).toULong()
            ktype == ByteArray::class.createType() -> valueSize to result.copyOfRange(cursor, cursor + valueSize)
            ktype == String::class.createType() -> valueSize to result.copyOfRange(cursor, cursor + valueSize).toUTF8StringTrim()
            // Elements must be Resp types with a primary constructor and are read from the cursor
            // to the end of the array. Any other element type yields an empty list that still
            // reports valueSize as consumed.
            ktype.isSubtypeOf(List::class.starProjectedType) -> {
                if (ktype.arguments.size == 1 && isSupportForParsingType(ktype.arguments.first()))
                    listParser(ktype.arguments.first().type?.classifier, result.copyOfRange(cursor, result.size))
                else valueSize to emptyList<Any>()
            }
            else -> null
        }
    }

    private fun numberParser(ktype: KType, result: ByteArray, valueSize: Int): Number = when (ktype) {
        // A Byte always reads exactly one byte, whatever valueSize is.
        Byte::class.createType() -> result[cursor]
        Short::class.createType() -> result.littleEndianToShort(cursor, valueSize)
        Int::class.createType() -> result.littleEndianToInt(cursor, valueSize)
        Long::class.createType() -> result.littleEndianToLong(cursor, valueSize)
        Float::class.createType() -> com.tutk.avioctrldefine.Float.toFloat(result, cursor)
        // A Double is widened from the same float decode, so it has only float precision.
        Double::class.createType() -> com.tutk.avioctrldefine.Float.toFloat(result, cursor).toDouble()
        else -> result.littleEndianToInt(cursor, valueSize)
    }

    // Parses consecutive items, assuming each one takes as many bytes as the first
    private fun listParser(
            subClassifier: KClassifier?,
            copyOfRange: ByteArray
    ): Pair<Int, List<Any?>> {
        val list = mutableListOf<Any?>()
        var remainSize = copyOfRange.size
        var byteConsummed = 0
        // A star projection has no classifier, so nothing is consumed and the list is empty.
        if (subClassifier == null) return byteConsummed to list
        // The fresh parser keeps item offsets relative to the start of the slice, separate from
        // the outer cursor.
        val parser = LittleEndianByteArrayParser()
        // Example: with a 10-byte slice and a 4-byte first item, the remaining sizes are 6 and
        // then 2. Because 2 < 4 the loop stops with two items, and 8 bytes are reported as
        // consumed.
        while (remainSize >= byteConsummed) {
            val start = parser.cursor
            val item = parse(copyOfRange, subClassifier as KClass<Any>, parser) ?: break
            // An item that consumes no bytes would repeat forever, so it ends the list.
            if (parser.cursor <= start) break
            list.add(item)
            byteConsummed = if (byteConsummed == 0) parser.cursor
            else byteConsummed
            remainSize -= byteConsummed
        }
        return copyOfRange.size - remainSize to list
    }

    private fun isSupportForParsingType(ktype: KTypeProjection): Boolean {
        return ktype.type?.isSubtypeOf(IOCtrlStruct.Resp::class.starProjectedType) == true &&
                (ktype.type?.classifier as? KClass<*>)?.primaryConstructor != null
    }
}

/**
 * Lookup table that maps a nibble value from 0 to 15 to its hex digit.
 */
val hexChars = "0123456789ABCDEF".toCharArray()

/**
 * Byte i holds bits 8i to 8i+7, so 0x1234 with size 2 gives [0x34, 0x12].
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

/**
 * Has the same body as toByteArrayLittleEndian, so it also produces little-endian bytes.
 */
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

/**
 * The byte at beginPos is least significant, and masking with 0xFF stops sign extension. For
 * example, [0x34, 0x12] gives 0x1234.
 */
fun ByteArray.littleEndianToShort(beginPos: Int = 0, size: Int = IntUnit.ByteSize.Bit16.size): Short {
    var result: Short = 0
    var shiftAmount = 0
    for (i in beginPos until beginPos + size) {
        result = ((this[i].toInt() and 0xFF) shl (8 * (shiftAmount++)) or result.toInt()).toShort()
    }
    return result
}

/**
 * Returns the unsigned bit pattern stored in a Short, and callers reinterpret it with toUShort.
 */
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

/**
 * The unsigned result is returned as an Int with the same bits, so values of 2^31 or more come out
 * negative.
 */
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
    for (i in beginPos until beginPos + size) {
        result = result or ((this[i].toLong() and 0xFF) shl (8 * (shiftAmount++)))
    }
    return result
}

/**
 * The unsigned result is returned as a Long with the same bits, so values of 2^63 or more come out
 * negative.
 */
fun ByteArray.littleEndianToULong(beginPos: Int = 0, size: Int = IntUnit.ByteSize.Bit64.size): Long {
    var result = 0uL
    var shiftAmount = 0
    for (i in beginPos until beginPos + size) {
        result = result or ((this[i].toULong() and 0xFFu) shl (8 * (shiftAmount++)))
    }
    return result.toLong()
}

/**
 * Each byte takes three characters, two hex digits and a separator. A newline follows every eighth
 * byte, and '‧' follows the fourth of each group of eight unless that byte is the last one. A
 * length of 0 or less dumps the whole array, and a length beyond the size is zero-padded by
 * copyOf.
 */
fun ByteArray.toLongHex(length: Int = -1): String {
    val bytes = if (length <= 0) this else copyOf(length)
    val result = CharArray(bytes.size * 3)
    for ((index, byte) in bytes.withIndex()) {
        val v = byte.toInt() and 0xFF
        result[index * 3] = hexChars[v / 16]
        result[index * 3 + 1] = hexChars[v % 16]
        result[index * 3 + 2] = when(index % 8) {
            7 -> '\n'
            3 -> if (index == bytes.size - 1) ' ' else  '‧'
            else -> ' '
        }
    }
    return result.joinToString("")
}

fun Int.toHex(): String {
    // The width is the decimal digit count rounded up to an even number. For example, 255 has 3
    // digits, so the width is 4 and the output is 0x00FF.
    val format = "0x%0${toString().length + (toString().length % 2)}X"
    return String.format(format, this)
}

// Decodes up to the first NUL byte; without one the whole array is decoded
fun ByteArray.toUTF8StringTrim(): String {
    var target = byteArrayOf()
    var terminated = false
    for ((index, byte) in withIndex()) {
        if (byte == 0.toByte()){
            // The copy stops before the NUL, so the terminator is excluded.
            target = copyOf(index)
            terminated = true
            break
        }
    }

    // An empty array leaves target empty and produces an empty string.
    if(!isEmpty() && !terminated)
        target = this

    return target.toString(Charsets.UTF_8)
}

/**
 * Each byte before the first NUL becomes one char directly from its integer value, without any
 * charset decoding.
 */
fun ByteArray.toCharStringTrim(): String {
    val stringBuilder = StringBuilder()
    for (byte in this) {
        if (byte == 0.toByte())
            break
        stringBuilder.append(byte.toInt().toChar())
    }
    return stringBuilder.toString()
}
