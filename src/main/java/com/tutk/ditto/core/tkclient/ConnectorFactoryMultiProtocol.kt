/*
 * Connector factory that holds several protocol factories, keyed by class name, and builds
 * Connectors from them.
 */
package com.tutk.ditto.core.tkclient

import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.protocol.ProtocolFactory

import kotlin.reflect.KClass

class ConnectorFactoryMultiProtocol @Throws(DittoError::class) constructor(vararg protocolFactory: ProtocolFactory) : ConnectorFactory {
    /**
     * Keyed by KClass.toString(), so a second factory of the same class replaces the first, even
     * though both were already prepared.
     */
    private val protocolFactories = HashMap<String, ProtocolFactory>()

    init {
        protocolFactory.forEach {
            // prepareMaterials runs before the factory is stored, so if it throws, construction
            // fails and that factory is never registered.
            it::class.toString().also { className ->
                it.prepareMaterials()
                protocolFactories[className] = it
            }
        }
    }

    override val key: String
        get() = ConnectorFactoryMultiProtocol::class.toString()

    @Throws(DittoError.InitialCoding::class)
    override fun recycle() =
        protocolFactories.forEach { it.value.recycleMaterials() }

    /**
     * The lookup uses the same toString key; for an unregistered class the Connector gets null
     * instead of a protocol.
     */
    fun newInstance(protocolFactory: KClass<*>, clientInfo: ConnectInfo): Connector {
        return Connector(
            clientInfo,
            protocolFactories[protocolFactory.toString()]?.newInstance(clientInfo.supportProtocolType)
        )
    }
}
