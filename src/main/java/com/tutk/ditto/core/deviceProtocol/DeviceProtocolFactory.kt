package com.tutk.ditto.core.deviceProtocol

import com.tutk.ditto.core.DittoError

/**
 * Call prepareMaterials before creating instances with newInstance, and recycleMaterials once no
 * more instances will be made.
 */
interface DeviceProtocolFactory {
    // Activate/occupy the materials when it may be created instances.
    @Throws(DittoError::class)
    fun prepareMaterials()

    // Release/un-occupy the materials when it won't be created instances anymore.
    @Throws(DittoError.InitialCoding::class)
    fun recycleMaterials()

    /**
     * @param deviceProtocolType Device Protocol Type
     * @return [DeviceProtocol]
     */
    fun newInstance(deviceProtocolType: DeviceProtocolType): DeviceProtocol?
}
