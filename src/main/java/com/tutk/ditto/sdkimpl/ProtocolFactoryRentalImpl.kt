/*
 * Overrides two combined protocol types so their wrappers use the rental IOTC implementation, and
 * the manual tunnel for the tunnel variant, while every other type falls through to
 * ProtocolFactory4Impl.
 */
package com.tutk.ditto.sdkimpl

import com.tutk.ditto.core.protocol.Protocol
import com.tutk.ditto.core.protocol.ProtocolType
import com.tutk.ditto.core.protocol.TKProtocolWrapper

/**
 * Builds the Nebula-based protocols with the rental IOTC implementation
 * and the manually built tunnel.
 */
class ProtocolFactoryRentalImpl : ProtocolFactory4Impl() {

    override fun newInstance(protocolType: ProtocolType): Protocol? {
        return when (protocolType) {
            // linkedMapOf keeps insertion order Nebula, IOTC, AV, and the three types passed after
            // the map list that same order.
            ProtocolType.Nebula_AV -> TKProtocolWrapper(
                linkedMapOf(
                    ProtocolType.Nebula to nebula,
                    ProtocolType.IOTC to iotcRental,
                    ProtocolType.AV to av,
                ),
                ProtocolType.Nebula,
                ProtocolType.IOTC,
                ProtocolType.AV
            )
            // Same layout as Nebula_AV, with the manual tunnel in the last slot instead of AV.
            ProtocolType.Nebula_IOTC_Tunnel -> TKProtocolWrapper(
                linkedMapOf(
                    ProtocolType.Nebula to nebula,
                    ProtocolType.IOTC to iotcRental,
                    ProtocolType.Tunnel to tunnelManual
                ),
                ProtocolType.Nebula,
                ProtocolType.IOTC,
                ProtocolType.Tunnel
            )
            else -> super.newInstance(protocolType)
        }
    }
}
