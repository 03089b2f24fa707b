package com.tutk.ditto.core.deviceProtocol

import kotlin.reflect.KClass
import kotlin.reflect.full.isSubclassOf

/**
 * Device's protocol abstraction let us to define what are the supported protocols of a device.
 *
 */
interface DeviceProtocol : DeviceConnectable {
    /**
     * True when this protocol instance handles the given single protocol type.
     */
    fun isSupportingType(protocolType: DeviceProtocolType.SingleProtocol): Boolean

    /**
     * Identify if [attributeClassType] is capable of current [DeviceProtocol].
     *
     * @param attributeClassType [KClass]
     * @return [Boolean]
     */
    fun isSupportingAttribute(attributeClassType: KClass<*>): Boolean {
        // Checks the runtime class of the implementation, so passing DeviceStreamable::class is
        // true only if this instance implements DeviceStreamable.
        return this::class.isSubclassOf(attributeClassType)
    }

    // Additional lifecycle/destruction callback
    fun deInit()
}
