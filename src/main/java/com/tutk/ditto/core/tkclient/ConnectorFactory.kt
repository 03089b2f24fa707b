/*
 * Contract for connector factories: a key, plus a recycle step declaring InitialCoding.
 */
package com.tutk.ditto.core.tkclient

import com.tutk.ditto.core.DittoError

interface ConnectorFactory {
    val key: String

    @Throws(DittoError.InitialCoding::class)
    fun recycle()
}
