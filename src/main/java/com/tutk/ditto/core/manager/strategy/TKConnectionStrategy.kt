/*
 * Defines the shared contract for connection strategies: single and bulk connect and removal over
 * Connectors, plus hooks for network changes and alive checking that do nothing unless overridden.
 * Subclasses share a status holder, whose subject is exposed as latestStateSubject, and a map of
 * connect jobs keyed by string. destroy first disconnects every given connector and then cancels
 * every job in that map.
 */
package com.tutk.ditto.core.manager.strategy

import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.manager.ConnectorStatus
import com.tutk.ditto.core.manager.ConnectorStatusUpdate
import com.tutk.ditto.core.manager.ConnectorStore
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.tkclient.Connector
import io.reactivex.rxjava3.subjects.Subject
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.cancel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

abstract class TKConnectionStrategy {
    protected val connectorLatestState = ConnectorStatusUpdate()
    protected val connectJobMap = ConcurrentHashMap<String, Job>()

    /**
     * Each call creates a new scope on the IO dispatcher unless a subclass overrides it.
     */
    protected open fun innerScope(): CoroutineScope = CoroutineScope(Dispatchers.IO)

    open fun handleNetworkState(type: ConnectorStore.NetworkStateType, connectors: List<Connector>) {
    }

    val latestStateSubject: Subject<ConnectorStatus>
        get() = connectorLatestState.subject

    abstract fun connectWithConnector(connector: Connector, setConfig: (AdditionalConfig) -> Unit): Flow<Connector>
    abstract fun removeConnection(connector: Connector, setConfig: (AdditionalConfig) -> Unit): Flow<Connector>

    abstract fun connectKnownConnectors(
        connectors: Map<Connector, (AdditionalConfig) -> Unit>,
        intersectedConnectors: List<Connector>? = null
    )

    open fun asyncRemoveConnections(connectors: Map<Connector, (AdditionalConfig) -> Unit>) {
    }

    abstract fun asyncConnectWithConnector(
        connector: Connector,
        isFirstOne: Boolean,
        isConnectedBefore: Boolean = true,
        setConfig: (AdditionalConfig) -> Unit
    )

    @Throws(DittoError::class)
    suspend fun destroy(connectors: List<Connector>) {
        connectors.forEach { connector ->
            connector.tkDisconnect { generateAdditionalConfig(connector).invoke(this) }
        }
        connectJobMap.forEach { (_, job) ->
            job.cancel("TKConnectionManager is destroyed!")
        }
    }

    open fun startCheckingAlive(connectors: List<Connector>) {
    }

    open fun stopCheckingAlive() {
    }

    open fun generateAdditionalConfig(connector: Connector): (AdditionalConfig) -> Unit {
        // By default the config is left unchanged, and subclasses override this to add
        // protocol-specific options.
        return { _ -> }
    }
}
