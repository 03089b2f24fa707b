package com.tutk.tutkDevice

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothDevice
import com.tutk.IOTC.BleDevicePeer
import com.tutk.hausetopia.android.AppRig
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
import java.util.concurrent.CountDownLatch

/**
 * A device being added over Bluetooth, as BluetoothViewModel drives it: BluetoothController
 * connects to the device's GATT server and sends an IO-control message; the answer comes back as
 * a notification and reaches the listener, on the main thread, under the request's _RESP type.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BluetoothControllerTest {
    private val udid = "CCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCC3"

    @Before
    fun setUp() {
        P2PStandInDevices.reset()
        // Ditto is built with a dummy global tool and one connector factory, so the controller has
        // a configured SDK to work through.
        Ditto.Builder("no-key", GlobalToolDummy()).build {
            listOf(ConnectorFactorySingle(ProtocolFactory4Impl()))
        }
    }

    @Test
    fun udidRequestOverBleIsAnsweredUnderItsResponseType() {
        val app = RuntimeEnvironment.getApplication()
        // Android 12+ requires BLUETOOTH_CONNECT for GATT connections, so it is granted before
        // connecting.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val device: BluetoothDevice = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
        P2PStandInDevices.device(udid).settings["pinCode"] = "123456"
        BleDevicePeer.attach(device, udid)

        val connected = CountDownLatch(1)
        val answered = CountDownLatch(1)
        var answer: IOBuffer? = null
        // Both failure callbacks write here and release the latch being waited on, so a failure
        // ends the wait and the null check reports it.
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
        // Each wait has its own message, so a failure shows whether the connection or the reply
        // never came.
        assertTrue("not connected", AppRig.await { connected.count == 0L })
        assertEquals(null, failure)

        controller.sendCommand(NebulaIOCtrlType.IOCTRL_UDID_REQ.value, NebulaWiFiConfig.NebulaIOCtrlMsgUDIDReq().toByteArray())
        assertTrue("no answer", AppRig.await { answered.count == 0L })
        assertEquals(null, failure)
        // The answer arrives under the _RESP type, not the IOCTRL_UDID_REQ value that was sent.
        assertEquals(NebulaIOCtrlType.IOCTRL_UDID_RESP.value, answer!!.type)
        val resp = NebulaWiFiConfig.NebulaIOCtrlMsgUDIDResp(answer!!.data)
        assertEquals(udid, resp.udid)
        assertEquals("123456", resp.pin_code)
        // Disconnects so the GATT connection does not outlive the test.
        controller.disconnect()
    }
}
