/*
 * Prepares a Nebula connection to a device identified by a UDID and certificate, and gives the
 * AddGatewayDevice base the connector, abort flag and a fixed 30-second timeout. The connector is
 * created during construction with the abort flag attached. nebulaConnect passes that connector to
 * the inherited helper.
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

class AddNodeDevice(
    private val udid: String,
    private val certificate: String
) : AddGatewayDevice() {

    private lateinit var dittoConnector: DittoConnector

    override val timeoutMS: Int = 30_000

    /**
     * This flag is declared before the init block, so it is already set when initDittoConnector
     * puts it into the connect info. The same object is what getAbortFlag returns.
     */
    private val connectAbortFlag: AbortFlagWrapper<NebulaAbort> = NebulaAbortFlag()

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
            isPersistentConnected = false
            nebulaAbortFlag = connectAbortFlag
        }
        val connector = Ditto.getSDK4Factory().newInstance(connectInfo)
        dittoConnector = DittoConnector(connector)
    }
}
