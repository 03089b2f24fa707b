package com.tutk.IOTC

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import org.robolectric.Shadows.shadowOf
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The far end of Robolectric's GATT for a device being set up over Bluetooth: each IO-control
 * message written to it is answered, as a notification, by the P2P stand-in's device of [udid].
 * Robolectric's GATT calls back at once, where a phone calls back later on another thread, so
 * each callback is passed on a moment later.
 */
class BleDevicePeer private constructor(private val app: BluetoothGattCallback, private val udid: String) : BluetoothGattCallback() {
    private val executor = Executors.newSingleThreadScheduledExecutor()
    /**
     * A single thread keeps the callbacks in the order they were made.
     */
    private fun later(block: () -> Unit) { executor.schedule(block, 50, TimeUnit.MILLISECONDS) }

    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) =
        later { app.onConnectionStateChange(gatt, status, newState) }

    override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) = later { app.onMtuChanged(gatt, mtu, status) }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = later { app.onServicesDiscovered(gatt, status) }

    override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
        // Copied now, because the characteristic's value can be overwritten by the next write
        // before the delayed block runs.
        val written = characteristic.value.clone()
        later {
            app.onCharacteristicWrite(gatt, characteristic, status)
            // The answer goes back as a notification on the same characteristic that was written.
            NebulaBLEAPIs.Nebula_BLE_Client_Restore_IOCtrl_Message(characteristic.uuid.toString(), written, written.size) { type, data, _ ->
                val answer = NebulaWiFiConfig.answer(udid, type, data)
                val frame = ByteArray(answer.data.size + 4)
                NebulaBLEAPIs.Nebula_BLE_Client_Generate_IOCtrl_Message(answer.type, answer.data, frame)
                app.onCharacteristicChanged(gatt, characteristic, frame)
            }
        }
    }

    companion object {
        /** Makes [device] the Bluetooth side of the stand-in's device [udid], with its IO-control service. */
        fun attach(device: BluetoothDevice, udid: String) {
            // Runs when the app connects. The callback is replaced before notifyConnection, so
            // even the connection callback is delayed.
            shadowOf(device).setGattConnectionInterceptor { gatt ->
                val shadowGatt = shadowOf(gatt)
                shadowGatt.setGattCallback(BleDevicePeer(shadowGatt.gattCallback, udid))
                // The UUIDs are taken from the library so the service matches what the app side
                // looks for.
                val serviceUuid = arrayOfNulls<String>(1).also { NebulaBLEAPIs.Nebula_BLE_Get_Service_Info(it) }[0]
                val ioUuid = arrayOfNulls<String>(1).also { NebulaBLEAPIs.Nebula_BLE_Get_Characteristic_IOCtrl_Info(it, intArrayOf(0)) }[0]
                val service = BluetoothGattService(UUID.fromString(serviceUuid), BluetoothGattService.SERVICE_TYPE_PRIMARY)
                // The app both writes and receives notifications on this one characteristic.
                service.addCharacteristic(BluetoothGattCharacteristic(UUID.fromString(ioUuid),
                    BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE or BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_WRITE))
                shadowGatt.addDiscoverableService(service)
                // The service is added before the connection is announced, so discovery after
                // connecting finds it.
                shadowGatt.notifyConnection(device.address)
            }
        }
    }
}
