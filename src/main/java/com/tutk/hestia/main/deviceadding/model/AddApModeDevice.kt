/*
 * Describes a gateway device added in AP mode, identified by a udid and certificate. On
 * construction it builds a non-persistent Nebula connection through the Ditto SDK4 factory. This
 * connector and the abort flag exposed by getAbortFlag share the same flag object, so an abort
 * signalled through the flag reaches this connection. The inherited connect and node queries use
 * this connector.
 */
package com.tutk.hestia.main.deviceadding.model

import com.tutk.IOTC.NebulaAbort
import com.tutk.ditto.core.Ditto
import com.tutk.ditto.core.NebulaAbortFlag
import com.tutk.ditto.core.getSDK4Factory
import com.tutk.ditto.core.protocol.AbortFlagWrapper
import com.tutk.ditto.core.protocol.ProtocolType
import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.ditto.core.tkclient.ConnectInfo
import com.tutk.ditto.core.tkclient.Connector
import com.tutk.tutkDevice.controllers.DittoConnector
import io.reactivex.rxjava3.core.Single

class AddApModeDevice(
    private val udid: String,
    private val certificate: String
) : AddGatewayDevice() {
    override val deviceUdid: String
        get() = udid

    private val connectAbortFlag: AbortFlagWrapper<NebulaAbort> = NebulaAbortFlag()
    override fun getAbortFlag(): AbortFlagWrapper<NebulaAbort> = connectAbortFlag

    private lateinit var dittoConnector: DittoConnector

    override fun nebulaConnect(): Single<AliveState> {
        return nebulaConnect(this.dittoConnector)
    }

    private fun initDittoConnector() {
        val config = ConnectInfo(udid, certificate, ProtocolType.Nebula).also {
            it.isPersistentConnected = false
            it.nebulaAbortFlag = connectAbortFlag
        }
        val connector: Connector = Ditto.getSDK4Factory().newInstance(config)
        dittoConnector = DittoConnector(connector)
    }

    /**
     * Runs after the property initializers declared above it, so connectAbortFlag already exists
     * when it is placed in ConnectInfo, and the lateinit connector is set before any caller can
     * reach it.
     */
    init {
        initDittoConnector()
    }

    companion object {
        private const val NO_CONTEXT_POINTER = 0L
        /**
         * 30 * 1000 = 30000 ms, or 30 seconds, reported through timeoutMS.
         */
        private const val TIMEOUT_MS = 30 * 1000
    }

    override val timeoutMS: Int
        get() = TIMEOUT_MS

    override fun getDittoConnector(): DittoConnector = dittoConnector
}
