/*
 * Wraps a Ditto SDK connector for LAN access to one device and exposes it as RxJava types. connect
 * must be subscribed first: it builds the connector from a UDID and stores it in a shared field.
 * sendCommand and deInit then read that field, and sendCommand fails with an IOException while it
 * is still null. The SDK's coroutine Flows are bridged to Rx with asObservable. searchUdid is a
 * static LAN discovery that needs no connector.
 */
package com.tutk.tutkDevice.controllers

import com.tutk.IOTC.st_UDIDInfo
import com.tutk.ditto.api.iotc.ioctr.IOCtrlStruct
import com.tutk.ditto.core.Ditto
import com.tutk.ditto.core.getSDK4Factory
import com.tutk.ditto.core.nebulaLanSearch
import com.tutk.ditto.core.protocol.ProtocolType
import com.tutk.ditto.core.tkclient.ConnectInfo
import com.tutk.ditto.core.tkclient.Connector
import com.tutk.ditto.sdkimpl.IOControlNebulaServiceImpl

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.IOException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx3.asObservable

import timber.log.Timber

class LanController(
    private val timeoutOfMs: Int,
) {

    /**
     * Null until connect's Single is subscribed; each new connect replaces it.
     */
    private var connector: Connector? = null
    private val ioControlNebulaServiceImpl = IOControlNebulaServiceImpl(Schedulers.io())

    /**
     * Response template: the SDK calls parseContent with the raw payload, which returns a new
     * instance holding those bytes and the same id.
     */
    class LanIoCtrlResp(
        val byteArray: ByteArray = byteArrayOf(),
        private val responseId: Int,
    ) : IOCtrlStruct.Resp<LanIoCtrlResp> {
        override val id: Int = responseId
        override fun parseContent(content: ByteArray): LanIoCtrlResp {
            return LanIoCtrlResp(content, responseId)
        }
    }

    fun connect(udid: String, password: String): Completable {
        return Single.create<Connector> {
                val info = ConnectInfo(udid, ProtocolType.NebulaLan)
                connector = Ditto.getSDK4Factory().newInstance(info)
                it.onSuccess(connector!!)
            }
            .flatMapObservable { connector ->
                with(connector) {
                    // The builder sets the LAN pin code and the timeout; the Int constructor
                    // timeout is widened to the Long the SDK expects.
                    connect {
                        lanPinCode = password
                        timeoutMS = timeoutOfMs.toLong()
                    }.asObservable()
                }
            }
            .ignoreElements()
            .doOnError { Timber.w(it) }
    }

    fun sendCommand(
        request: IOCtrlStruct.Req,
        responseId: Int,
        timeoutMs: Long = timeoutOfMs.toLong(),
    ): Single<LanIoCtrlResp> {
        // The connector is checked when the Single is subscribed, not when sendCommand is called,
        // so a connect completed in between still counts.
        return Single.create<Connector> { emitter ->
            connector?.let {
                emitter.onSuccess(it)
            } ?: let {
                emitter.tryOnError(IOException("Error: Connector is not ready"))
            }
        }
            .flatMapObservable { connector ->
                with(connector) {
                    requestIO(
                        ioControlNebulaServiceImpl,
                        request,
                        LanIoCtrlResp(responseId = responseId),
                    ) {
                        timeoutMS = timeoutMs
                    }.asObservable()
                }
            }
            .singleOrError()
            .doOnError { Timber.w(it) }
    }

    fun deInit(){
        connector?.disconnect()
    }

    companion object{
        fun searchUdid(timeoutOfSec: Int): Flow<Array<st_UDIDInfo>> {
            // The period is given in seconds and converted to milliseconds, e.g. 5 becomes 5000.
            return Ditto.nebulaLanSearch(
                searchingPeriodTimeMs = timeoutOfSec * 1000,
                advertisingFrequency = 1,
            )
        }
    }
}
