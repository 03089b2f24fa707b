/*
 * Declares the contract for a device repository over device type R and connector type T. It pairs
 * a Local store of R values with a Remote endpoint that returns a DeviceListResponse of R. It adds
 * connector lookup, state and network handling, and inherits cache reset and clear from
 * ClearableDataSource.
 */
package com.tutk.ditto.model

import com.tutk.ditto.api.http.request.BaseRequest
import com.tutk.ditto.api.http.response.DeviceListResponse
import com.tutk.ditto.core.manager.ConnectorStatus
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.tkclient.AsConnector
import com.tutk.ditto.core.tkclient.Connector

import io.reactivex.rxjava3.subjects.Subject

import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.KSerializer

interface DeviceDataSource<R : AsConnector, T: Connector>: ClearableDataSource {

    interface Local<R> {
        suspend fun getDevices(): List<R>

        suspend fun removeDevice(udid: String)

        suspend fun removeDeviceStartWithUdid(udid: String)

        suspend fun saveDevice(device: R)

        suspend fun getDevicesStartWithUdid(udid: String): List<R>

        suspend fun updateDevice(device: R)

        suspend fun updateDevices(infos: List<R>)
    }

    interface Remote<R> {
        suspend fun getDevices(
            request: BaseRequest,
            serializable: KSerializer<DeviceListResponse<R>>
        ): DeviceListResponse<R>
    }

    /**
     * The serializer has the same type that Remote.getDevices takes, so the caller supplies the
     * decoding for its concrete R.
     */
    fun getDevicesWithAsyncConnect(isForceUpdate: Boolean, serializable: KSerializer<DeviceListResponse<R>>): Flow<List<R>>

    /**
     * setConfig defaults to a no-op, so callers may leave it out.
     */
    fun startUsingConnector(udid: String, setConfig: (AdditionalConfig) -> Unit = {}): Flow<Connector>

    fun bindDeviceConnectState(): Subject<ConnectorStatus>

    fun saveDevice(deviceInfo: R, connector: Connector): Flow<Connector>

    fun startHandlingNetworkStatus()

    /**
     * The return type is nullable, so callers must handle a missing connector for the udid.
     */
    fun findConnector(udid: String): T?
}
