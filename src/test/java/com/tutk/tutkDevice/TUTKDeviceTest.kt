package com.tutk.tutkDevice

import android.app.Application
import com.tutk.IOTC.NebulaWiFiConfig
import com.tutk.IOTC.P2PStandInDevices
import com.tutk.ditto.api.iotc.ioctr.NebulaIOCtrlMsgUDIDResp
import com.tutk.ditto.api.iotc.ioctr.toIOCtrlStructReq
import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.core.Ditto
import com.tutk.ditto.core.NebulaAbortFlag
import com.tutk.ditto.core.getSDK4Factory
import com.tutk.ditto.core.protocol.ProtocolType
import com.tutk.ditto.core.tkclient.ConnectInfo
import com.tutk.ditto.core.tkclient.ConnectorFactorySingle
import com.tutk.ditto.fortest.GlobalToolDummy
import com.tutk.ditto.sdkimpl.ProtocolFactory4Impl
import com.tutk.tutkDevice.controllers.DittoConnector
import com.tutk.tutkDevice.controllers.LanController
import com.tutk.tutkDevice.utils.NebulaInfo
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * tutkDevice's wrappers over Ditto as the app uses them: TUTKDevice/DittoConnector for a bound
 * camera, LanController for a device being added over the LAN.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TUTKDeviceTest {
    private val udid = "BBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBB2"

    @Before
    fun setUp() {
        P2PStandInDevices.reset()
        Ditto.Builder("no-key", GlobalToolDummy()).build {
            listOf(ConnectorFactorySingle(ProtocolFactory4Impl()))
        }
    }

    @Test
    fun boundCameraConnectsItsAvChannelAndAnswersCommands() {
        // The credential a bind hands out is what the app keeps for the device.
        val binder = Ditto.getSDK4Factory().newInstance(ConnectInfo(udid, ProtocolType.Nebula))
        // The first emission of bind holds the credential, and the later Nebula_AV connector is
        // built from it.
        val credential = runBlocking {
            binder.bind { setAbortFlag(NebulaAbortFlag()); setExecutionSequence(ProtocolType.Nebula) }.first().credential
        }
        val connector = Ditto.getSDK4Factory().newInstance(ConnectInfo(udid, credential, ProtocolType.Nebula_AV))
        val device = TUTKDevice(DittoConnector(connector))
        // The app keeps the Nebula client up before it opens AV channels.
        device.dittoConnector.connect {
            setAbortFlag(NebulaAbortFlag())
            setExecutionSequence(ProtocolType.Nebula)
        }.blockingGet()

        // Opens AV channel 0. Only non-negative session and AV indices are accepted as success.
        device.connectToAv(NebulaInfo(credential, "token"), 0).blockingAwait()
        assertTrue(device.iotcSessionId >= 0)
        assertTrue(device.getAvIndex(0) >= 0)

        val dittoConnector = device.dittoConnector
        // setRegion must finish before getRegion asks, so the value written is the value read
        // back.
        dittoConnector.request(CommandRequest(ProtocolType.Nebula, "setRegion", mapOf("value" to "US"))).blockingGet()
        // The null cast picks the overload taking a map when no arguments are sent. The answer is
        // raw text, so it is searched for the quoted value.
        val answer = dittoConnector.request(CommandRequest(ProtocolType.Nebula, "getRegion", null as Map<String, Any?>?)).blockingGet()
        assertTrue(answer, answer.contains("\"US\""))
    }

    @Test
    fun lanControllerAsksTheDeviceForItsUdid() {
        val lan = LanController(5000)
        lan.connect(udid, "123456").blockingAwait()
        val answer = lan.sendCommand(
            NebulaWiFiConfig.NebulaIOCtrlMsgUDIDReq().toIOCtrlStructReq(),
            NebulaWiFiConfig.NebulaIOCtrlType.IOCTRL_UDID_RESP.value
        ).blockingGet()
        val udidResp = NebulaIOCtrlMsgUDIDResp().parseContent(answer.byteArray)
        assertEquals(udid, udidResp.udid)
        assertEquals("123456", udidResp.pinCode)
        // Releases the LAN controller's resources so they do not outlive the test.
        lan.deInit()
    }
}
