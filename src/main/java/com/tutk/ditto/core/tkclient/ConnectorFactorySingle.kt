/*
 * Wraps one ProtocolFactory as a ConnectorFactory. Construction calls prepareMaterials once and
 * recycle calls recycleMaterials. Every Connector or Protocol made in between comes from that same
 * factory.
 */
package com.tutk.ditto.core.tkclient

import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.protocol.Protocol
import com.tutk.ditto.core.protocol.ProtocolFactory
import com.tutk.ditto.core.protocol.ProtocolType

class ConnectorFactorySingle(
    protocolFactory: ProtocolFactory,
) : ConnectorFactory {
    private val factory: ProtocolFactory

    init {
        factory = protocolFactory.also {
            it.prepareMaterials()
        }
    }

    internal val protocolFactory: ProtocolFactory
        get() = factory

    /**
     * The key is the wrapped factory's runtime class as a string, so two wrappers around factories
     * of the same class share one key.
     */
    override val key: String get() = factory::class.toString()

    @Throws(DittoError.InitialCoding::class)
    override fun recycle() {
        factory.recycleMaterials()
    }

    fun newInstance(clientInfo: ConnectInfo): Connector {
        return Connector(
            info = clientInfo,
            protocol = factory.newInstance(clientInfo.supportProtocolType),
        )
    }

    fun newProtocol(protocolType: ProtocolType): Protocol? {
        return factory.newInstance(protocolType)
    }
}
