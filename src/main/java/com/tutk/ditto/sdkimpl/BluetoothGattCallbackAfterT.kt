/*
 * Adds the read and change callbacks in the form that passes the value as a ByteArray, the
 * overloads added in Android API level 33. Reads of characteristics and descriptors are only
 * logged with their sizes. A change notification on the IO message characteristic has its bytes
 * forwarded to connectInfo's callback subject.
 */
package com.tutk.ditto.sdkimpl

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import com.tutk.ditto.core.logResult
import com.tutk.ditto.core.tkclient.ConnectInfo
import kotlinx.coroutines.channels.Channel

class BluetoothGattCallbackAfterT(
    connectInfo: ConnectInfo,
    mtuChannel: Channel<Int>,
    discoverChannel: Channel<Unit>
) : BLEGattCallback(connectInfo, mtuChannel, discoverChannel) {
    override fun onCharacteristicRead(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        value: ByteArray,
        status: Int
    ) {
        logResult(gatt.getName(), statusToHumanRead(status) + ", onCharacteristicReadT->${characteristic.uuid}} size:${value.size}")
        super.onCharacteristicRead(gatt, characteristic, value, status)
    }

    override fun onCharacteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        value: ByteArray
    ) {
        logResult(gatt.getName(), "onCharacteristicChangedT->${characteristic.uuid} size:${value.size}")
        super.onCharacteristicChanged(gatt, characteristic, value)
        // Notifications from any other characteristic are logged and then dropped.
        if (characteristic
            .takeIf {
                it.uuid == ioMessageUUID
            } != null
        ) {
            connectInfo.bleGattCallbackSubject?.onCharacteristicChanged(value)
        }
    }

    override fun onDescriptorRead(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int, value: ByteArray) {
        logResult(gatt.getName(), statusToHumanRead(status) + ", onDescriptorReadT->${descriptor.uuid} size:${value.size}}")
        super.onDescriptorRead(gatt, descriptor, status, value)
    }
}
