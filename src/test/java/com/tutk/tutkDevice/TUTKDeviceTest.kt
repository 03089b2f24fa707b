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

    /** A bound camera connected as the app keeps it: its Nebula client up, then AV channel 0. */
    private fun connectedCamera(): TUTKDevice {
        // The credential a bind hands out is what the app keeps for the device.
        val binder = Ditto.getSDK4Factory().newInstance(ConnectInfo(udid, ProtocolType.Nebula))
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

        device.connectToAv(NebulaInfo(credential, "token"), 0).blockingAwait()
        return device
    }

    @Test
    fun boundCameraConnectsItsAvChannelAndAnswersCommands() {
        val device = connectedCamera()
        assertTrue(device.iotcSessionId >= 0)
        assertTrue(device.getAvIndex(0) >= 0)

        val dittoConnector = device.dittoConnector
        dittoConnector.request(CommandRequest(ProtocolType.Nebula, "setRegion", mapOf("value" to "US"))).blockingGet()
        val answer = dittoConnector.request(CommandRequest(ProtocolType.Nebula, "getRegion", null as Map<String, Any?>?)).blockingGet()
        assertTrue(answer, answer.contains("\"US\""))
    }

    /** Talk turned off right after it started, before its audio sender began, ends that sender. */
    @Test
    fun talkTurnedOffRightAfterStartingStopsSending() {
        P2PStandInDevices.device(udid).settings["CameraCapability"] = """{"channels":[{"channelId":0,"speaker":{"presets":[""" +
            """{"name":"default","codec":"pcm","sampleRate":8000,"bitsPerSample":16,"channelCount":1}]}}]}"""
        val device = connectedCamera()
        fun senders() = Thread.getAllStackTraces().values.count { stack ->
            stack.any { it.className.startsWith("com.tutk.tutkDevice.useCase.SpeakUseCase") && "catchAndSendAudioData" in it.className + it.methodName }
        }
        val before = senders()
        device.speak.startSpeaking().blockingAwait()
        device.speak.stopSpeaking().blockingAwait()
        // The sender's stream is set up within this second; a stopped sender ends within one 100 ms poll.
        Thread.sleep(1_000)
        assertTrue("the audio sender kept running after talk was turned off", senders() <= before)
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
        lan.deInit()
    }
}
