package com.tutk.tutkDevice

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothDevice
import com.tutk.IOTC.NebulaBLEAPIs
import com.tutk.IOTC.NebulaWiFiConfig
import com.tutk.IOTC.NebulaWiFiConfig.NebulaIOCtrlType
import com.tutk.IOTC.P2PStandInDevices
import com.tutk.ditto.core.Ditto
import com.tutk.ditto.core.tkclient.ConnectorFactorySingle
import com.tutk.ditto.fortest.GlobalToolDummy
import com.tutk.ditto.sdkimpl.ProtocolFactory4Impl
import com.tutk.tutkDevice.controllers.BluetoothController
import com.tutk.tutkDevice.controllers.OnLanStatesListener
import com.tutk.tutkDevice.utils.IOBuffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBluetoothDevice
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * A device being added over Bluetooth, as BluetoothViewModel drives it: BluetoothController
 * connects to the device's GATT server and sends an IO-control message; the answer comes back as
 * a notification and reaches the listener under the request's _RESP type.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BluetoothControllerTest {
    private val udid = "CCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCC3"

    @Before
    fun setUp() {
        P2PStandInDevices.reset()
        Ditto.Builder("no-key", GlobalToolDummy()).build {
            listOf(ConnectorFactorySingle(ProtocolFactory4Impl()))
        }
    }

    /**
     * The device end of the link: Robolectric's GATT calls back at once, where a phone calls back
     * later on another thread, so each callback is passed on a moment later; a write to the
     * IO-control characteristic is answered by a notification, as a device being set up answers
     * its UDID request.
     */
    private class DevicePeer(val app: BluetoothGattCallback, val udid: String, val pin: String) : BluetoothGattCallback() {
        private val executor = Executors.newSingleThreadScheduledExecutor()
        private fun later(block: () -> Unit) { executor.schedule(block, 50, TimeUnit.MILLISECONDS) }

        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) =
            later { app.onConnectionStateChange(gatt, status, newState) }

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) = later { app.onMtuChanged(gatt, mtu, status) }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = later { app.onServicesDiscovered(gatt, status) }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            val written = characteristic.value.clone()
            later {
                app.onCharacteristicWrite(gatt, characteristic, status)
                NebulaBLEAPIs.Nebula_BLE_Client_Restore_IOCtrl_Message(characteristic.uuid.toString(), written, written.size) { type, _, _ ->
                    if (type == NebulaIOCtrlType.IOCTRL_UDID_REQ.value) {
                        val answer = ByteArray(NebulaWiFiConfig.UDID_SIZE + 11)
                        udid.toByteArray().copyInto(answer)
                        pin.toByteArray().copyInto(answer, NebulaWiFiConfig.UDID_SIZE)
                        val frame = ByteArray(1024)
                        val size = NebulaBLEAPIs.Nebula_BLE_Client_Generate_IOCtrl_Message(NebulaIOCtrlType.IOCTRL_UDID_RESP.value, answer, frame)
                        app.onCharacteristicChanged(gatt, characteristic, frame.copyOf(size))
                    }
                }
            }
        }
    }

    @Test
    fun udidRequestOverBleIsAnsweredUnderItsResponseType() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val device: BluetoothDevice = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
        shadowOf(device).setGattConnectionInterceptor { gatt ->
            val shadowGatt = shadowOf(gatt)
            shadowGatt.setGattCallback(DevicePeer(shadowGatt.gattCallback, udid, "123456"))
            val serviceUuid = arrayOfNulls<String>(1).also { NebulaBLEAPIs.Nebula_BLE_Get_Service_Info(it) }[0]
            val ioUuid = arrayOfNulls<String>(1).also { NebulaBLEAPIs.Nebula_BLE_Get_Characteristic_IOCtrl_Info(it, intArrayOf(0)) }[0]
            val service = BluetoothGattService(UUID.fromString(serviceUuid), BluetoothGattService.SERVICE_TYPE_PRIMARY)
            service.addCharacteristic(BluetoothGattCharacteristic(UUID.fromString(ioUuid),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE or BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE))
            shadowGatt.addDiscoverableService(service)
            shadowGatt.notifyConnection(device.address)
        }

        val connected = CountDownLatch(1)
        val answered = CountDownLatch(1)
        var answer: IOBuffer? = null
        var failure: Int? = null
        val controller = BluetoothController(app, object : OnLanStatesListener {
            override fun onConnecting() {}
            override fun onConnected() = connected.countDown()
            override fun onConnectFailed(onError: Int) { failure = onError; connected.countDown() }
            override fun onBleSearched(devices: HashSet<BluetoothDevice>) {}
            override fun onData(ioBuffer: IOBuffer) { answer = ioBuffer; answered.countDown() }
            override fun onFailed(error: Int) { failure = error; answered.countDown() }
        }, 5000)

        controller.connect(app, device)
        assertTrue("not connected", connected.await(10, TimeUnit.SECONDS))
        assertEquals(null, failure)

        controller.sendCommand(NebulaIOCtrlType.IOCTRL_UDID_REQ.value, NebulaWiFiConfig.NebulaIOCtrlMsgUDIDReq().toByteArray())
        assertTrue("no answer", answered.await(10, TimeUnit.SECONDS))
        assertEquals(null, failure)
        assertEquals(NebulaIOCtrlType.IOCTRL_UDID_RESP.value, answer!!.type)
        val resp = NebulaWiFiConfig.NebulaIOCtrlMsgUDIDResp(answer!!.data)
        assertEquals(udid, resp.udid)
        assertEquals("123456", resp.pin_code)
        controller.disconnect()
    }
}
