/*
 * Adds the deprecated read and change callbacks, which take no value parameter, so the value is
 * read from the characteristic object; the deprecation warning is suppressed for the whole class.
 * Reads are only logged. A change on the IO message characteristic has its current value forwarded
 * to connectInfo's callback subject, in the same way as the ByteArray variant.
 */
package com.tutk.ditto.sdkimpl

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import com.tutk.ditto.core.logResult
import com.tutk.ditto.core.tkclient.ConnectInfo
import kotlinx.coroutines.channels.Channel

@Suppress("DEPRECATION")
class BluetoothGattCallbackBeforeT(
    connectInfo: ConnectInfo,
    mtuChannel: Channel<Int>,
    discoverChannel: Channel<Unit>
) : BLEGattCallback(connectInfo, mtuChannel, discoverChannel) {

    override fun onCharacteristicRead(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?,
        status: Int
    ) {
        logResult(
            gatt.getName(),
            statusToHumanRead(status) + ", onCharacteristicRead->" + characteristic?.uuid + "}"
        )
        super.onCharacteristicRead(gatt, characteristic, status)
    }

    override fun onCharacteristicChanged(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?
    ) {
        logResult(
            gatt.getName(),
            "onCharacteristicChanged->${characteristic?.uuid} size:${characteristic?.value?.size}"
        )
        super.onCharacteristicChanged(gatt, characteristic)
        // The bytes come from characteristic.value at callback time, and only for the IO message
        // characteristic; other characteristics are logged and ignored.
        characteristic
            ?.takeIf {
                it.uuid == ioMessageUUID
            }?.let {
                connectInfo.bleGattCallbackSubject?.onCharacteristicChanged(it.value)
            }
    }

    override fun onDescriptorRead(
        gatt: BluetoothGatt?,
        descriptor: BluetoothGattDescriptor?,
        status: Int
    ) {
        logResult(
            gatt.getName(),
            statusToHumanRead(status) + ", onDescriptorRead->" + descriptor?.uuid + "}"
        )
        super.onDescriptorRead(gatt, descriptor, status)
    }

}
