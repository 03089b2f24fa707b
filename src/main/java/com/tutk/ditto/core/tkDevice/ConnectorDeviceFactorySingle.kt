/*
 * Wraps one DeviceProtocolFactory. The init block prepares its materials on construction,
 * connectors and protocols are created through it, and recycle releases the materials.
 */
package com.tutk.ditto.core.tkDevice

import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.deviceProtocol.DeviceProtocol
import com.tutk.ditto.core.deviceProtocol.DeviceProtocolFactory
import com.tutk.ditto.core.deviceProtocol.DeviceProtocolType

class ConnectorDeviceFactorySingle @Throws(DittoError::class) constructor(
    internal val deviceProtocolFactory: DeviceProtocolFactory
) : DeviceConnectorFactory {

    /**
     * The key comes from the wrapped factory's runtime class, so wrappers of the same factory
     * class share one key.
     */
    override val key: String
        get() = deviceProtocolFactory::class.toString()

    fun newInstance(deviceInfo: DeviceConnectInfo): DeviceConnector {
        // The protocol is chosen by the device info's supportProtocolType.
        return DeviceConnector(deviceInfo, deviceProtocolFactory.newInstance(deviceInfo.supportProtocolType))
    }

    fun newProtocol(protocolType: DeviceProtocolType): DeviceProtocol? {
        return deviceProtocolFactory.newInstance(protocolType)
    }

    @Throws(DittoError.InitialCoding::class)
    override fun recycle() {
        deviceProtocolFactory.recycleMaterials()
    }

    init {
        deviceProtocolFactory.prepareMaterials()
    }
}
