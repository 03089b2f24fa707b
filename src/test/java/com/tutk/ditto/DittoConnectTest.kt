/*
 * Drives the device SDK end to end against the devices of P2PStandInDevices. setUp resets those
 * devices and builds Ditto with one protocol factory, and connectedClient binds, then connects a
 * connector for one UDID for the command tests to reuse. Other tests call the device-side command
 * handlers directly on threads of their own, with RxJava's computation scheduler swapped for a
 * TestScheduler so that a command timeout can be driven without waiting. The remaining tests check
 * what protocols report they support, and that an unmappable tunnel port, an offline device or a
 * licence key each fail with a negative error code.
 */
package com.tutk.ditto

import android.app.Application
import com.tutk.IOTC.IOTCAPIs
import com.tutk.IOTC.P2PStandInDevices
import com.tutk.ditto.api.iotc.NebulaCommand
import com.tutk.ditto.api.iotc.ioctr.NebulaCommandHandleFn
import com.tutk.ditto.api.iotc.response.CommandResponse
import com.tutk.ditto.api.iotc.response.CommonCommandResponse
import com.tutk.ditto.core.Ditto
import com.tutk.ditto.core.DittoError
import com.tutk.ditto.core.NebulaAbortFlag
import com.tutk.ditto.core.deviceProtocol.DeviceIotcProtocol
import com.tutk.ditto.core.deviceProtocol.DeviceProtocol
import com.tutk.ditto.core.deviceProtocol.DeviceProtocolType
import com.tutk.ditto.core.deviceProtocol.DeviceSoundable
import com.tutk.ditto.core.deviceProtocol.TKDeviceProtocolWrapper
import com.tutk.ditto.core.getSDK4Factory
import com.tutk.ditto.core.protocol.ProtocolType
import com.tutk.ditto.core.tkclient.ConnectInfo
import com.tutk.ditto.core.tkclient.Connector
import com.tutk.ditto.core.tkclient.ConnectorFactorySingle
import com.tutk.ditto.core.tkDevice.DeviceConnectInfo
import com.tutk.ditto.fortest.GlobalToolDummy
import com.tutk.ditto.sdkimpl.AvJsonCtrlRequestFn
import com.tutk.ditto.sdkimpl.GlobalToolImpl
import com.tutk.ditto.sdkimpl.ProtocolFactory4Impl
import com.tutk.ditto.sdkimpl.TKDeviceIotc
import com.tutk.ditto.sdkimpl.TKIotcRental
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * The device SDK as the app drives it: Ditto built with its client factories, a client connected
 * by UDID through Nebula and IOTC, a command sent and its typed answer read.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DittoConnectTest {
    /**
     * The same UDID is used by every test, including the one that marks it offline.
     */
    private val udid = "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA1"

    @Before
    fun setUp() {
        // The reset runs before each test, so the offline flag set by offlineDeviceFailsTheConnect
        // does not reach later tests.
        P2PStandInDevices.reset()
        // With GlobalToolDummy this key is accepted; licenceKeyIsRefused shows GlobalToolImpl
        // refusing a key.
        Ditto.Builder("no-key", GlobalToolDummy()).build {
            // Only the factory read by getSDK4Factory is registered.
            listOf(ConnectorFactorySingle(ProtocolFactory4Impl()))
        }
    }

    private fun connectedClient(): Connector {
        val connector = Ditto.getSDK4Factory().newInstance(ConnectInfo(udid, ProtocolType.Nebula_AV))
        runBlocking {
            // Binding gives the client the device's credential, which the connect needs.
            connector.bind {
                setAbortFlag(NebulaAbortFlag())
                setExecutionSequence(ProtocolType.Nebula)
            }.first()
            // Nebula runs first, then IOTC, in the order given; first() suspends until the flow's
            // first value.
            connector.connect {
                setProtocol4UserVerification("token", "realm")
                setAbortFlag(NebulaAbortFlag())
                setExecutionSequence(ProtocolType.Nebula, ProtocolType.IOTC)
            }.first()
        }
        return connector
    }

    @Test
    fun connectsByUdidThroughNebulaAndIotc() {
        val connector = connectedClient()
        // A nonzero Nebula context and a non-negative IOTC value show that both steps of the
        // connect ran.
        assertTrue(connector.nebulaCtx != 0L)
        assertTrue(connector.iOTCConnectInfo >= 0)
    }

    @Test
    fun commandAnswerIsReadAsItsType() {
        val connector = connectedClient()
        runBlocking {
            // setWifi is sent first so that the getWifi answer carries the ssid "home".
            connector.request<CommandResponse>(NebulaCommand.setWifi("home", "secret")).first()
            val answer = connector.request<CommonCommandResponse>(
                com.tutk.ditto.api.iotc.request.CommandRequest(ProtocolType.Nebula, "getWifi", null as Map<String, Any?>?)
            ).first()
            assertEquals(200, answer.statusCode)
            assertEquals("home", answer.safelyGetString("ssid"))
        }
    }

    @Test
    fun deviceCommandAnsweredWithinItsCallbackReturnsAtOnce() {
        lateinit var handler: NebulaCommandHandleFn
        // A lateinit self-reference lets the callback call setResponse on the same handler that
        // invoked it.
        handler = NebulaCommandHandleFn { _, _ -> handler.setResponse(CommandResponse(200, "ok")) }
        // A one-element array serves as the out parameter the handler writes its answer into.
        val answer = arrayOf("")
        var code = 0
        // A daemon thread, so a handler that never returns does not keep the test JVM running.
        val device = thread(isDaemon = true) { code = handler.command_handler(0, "client", "getWifi", "{}", answer) }
        device.join(5000)
        // If the thread is still alive after five seconds, the handler blocked instead of
        // returning the answer it already had.
        assertFalse(device.isAlive)
        assertEquals(200, code)
        assertEquals("ok", answer[0])
    }

    /** Runs one device command on a thread, then moves the clock on by the command timeout. */
    private fun deviceCommand(clock: TestScheduler, ask: (Array<String>) -> Int, asked: Semaphore): Pair<Int, String> {
        val answer = arrayOf("")
        var code = 0
        val device = thread(isDaemon = true) { code = ask(answer) }
        // Waits until the callback has run, so the clock only moves once the handler is already
        // waiting for an answer.
        assertTrue(asked.tryAcquire(5, TimeUnit.SECONDS))
        // The join below fails if ten seconds of the test clock are not enough for the command
        // timeout.
        clock.advanceTimeBy(10, TimeUnit.SECONDS)
        device.join(5000)
        assertFalse("the device command must time out", device.isAlive)
        return code to answer[0]
    }

    @Test
    fun unansweredDeviceCommandTimesOutWithoutAnEarlierAnswer() {
        val clock = TestScheduler()
        // Timers on the computation scheduler now run on the test clock; the finally block
        // restores the scheduler.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        try {
            val asked = Semaphore(0)
            var answer = true
            lateinit var nebula: NebulaCommandHandleFn
            nebula = NebulaCommandHandleFn { _, _ ->
                if (answer) nebula.setResponse(CommandResponse(200, "ok"))
                asked.release()
            }
            lateinit var av: AvJsonCtrlRequestFn
            av = AvJsonCtrlRequestFn { _, _, _ ->
                if (answer) av.setResponse(CommandResponse(200, "ok"))
                asked.release()
            }
            // Both handler kinds are driven the same way, each writing into the array passed in.
            val askNebula = { out: Array<String> -> nebula.command_handler(0, "client", "getWifi", "{}", out) }
            val askAv = { out: Array<String> -> av.json_request(0, "getWifi", "{}", out) }
            assertEquals(200 to "ok", deviceCommand(clock, askNebula, asked))
            assertEquals(200 to "ok", deviceCommand(clock, askAv, asked))
            answer = false
            // With no answer given, both handlers return 400 and an empty string, so the earlier
            // 200 "ok" is not reused.
            assertEquals(400 to "", deviceCommand(clock, askNebula, asked))
            assertEquals(400 to "", deviceCommand(clock, askAv, asked))
        } finally {
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun protocolsReportOnlyTheTypesAndAbilitiesTheyHold() {
        val rental = TKIotcRental()
        // TKIotcRental reports IOTC but not AV.
        assertTrue(rental.isSupportingType(ProtocolType.IOTC))
        assertFalse(rental.isSupportingType(ProtocolType.AV))
        val ble = Ditto.getSDK4Factory().newInstance(ConnectInfo(udid, ProtocolType.NebulaBLE))
        assertFalse(ble.isSupportingJsonCommandable())
        // A wrapper holding only the IOTC protocol reports only the IOTC attribute.
        val iotcOnly = TKDeviceProtocolWrapper(
            linkedMapOf<DeviceProtocolType, DeviceProtocol>(DeviceProtocolType.IOTC to TKDeviceIotc()),
            DeviceProtocolType.IOTC
        )
        assertTrue(iotcOnly.isSupportingAttribute(DeviceIotcProtocol::class))
        assertFalse(iotcOnly.isSupportingAttribute(DeviceSoundable::class))
        // A new DeviceConnectInfo has no last session id.
        assertNull(DeviceConnectInfo(udid).sdkLastSessionId)
    }

    @Test
    fun tunnelPortThatCannotBeMappedFailsTheReconnect() {
        val connector = Ditto.getSDK4Factory().newInstance(ConnectInfo(udid, ProtocolType.Nebula_IOTC_Tunnel))
        runBlocking {
            connector.bind {
                setAbortFlag(NebulaAbortFlag())
                setExecutionSequence(ProtocolType.Nebula)
            }.first()
            connector.connect {
                setProtocol4UserVerification("token", "realm")
                setAbortFlag(NebulaAbortFlag())
                // The first connect maps remote port 80.
                setDoOnServerRemotePort(80)
            }.first()
            // The device drops the session; the tunnel still counts itself attached.
            IOTCAPIs.IOTC_Session_Close(connector.iOTCConnectInfo)
            try {
                connector.reconnect {
                    setExecutionSequence(ProtocolType.Tunnel)
                    setDoOnServerRemotePort(554)
                }.first()
                // Reaching this line means the reconnect went through.
                fail("a port that cannot be mapped must fail the reconnect")
            } catch (e: DittoError.SDK) {
                assertTrue(e.errorCode < 0)
            }
        }
    }

    @Test
    fun offlineDeviceFailsTheConnect() {
        P2PStandInDevices.setOnline(udid, false)
        try {
            connectedClient()
            fail("an offline device must not connect")
        } catch (e: DittoError) {
            assertTrue(e.errorCode < 0)
        }
    }

    @Test
    fun licenceKeyIsRefused() {
        try {
            // GlobalToolImpl is used here, unlike the GlobalToolDummy in setUp, with an empty
            // factory list.
            Ditto.Builder("any-key", GlobalToolImpl()).build { emptyList() }
            fail("the licence call must refuse the key")
        } catch (e: DittoError.SDK) {
            assertTrue(e.errorCode < 0)
        }
    }
}
