/*
 * Receives Android GATT events for one BLE connection, logs each with the device name and a
 * readable status, and hands the results on. MTU and service-discovery results go to the two
 * channels passed in; each channel is sent to once and then closed, so a waiting coroutine gets
 * one value or an error. Connection state changes are emitted to connectInfo's state flow.
 * Successful writes on the IO message characteristic are passed to connectInfo's callback subject.
 * Subclasses add the read and notification callbacks.
 */
package com.tutk.ditto.sdkimpl

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.NebulaBLEScan
import com.tutk.ditto.core.logResult
import com.tutk.ditto.core.protocol.AdditionalConfig
import com.tutk.ditto.core.tkclient.ConnectInfo
import kotlinx.coroutines.channels.Channel

open class BLEGattCallback(
    val connectInfo: ConnectInfo,
    private val mtuChannel: Channel<Int>,
    private val discoverChannel: Channel<Unit>
) : BluetoothGattCallback() {

    /**
     * Only events on this characteristic are forwarded to the callback subject; events on any
     * other characteristic are just logged.
     */
    val ioMessageUUID = NebulaBLEScan.IOMessageCharacteristicUUID

    /**
     * Builds the log tag as name(id). With no gatt or no device name, and a subject whose id is 5,
     * this gives "Null(5)". With no subject, the id prints as null.
     */
    fun BluetoothGatt?.getName(): String {
        val name = this?.device?.name ?: "Null"
        val id: Int? = connectInfo.bleGattCallbackSubject?.id
        return "$name($id)"
    }

    /**
     * GATT_SUCCESS and GATT_FAILURE get their names; any other status code is written as its
     * decimal number.
     */
    fun statusToHumanRead(status: Int): String {
        return when (status) {
            BluetoothGatt.GATT_SUCCESS -> "GATT_SUCCESS"
            BluetoothGatt.GATT_FAILURE -> "GATT_FAILURE"
            else -> status.toString()
        }
    }

    @SuppressLint("MissingPermission")
    override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
        // Labels are space-padded to the width of STATE_DISCONNECTING so the log lines align; an
        // unknown state prints as its number.
        val bleConnect = when (newState) {
            BluetoothGatt.STATE_DISCONNECTED -> "STATE_DISCONNECTED "
            BluetoothGatt.STATE_CONNECTING -> "STATE_CONNECTING   "
            BluetoothGatt.STATE_CONNECTED -> "STATE_CONNECTED    "
            BluetoothGatt.STATE_DISCONNECTING -> "STATE_DISCONNECTING"
            else -> newState.toString()
        }
        logResult(gatt.getName(), statusToHumanRead(status) + ", $bleConnect")
        super.onConnectionStateChange(gatt, status, newState)
        // The raw newState value is emitted, not the label, and the status code is not passed on.
        connectInfo.bleGattConnectState.tryEmit(newState)
    }

    override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
        logResult(gatt.getName(), statusToHumanRead(status) + ", MTU size $mtu")
        super.onMtuChanged(gatt, mtu, status)
        // A failed MTU request still yields a value: the default ATT MTU size is sent, so the
        // receiver gets a usable size either way.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            mtuChannel.trySend(mtu)
        } else {
            mtuChannel.trySend(AdditionalConfig.DEFAULT_ATT_MTU_SIZE)
        }
        // Closing right after the send means the receiver gets exactly this one value; a later
        // trySend on the closed channel fails without throwing.
        mtuChannel.close()
    }

    @SuppressLint("MissingPermission")
    override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
        logResult(gatt.getName(), statusToHumanRead(status) + ", onServicesDiscovered")
        super.onServicesDiscovered(gatt, status)
        // On failure the channel is closed with a DittoError, which a receive on it throws instead
        // of returning a value.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            discoverChannel.trySend(Unit)
            discoverChannel.close()
        } else {
            discoverChannel.close(DittoError.SDK(-1, "onServicesDiscovered failed"))
        }
    }

    override fun onServiceChanged(gatt: BluetoothGatt) {
        logResult(gatt.getName(), "onServiceChanged")
        super.onServiceChanged(gatt)
    }

    override fun onCharacteristicWrite(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?,
        status: Int
    ) {
        logResult(
            gatt.getName(),
            statusToHumanRead(status) + ",\nonCharacteristicWrite->${characteristic?.uuid}"
        )
        super.onCharacteristicWrite(gatt, characteristic, status)
        characteristic
            ?.takeIf {
                // Failed writes are only logged; the subject hears of a write only when it
                // succeeded on the IO message characteristic.
                it.uuid == ioMessageUUID && status == BluetoothGatt.GATT_SUCCESS
            }?.let {
                connectInfo.bleGattCallbackSubject?.onCharacteristicWrite(status)
            }
    }

    override fun onDescriptorWrite(
        gatt: BluetoothGatt?,
        descriptor: BluetoothGattDescriptor?,
        status: Int
    ) {
        logResult(gatt.getName(), statusToHumanRead(status) + ",\nonDescriptorWrite->" + descriptor?.uuid)
        super.onDescriptorWrite(gatt, descriptor, status)
    }

    override fun onReliableWriteCompleted(gatt: BluetoothGatt?, status: Int) {
        logResult(gatt.getName(), statusToHumanRead(status) + ", onReliableWriteCompleted")
        super.onReliableWriteCompleted(gatt, status)
    }
}
