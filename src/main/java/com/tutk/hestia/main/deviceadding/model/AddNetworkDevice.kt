/*
 * Connects to a device added over Ethernet, using its UDID and a server pin code, and tracks an
 * analytics event when the object is created. nebulaConnect runs bind, then connect, then
 * checkAlive on the single DittoConnector built at construction. On error it retries the whole
 * chain and reduces the result to one AliveState. The abort flag attached to the connect info is
 * the same one getAbortFlag returns.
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
import com.tutk.tutkanalytics.TutkAnalytics
import com.tutk.tutkanalytics.event.types.AddDeviceTrigger
import com.tutk.tutkanalytics.event.types.AddType

import io.reactivex.rxjava3.core.Single

import kotlinx.coroutines.rx3.asObservable

import timber.log.Timber

class AddNetworkDevice(
    private val udid: String,
    private val pinCode: String
) : AddGatewayDevice() {

    private lateinit var dittoConnector: DittoConnector

    private val connectAbortFlag: AbortFlagWrapper<NebulaAbort> = NebulaAbortFlag()

    override val timeoutMS: Int
        get() = TIMEOUT_MS

    init {
        // One Ethernet add-device trigger is tracked per instance, before the connector is built.
        TutkAnalytics.track(AddDeviceTrigger(AddType.Ethernet))
        initDittoConnector()
    }

    override val deviceUdid: String
        get() = udid

    override fun getAbortFlag(): AbortFlagWrapper<NebulaAbort> = connectAbortFlag

    override fun getDittoConnector(): DittoConnector = dittoConnector

    override fun nebulaConnect(): Single<AliveState> {
        // retry(10) resubscribes to the whole chain, so bind, connect and checkAlive run up to 11
        // times in total before the error reaches doOnError.
        return dittoConnector.bind {
            serverPinCode = pinCode
            timeoutMS = this@AddNetworkDevice.timeoutMS.toLong()
        }.asObservable().flatMapSingle {
            dittoConnector.connect {
                timeoutMS = this@AddNetworkDevice.timeoutMS.toLong()
                wakeupRetryTimes = 20
            }
        }.flatMap {
            // The alive check is limited to Nebula and 5 seconds, much shorter than the bind and
            // connect timeout.
            dittoConnector.checkAlive {
                setExecutionSequence(ProtocolType.Nebula)
                timeoutMS = 5_000L
            }.asObservable()
        }.retry(10)
            .doOnError {
                Timber.w(it)
            }.singleOrError()
    }

    private fun initDittoConnector() {
        val connectInfo = ConnectInfo(udid, ProtocolType.Nebula).apply {
            isPersistentConnected = false
            nebulaAbortFlag = connectAbortFlag
        }
        val connector = Ditto.getSDK4Factory().newInstance(connectInfo)
        dittoConnector = DittoConnector(connector)
    }

    companion object {
        private const val TIMEOUT_MS = 30_000
    }
}
