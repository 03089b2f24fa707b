/*
 * Prepares a Nebula connection to a device identified by a UDID and certificate, and gives the
 * AddGatewayDevice base the connector, abort flag and timeout it needs. The connector is built
 * once, during construction, with the abort flag attached to its connect info. nebulaConnect
 * passes that connector to the inherited helper.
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
import com.tutk.tutkDevice.controllers.DittoConnector

import io.reactivex.rxjava3.core.Single

class AddIrisDevice(
    private val udid: String,
    private val certificate: String
) : AddGatewayDevice() {

    private lateinit var dittoConnector: DittoConnector

    /**
     * This one flag object is set on the connect info and also returned by getAbortFlag, so
     * aborting through it reaches the connector built from that info.
     */
    private val connectAbortFlag: AbortFlagWrapper<NebulaAbort> = NebulaAbortFlag()

    override val timeoutMS: Int
        get() = TIMEOUT_MS

    /**
     * Initializers run in declaration order, so connectAbortFlag is already set here. Moving this
     * block above it would put null into the connect info.
     */
    init {
        initDittoConnector()
    }

    override val deviceUdid: String
        get() = udid

    override fun getAbortFlag(): AbortFlagWrapper<NebulaAbort> = connectAbortFlag

    override fun getDittoConnector(): DittoConnector = dittoConnector

    override fun nebulaConnect(): Single<AliveState> {
        return nebulaConnect(dittoConnector)
    }

    private fun initDittoConnector() {
        val connectInfo = ConnectInfo(udid, certificate, ProtocolType.Nebula).apply {
            nebulaAbortFlag = connectAbortFlag
            isPersistentConnected = false
        }
        val connector = Ditto.getSDK4Factory().newInstance(connectInfo)
        dittoConnector = DittoConnector(connector)
    }

    companion object {
        private const val TIMEOUT_MS = 30_000
    }
}
