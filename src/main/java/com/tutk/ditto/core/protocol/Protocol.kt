/*
 * Describes a connectable protocol that reports which single protocol types it covers and is torn
 * down through deInit.
 */
package com.tutk.ditto.core.protocol

import com.tutk.ditto.core.protocol.attribute.Connectable
import kotlin.reflect.KClass
import kotlin.reflect.full.isSubclassOf

interface Protocol : Connectable {
    fun isSupportingType(protocolType: ProtocolType.SingleProtocol): Boolean

    /**
     * Compares against this object's runtime class, so an attribute counts as supported only if
     * that class implements or extends it.
     */
    fun isSupportingAttribute(attributeClassType: KClass<*>): Boolean = this::class.isSubclassOf(attributeClassType)

    fun deInit()
}
