/*
 * Starts and tears down device connections for connectors keyed by udid. Each async connect runs
 * on innerScope, and its job is tracked in connectJobMap so the same device is not connected
 * twice. A connect attempt reconnects or connects fresh, logs any DittoError, and reports the
 * outcome to connectorLatestState. connectWithConnector runs a connect inline as a flow and flags
 * the device in connectOutsideMap while it runs. Removal cancels the tracked job before
 * disconnecting.
 */
package com.tutk.ditto.core.manager.strategy

import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.tkclient.Connector
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import timber.log.Timber

class DefaultConnectStrategy : TKConnectionStrategy() {

    // Marks devices whose connection is currently driven by connectWithConnector
    private val connectOutsideMap = ConcurrentHashMap<String, Boolean>()

    override fun connectKnownConnectors(
        connectors: Map<Connector, (AdditionalConfig) -> Unit>,
        intersectedConnectors: List<Connector>?
    ) {
        connectors.entries.forEachIndexed { index, map ->
            val connector: Connector = map.key
            val setConfig: (AdditionalConfig) -> Unit = map.value
            val isFirstOne = index == 0
            // When intersectedConnectors is null, every connector takes the reconnect path;
            // otherwise only connectors whose udid appears in that list do.
            val isConnectedBefore = intersectedConnectors?.any { it.udid == connector.udid } ?: true
            asyncConnectWithConnector(connector, isFirstOne, isConnectedBefore, setConfig)
        }
    }

    override fun asyncConnectWithConnector(
        connector: Connector,
        isFirstOne: Boolean,
        isConnectedBefore: Boolean,
        setConfig: (AdditionalConfig) -> Unit
    ) {
        // A device is skipped if its tracked job is still active or connectWithConnector has
        // flagged it, so repeated calls for one udid launch nothing new.
        if (!isDeviceConnecting(connector)) {
            try {
                val job = innerScope().launch {
                    connect(
                        isConnectedBefore = isConnectedBefore,
                        connector,
                        setConfig = setConfig
                    )
                }
                // The new job overwrites any finished job stored under the same udid;
                // removeConnection and connectWithConnector use this entry to cancel it.
                connectJobMap[connector.udid] = job
            } catch (ex: Exception) {
                Timber.e(ex)
            }
        }
    }

    private suspend fun connect(
        isConnectedBefore: Boolean,
        connector: Connector,
        setConfig: (AdditionalConfig) -> Unit
    ) {
        // isSuccess is false only for a DittoError; any other exception, cancellation included,
        // propagates and skips the notification.
        val isSuccess = try {
            if (isConnectedBefore) {
                connector.tkReconnect { setConfig(this) }
            } else {
                connector.tkConnect { setConfig(this) }
            }
            true
        } catch (ex: DittoError) {
            Timber.e(ex)
            false
        }
        connectorLatestState.notifyConnect(connector.udid, isSuccess)
    }

    override fun asyncRemoveConnections(connectors: Map<Connector, (AdditionalConfig) -> Unit>) {
        innerScope().launch {
            connectors.entries.forEach { (connector: Connector, setConfig: (AdditionalConfig) -> Unit) ->
                async {
                    removeConnection(
                        connector,
                        setConfig
                    ).collect()
                }.start()
            }
        }
    }

    override fun removeConnection(
        connector: Connector,
        setConfig: (AdditionalConfig) -> Unit
    ): Flow<Connector> {
        return flow {
            // Dropping the entry first means a later asyncConnectWithConnector for this udid is no
            // longer blocked by the old job.
            val job = connectJobMap.remove(connector.udid)
            job?.cancel()
            // TODO: is cancellation job can really stop connection job
            connector.tkDisconnect(setConfig)
            emit(connector)
        }
    }

    private fun isDeviceConnecting(client: Connector): Boolean {
        val myJob = connectJobMap[client.udid]
        val isFromMyProgressJob = myJob?.isActive == true
        // getOrDefault treats a udid never flagged by connectWithConnector as not connecting.
        return isFromMyProgressJob || connectOutsideMap.getOrDefault(client.udid, false)
    }

    override fun connectWithConnector(
        connector: Connector,
        setConfig: (AdditionalConfig) -> Unit
    ): Flow<Connector> {
        return flow {
            // This path always uses tkReconnect.
            connect(isConnectedBefore = true, connector, setConfig)
            emit(connector)
        }.onStart {
            // Both onStart actions run before the inline connect begins, so any tracked async job
            // is cancelled and the flag is set first.
            connectJobMap[connector.udid]?.cancel()
        }.onStart {
            connectOutsideMap[connector.udid] = true
        }.map { connector }.onCompletion {
            // onCompletion clears the flag whether the flow completes, fails or is cancelled.
            connectOutsideMap[connector.udid] = false
        }
    }
}
