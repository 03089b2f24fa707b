/*
 * Serializes a UDID as its savingKey string and deserializes through the UDID string constructor.
 * A combined form such as "abc:7" therefore rebuilds its parent and child parts on decoding.
 */
package com.tutk.ditto.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object UDIDSerializer : KSerializer<UDID> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("UDID", PrimitiveKind.STRING)

    /**
     * An empty string decodes to an empty UDID, and an empty UDID equals nothing.
     */
    override fun deserialize(decoder: Decoder) = UDID(decoder.decodeString())

    override fun serialize(encoder: Encoder, value: UDID) {
        encoder.encodeString(value.toString())
    }
}
