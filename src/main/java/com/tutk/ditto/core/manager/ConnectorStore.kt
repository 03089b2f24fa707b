/*
 * Keeps an ordered list of `Connector` objects together with the `AsConnector` device infos they
 * were built from, and hands connect, disconnect, keep-alive and network-state work to a
 * `TKConnectionStrategy`. A sync call rebuilds both lists from a fresh device list, reusing cached
 * connectors whose udid is still present and passing the dropped ones to the strategy for removal.
 * A udid-to-index map speeds lookups; it can go stale after removals, so every lookup checks the
 * stored index and falls back to a linear search. Only the sync methods are `@Synchronized`; the
 * add, remove and lookup methods don't take that lock.
 */
package com.tutk.ditto.core.manager

import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.manager.strategy.TKConnectionStrategy
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.tkclient.AsConnector
import com.tutk.ditto.core.tkclient.Connector
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.Subject
import java.util.Collections
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import timber.log.Timber

class ConnectorStore(private val connectionStrategy: TKConnectionStrategy) {

    /**
     * Null until a sync stores a list, and again after `clearAllProducts`. Code that adds by index
     * assumes its positions line up with `connectors`.
     */
    private var deviceInfos: MutableList<AsConnector>? = null
    private val connectors: MutableList<Connector> = mutableListOf()
    /**
     * Keys are exact udid strings, while the `sameUdid` checks ignore case. Values are positions
     * in `connectors` and may be stale.
     */
    private val connectorQuickSearchIndexMap: HashMap<String, Int> = hashMapOf()
    private var networkStateDisposable: Disposable? = null

    @Suppress("UNCHECKED_CAST")
    fun <R : AsConnector> getDeviceInfos(): List<R>? {
        // Generics are erased, so this cast succeeds for any non-null list; a wrong `R` only fails
        // with a `ClassCastException` when an element is used.
        return deviceInfos as? List<R>
    }

    fun isSavedDeviceInfos(): Boolean {
        return deviceInfos != null
    }

    fun <R : AsConnector> updateDeviceInfos(udid: String, updatingAction: (R.() -> Unit)) {
        // Mutates the first entry whose `connectorId` matches ignoring case, in place; does
        // nothing when no list is saved or nothing matches.
        return deviceInfos?.firstOrNull { it.sameUdid(udid) }
            ?.let {
                @Suppress("UNCHECKED_CAST")
                updatingAction.invoke(it as R)
            } ?: return
    }

    fun getLatestConnectionStateSubject(): Subject<ConnectorStatus> {
        return connectionStrategy.latestStateSubject
    }

    fun isNotEmpty(): Boolean = connectors.isNotEmpty()

    /**
     * Finds the index of the [Connector] through the quick search map.
     * @param  `udid` Device id.
     * @return The index of connector, or -1 if the stored index is missing or outdated.
     */
    private fun findConnectorIndex(udid: String): Int {
        if (!connectorQuickSearchIndexMap.containsKey(udid)) return -1

        // Removals shift later elements, so a stored index is trusted only if it is in bounds and
        // still points at the same udid.
        return connectorQuickSearchIndexMap[udid]!!
            .takeIf { index ->
                index < connectors.size && connectors[index].sameUdid(udid)
            } ?: -1
    }

    fun findConnector(udid: String): Connector? {
        if (!connectorQuickSearchIndexMap.containsKey(udid)) return null

        val currentIndex = findConnectorIndex(udid)
        // The stale-index path searches linearly and rewrites the map entry. It only runs when the
        // exact udid key is already in the map.
        if (currentIndex == -1) {
            return connectors
                .firstOrNull { it.sameUdid(udid) }
                ?.let {
                    connectorQuickSearchIndexMap[udid] = connectors.indexOf(it)
                    it
                }
        }

        return connectors[currentIndex]
    }

    suspend fun destroyProducts() {
        Timber.d("Start to clear device store...")
        // The network subscription is disposed first so no state event reaches the strategy while
        // the connectors are being destroyed and cleared.
        networkStateDisposable?.dispose()
        connectionStrategy.destroy(connectors)
        clearAllProducts()
        Timber.d("End of clear device store")
    }

    @Synchronized
    fun <R : AsConnector> syncAliveProducts(
        deviceInfos: List<R>,
        setAdditionalConfig: (AdditionalConfig.() -> Unit) = {}
    ) {
        // Dropped connectors are handed to the strategy for removal before all current connectors
        // are passed on to connect.
        val (existedConnectors, difference) = syncProducts(deviceInfos)
        cleanConnectionsGarbage(difference, setAdditionalConfig)
        aliveConnections(existedConnectors, setAdditionalConfig)
    }

    /**
     * Removes the dropped connectors, then connects the current ones,
     * each with the config generated for its udid.
     */
    @Synchronized
    fun <R : AsConnector> syncAliveProductsWithConfigs(
        deviceInfos: List<R>,
        generateConfigs: (uuid: String) -> (AdditionalConfig.() -> Unit)
    ) {
        val (existedConnectors, difference) = syncProducts(deviceInfos)
        val disconnector = difference.associateWith { generateConfigs(it.udid) }

        connectionStrategy.asyncRemoveConnections(disconnector)
        // Configs are generated for every current connector, not just the reused ones.
        // `existedConnectors` is passed along separately.
        val connector = connectors.associateWith { generateConfigs(it.udid) }
        connectionStrategy.connectKnownConnectors(connector, existedConnectors)
    }

    @Synchronized
    fun <R : AsConnector> syncAliveProductsWithConfigs(
        deviceInfos: List<R>,
        generateConfigs: AdditionalConfigGenerator
    ) {
        val (existedConnectors, difference) = syncProducts(deviceInfos)
        // Dropped connectors get the generator called with `true` as a second argument, while
        // current ones below get it called with only the udid.
        val disconnector = difference.associateWith { generateConfigs(it.udid, true) }

        connectionStrategy.asyncRemoveConnections(disconnector)
        val connector = connectors.associateWith { generateConfigs(it.udid) }
        connectionStrategy.connectKnownConnectors(connector, existedConnectors)
    }

    @Synchronized
    fun <R : AsConnector> syncProducts(deviceInfos: List<R>): Pair<List<Connector>, List<Connector>> {
        // Entries whose `createConnector` returns null are skipped, so `connectors` can be shorter
        // than the stored `deviceInfos` and their positions can differ.
        val latestConnectors = deviceInfos.mapNotNull { it.createConnector() }
        val (existedConnectors, difference) = splitCachedConnectors(latestConnectors)

        // Clearing must come after the split, because the split reads the old `connectors` to find
        // reusable instances.
        clearAllProducts()
        updateConnectors(latestConnectors, existedConnectors)
        updateDeviceInfos(deviceInfos)

        return existedConnectors to difference
    }

    /**
     * Compare the new coming connectors and existing connectors.
     */
    private fun splitCachedConnectors(
        latestConnectors: List<Connector>
    ): Pair<List<Connector>, List<Connector>> {
        // Matching here uses exact `==` on udid, not the case-insensitive `sameUdid`. For example,
        // cached [A, B, C] and latest [B, D] give existed [B] and difference [A, C].
        val existedConnectors =
            connectors.mapNotNull { connector ->
                if (latestConnectors.any { it.udid == connector.udid }) {
                    connector
                } else {
                    null
                }
            }
        val difference = connectors.filterNot { connector ->
            latestConnectors.any { it.udid == connector.udid }
        }
        return existedConnectors to difference
    }

    private fun updateConnectors(
        latestConnectors: List<Connector>,
        connectorIntersection: List<Connector>,
    ) {
        // `connectors` was just cleared, so `add(index, …)` appends. Continuing the example, the
        // list becomes [cached B, new D] and the map becomes B→0, D→1.
        latestConnectors.forEachIndexed { index, connector ->
            connectorIntersection
                .firstOrNull { it.udid == connector.udid }
                ?.let {
                    // Keep the re-usable Connector
                    connectors.add(index, it)
                }
                ?: connectors.add(index, connector)

            // With duplicate udids in the latest list, the map keeps the last index, and the same
            // cached instance is reused for each duplicate.
            connectorQuickSearchIndexMap[connector.udid] = index
        }
    }

    private fun <R : AsConnector> updateDeviceInfos(deviceInfos: List<R>) {
        // This wraps a copy of the caller's list, so later add, set and remove calls leave the
        // caller's list untouched.
        this.deviceInfos = Collections.synchronizedList(deviceInfos.toMutableList<AsConnector>())
    }

    private fun aliveConnections(
        existedConnectors: List<Connector>,
        setAdditionalConfig: AdditionalConfig.() -> Unit
    ) {
        val connector = connectors.associateWith { setAdditionalConfig }
        connectionStrategy.connectKnownConnectors(connector, existedConnectors)
    }

    private fun cleanConnectionsGarbage(
        difference: List<Connector>,
        setAdditionalConfig: AdditionalConfig.() -> Unit
    ) {
        val disconnector = difference.associateWith { setAdditionalConfig }
        connectionStrategy.asyncRemoveConnections(disconnector)
    }

    private fun clearAllProducts() {
        deviceInfos = null
        connectorQuickSearchIndexMap.clear()
        connectors.clear()
    }

    /**
     * Replaces in place when the udid resolves to a valid index, otherwise appends. The device
     * info goes to the same index only when a list is saved.
     */
    fun <R : AsConnector> addProduct(deviceInfo: R, connector: Connector) {
        val index = findConnectorIndex(connector.udid)
        if (isConnectorNotFound(index)) {
            add(connectors.size, connector, deviceInfo)
        } else {
            update(index, connector, deviceInfo)
        }
    }

    private fun <R : AsConnector> add(index: Int, connector: Connector, deviceInfo: R) {
        connectors.add(index, connector)
        deviceInfos?.add(index, deviceInfo)
        connectorQuickSearchIndexMap[connector.udid] = index
    }

    private fun <R : AsConnector> update(index: Int, connector: Connector, deviceInfo: R) {
        connectors[index] = connector
        deviceInfos?.set(index, deviceInfo)
        connectorQuickSearchIndexMap[connector.udid] = index
    }

    fun <R : AsConnector> combineMultiDataIntoProduct(
        deviceInfos: List<R>,
        connector: Connector,
    ) {
        // An empty list returns at once, so `first()` below is always safe.
        if (deviceInfos.isEmpty()) return

        val index = findConnectorIndex(connector.udid)
        if (isConnectorNotFound(index)) {
            // The index is the old `connectors.size`, so all the infos are inserted starting
            // there.
            addAll(connectors.size, connector, deviceInfos)
        } else {
            connectors[index] = connector
            connectorQuickSearchIndexMap[connector.udid] = index
            // Entries equal to the first info are removed, and the first info is then inserted at
            // the connector's index.
            this.deviceInfos?.run {
                removeIf { it == deviceInfos.first() }
                add(index, deviceInfos.first())
            }

            // Each remaining info replaces an equal entry in place or is appended. For example,
            // with infos [a, b] and input [b', c] at index 1, where b' equals b, the result is [a,
            // b', c].
            deviceInfos.subList(1, deviceInfos.size)
                .forEach { device ->
                    val deviceIndex = this.deviceInfos?.indexOfFirst { it == device } ?: -1
                    if (deviceIndex == -1) {
                        this.deviceInfos?.add(device)
                    } else {
                        this.deviceInfos?.set(deviceIndex, device)
                    }
                }
        }
    }

    private fun <R : AsConnector> addAll(index: Int, connector: Connector, deviceInfos: List<R>) {
        connectors.add(index, connector)
        this.deviceInfos?.addAll(index, deviceInfos)
        connectorQuickSearchIndexMap[connector.udid] = index
    }

    fun removeProduct(udid: String) {
        val connector = findConnector(udid)
        // `findConnector` may return null; `remove(null)` then returns false and only the log line
        // runs.
        if (!connectors.remove(connector))
            Timber.d("$udid: is not removed successfully.")

        // The stored index may not match `deviceInfos`,
        // so fall back to a search by udid.
        connectorQuickSearchIndexMap.remove(udid)
            ?.let { index ->
                val device = deviceInfos?.getOrNull(index)
                if (device != null && device.sameUdid(udid)) {
                    deviceInfos?.remove(device)
                } else {
                    deviceInfos?.removeIf { it.sameUdid(udid) }
                }
            }
            ?: run {
                deviceInfos?.removeIf { it.sameUdid(udid) }
            }
    }

    private fun AsConnector.sameUdid(udid: String) =
        this.connectorId?.equals(udid, ignoreCase = true) ?: false

    private fun Connector.sameUdid(udid: String) =
        this.udid?.equals(udid, ignoreCase = true) ?: false

    /**
     * After removing the parent, only `deviceInfos` entries whose `connectorId` starts with the
     * udid (case-sensitive) are dropped; their connectors stay in `connectors`.
     */
    fun removeProductsWithParentUdid(udid: String) {
        removeProduct(udid)
        deviceInfos?.removeIf {
            it.connectorId?.startsWith(udid) ?: false
        }
    }

    fun startUsingConnector(udid: String, setConfig: AdditionalConfig.() -> Unit): Flow<Connector> =
        flow {
            val connector = findConnector(udid)
                ?: throw DittoError.RequiredParamNull(
                    msg = "tk-client not found",
                    udid = udid,
                )
            emit(connector)
        }.flatMapMerge { connector ->
            connectionStrategy.connectWithConnector(connector, setConfig)
        }

    fun startUsingConnector(connector: Connector, setConfig: AdditionalConfig.() -> Unit) =
        connectionStrategy.connectWithConnector(connector, setConfig)

    /**
     * @param udid Device id.
     */
    fun endUsingConnector(
        udid: String,
        setConfig: AdditionalConfig.() -> Unit = {}
    ): Flow<Connector> = flow {
        val connector = findConnector(udid)
            ?: throw DittoError.RequiredParamNull(
                msg = "tk-client not found",
                udid = udid,
            )
        emit(connector)
    }.flatMapMerge { connector ->
        endUsingConnector(connector, setConfig)
    }

    fun endUsingConnector(
        connector: Connector,
        setConfig: AdditionalConfig.() -> Unit = {}
    ) = connectionStrategy.removeConnection(connector, setConfig)

    fun startCheckingAlive() {
        // The live `connectors` list is passed, not a copy, so later syncs change what the
        // strategy sees if it keeps the reference.
        connectionStrategy.startCheckingAlive(connectors)
    }

    fun stopCheckingAlive() {
        connectionStrategy.stopCheckingAlive()
    }

    fun setNetworkState(subject: Observable<NetworkStateType>) {
        // A still-active subscription makes this return early, so a new observable is ignored
        // until the old one is disposed, for example by `destroyProducts`.
        if (networkStateDisposable != null) {
            networkStateDisposable?.let { if (!it.isDisposed) return }
        }

        // Subscribes on the IO scheduler, and `distinctUntilChanged` drops repeated states. Each
        // change is forwarded with the live `connectors` list.
        networkStateDisposable = subject
            .subscribeOn(Schedulers.io())
            .distinctUntilChanged()
            .subscribe {
                connectionStrategy.handleNetworkState(it, connectors)
            }
    }

    private fun isConnectorNotFound(index: Int) = index == -1

    /**
     * Values are emitted by the observable given to `setNetworkState` and forwarded to
     * `handleNetworkState`.
     */
    enum class NetworkStateType {
        CONNECTED, DISCONNECTED, NETWORK_CHANGED
    }
}
