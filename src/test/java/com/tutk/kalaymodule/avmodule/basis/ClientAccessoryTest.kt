package com.tutk.kalaymodule.avmodule.basis

import android.os.Bundle
import android.os.Looper
import android.os.Message
import com.tutk.IOTC.Camera
import com.tutk.kalaymodule.avmodule.accessory.IPCamera
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The AV module's reading of a camera's IO-control replies, handed in as the camera's receive handler hands them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ClientAccessoryTest {
    /** The older device list's accessory of a device (not connected: the older camera stack connects nothing here). */
    private class Accessory(udid: String) : IPCamera(RuntimeEnvironment.getApplication(), udid, "", 0, "", "", 0, "", "", null) {
        /**
         * Hands the reply to the camera's own IO-control handler in a Bundle with the keys that
         * handler reads, so the parsing is the app's own.
         */
        fun reply(ioType: Int, data: ByteArray) = mCamera.Handler_onIOCtrlRecv(Looper.getMainLooper())
            .handleMessage(Message().apply { setData(Bundle().apply { putInt("channel", 0); putInt("ioType", ioType); putByteArray("data", data) }) })
    }

    /**
     * Little-endian 32-bit value: int32(2) is 02 00 00 00.
     */
    private fun int32(v: Int) = byteArrayOf(v.toByte(), (v shr 8).toByte(), (v shr 16).toByte(), (v shr 24).toByte())
    /**
     * One 8-byte stream entry whose first byte is its index.
     */
    private fun stream(index: Int) = byteArrayOf(index.toByte(), 0, 0, 0, 0, 0, 0, 0)

    private fun channelsAfter(accessory: Accessory, expectedSize: Int): List<Int> {
        val until = System.currentTimeMillis() + 5000
        // The channel list may be filled after reply returns, so this polls for up to 5 s for the
        // expected size.
        while (accessory.channelsList.size != expectedSize && System.currentTimeMillis() < until) Thread.sleep(20)
        return accessory.channelsList
    }

    @Test
    fun theStreamListTakesTheEntriesItsCountAndPayloadHoldAndAShortReplyKeepsTheChannels() {
        // An exception thrown on another thread does not fail the test by itself; collecting them
        // lets the final assertion prove none was thrown.
        val crashes = java.util.concurrent.CopyOnWriteArrayList<Throwable>()
        val before = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            val accessory = Accessory("OLDUDID000000000003C")
            // Count 2 with three entries in the payload: only the first two are taken.
            accessory.reply(809, int32(2) + stream(0) + stream(1) + stream(2))
            assertEquals(listOf(0, 1), channelsAfter(accessory, 2))
            // A count of 5 but three 8-byte entries: channels 0, 1 and 2, read without running past the payload.
            accessory.reply(809, int32(5) + stream(0) + stream(1) + stream(2))
            assertEquals(listOf(0, 1, 2), channelsAfter(accessory, 3))
            // A reply too short to hold the count changes nothing.
            accessory.reply(809, byteArrayOf(1, 0))
            // There is no change to wait for, so a fixed pause gives a wrong update time to appear
            // before the check.
            Thread.sleep(200)
            assertEquals(listOf(0, 1, 2), accessory.channelsList)
            assertEquals(emptyList<Throwable>(), crashes)
        } finally {
            // Restores the earlier handler even when an assertion fails, so other tests are not
            // affected.
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
    }
}
