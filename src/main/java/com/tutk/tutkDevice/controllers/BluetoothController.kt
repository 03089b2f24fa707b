/*
 * connect creates and stores the connector and has to run before sendCommand, which otherwise
 * reports onFailed(-1) at once. disconnect cancels pending subscriptions and drops the connector.
 * connect and sendCommand share one CompositeDisposable. Their outcomes reach the listener as
 * onConnecting, onConnected, onConnectFailed, onData or onFailed, and each failure carries -1.
 */
package com.tutk.tutkDevice.controllers

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.tutk.IOTC.NebulaWiFiConfig
import com.tutk.ditto.api.iotc.ioctr.IOCtrlStruct
import com.tutk.ditto.core.Ditto
import com.tutk.ditto.core.getSDK4Factory
import com.tutk.ditto.core.protocol.ProtocolType
import com.tutk.ditto.core.tkclient.ConnectInfo
import com.tutk.ditto.core.tkclient.Connector
import com.tutk.ditto.sdkimpl.IOControlBLEServiceImpl
import com.tutk.tutkDevice.utils.IOBuffer
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.rx3.asObservable
import timber.log.Timber

/**
 * Wraps one Nebula BLE connector for adding a device over Bluetooth: connects to the device's
 * GATT server, sends IO-control messages, and hands each answer (the message type of the request
 * with _RESP in place of _REQ) to the listener, on the main thread (its view model sets live data).
 */
class BluetoothController(
    private val context: Context,
    private val listener: OnLanStatesListener,
    private val timeoutOfMs: Int,
) {
    /**
     * Null until connect and again after disconnect.
     */
    private var connector: Connector? = null
    /**
     * Built the first time a command is sent and reused for every later command.
     */
    private val ioControlBLEService by lazy { IOControlBLEServiceImpl(Schedulers.io()) }
    /**
     * clear() disposes the current subscriptions but leaves the container usable, so connect can
     * run again after disconnect.
     */
    private val disposables = CompositeDisposable()

    /**
     * Sends the packet bytes unchanged and reports their length as its size.
     */
    private class RawRequest(override val id: Int, private val data: ByteArray) : IOCtrlStruct.Req {
        override fun toByteArray(): ByteArray = data
        override fun size(): Int = data.size
    }

    /**
     * Returns the reply payload unparsed; id is the response type worked out by responseTypeOf.
     */
    private class RawResponse(override val id: Int) : IOCtrlStruct.Resp<ByteArray> {
        override fun parseContent(content: ByteArray): ByteArray = content
    }

    fun connect(applicationContext: Context, device: BluetoothDevice) {
        listener.onConnecting()
        val newConnector = Ditto.getSDK4Factory().newInstance(ConnectInfo(device.address, ProtocolType.NebulaBLE))
        // Stored before the connection completes, so a sendCommand issued meanwhile already
        // targets this connector.
        connector = newConnector
        disposables.add(
            newConnector.connect {
                setBluetoothDevice(applicationContext, device)
                timeoutMS = timeoutOfMs.toLong()
            }.asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .ignoreElements()
                .subscribe({ listener.onConnected() }, {
                    Timber.w(it)
                    listener.onConnectFailed(-1)
                })
        )
    }

    fun sendCommand(id: Int, packet: ByteArray) {
        val connector = connector ?: return listener.onFailed(-1)
        // Worked out once, so RawResponse and the IOBuffer given to the listener carry the same
        // id.
        val responseId = responseTypeOf(id)
        disposables.add(
            connector.requestIO(ioControlBLEService, RawRequest(id, packet), RawResponse(responseId)) {
                timeoutMS = timeoutOfMs.toLong()
            }.asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ listener.onData(IOBuffer(responseId, it)) }, {
                    Timber.w(it)
                    listener.onFailed(-1)
                })
        )
    }

    fun disconnect() {
        // Cleared first so no pending connect or command result reaches the listener after this
        // call.
        disposables.clear()
        val connector = connector ?: return
        // Dropped before the asynchronous disconnect starts, so from now on sendCommand fails at
        // once with onFailed(-1).
        this.connector = null
        // This subscription is not added to disposables, so a later clear does not cancel it, and
        // its errors are only logged.
        connector.disconnect { setExecutionSequence(ProtocolType.NebulaBLE) }.asObservable()
            .subscribeOn(Schedulers.io())
            .subscribe({}, { Timber.w(it) })
    }

    /**
     * A type whose enum name contains _REQ maps to the value of the same name with _RESP. An id
     * not found in the enum, or one with no such counterpart, comes back unchanged.
     */
    private fun responseTypeOf(requestType: Int): Int {
        val request = NebulaWiFiConfig.NebulaIOCtrlType.values().firstOrNull { it.value == requestType }
            ?: return requestType
        val responseName = request.name.replace("_REQ", "_RESP")
        return NebulaWiFiConfig.NebulaIOCtrlType.values().firstOrNull { it.name == responseName }?.value ?: requestType
    }

    companion object {
        /** The GATT service a Nebula device advertises while it waits to be added. */
        val BLE_SERVICE: String
            get() = com.tutk.ditto.core.NebulaBLEScan.nebulaBLEServiceUUID.toString()
    }
}
