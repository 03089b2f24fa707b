/*
 * Builds a Protocol for a given type, possibly null, and prepares and recycles the materials it
 * needs.
 */
package com.tutk.ditto.core.protocol

import com.tutk.ditto.core.DittoError

interface ProtocolFactory {
    fun newInstance(protocolType: ProtocolType): Protocol?

    @Throws(DittoError::class)
    fun prepareMaterials()

    @Throws(DittoError.InitialCoding::class)
    fun recycleMaterials()
}
