package com.tutk.hestia.nebula

import com.tutk.hestia.nebula.protocol.functoins.NebulaCheckFirmwareUpgradeStatus
import com.tutk.hestia.nebula.protocol.functoins.NebulaCheckFirmwareUpgradeStatus.Status
import com.tutk.hestia.nebula.protocol.functoins.NebulaUpgradeFirmware
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The device-side firmware upgrade the settings page runs: the upgrade command it sends, and the
 * upgrade states it reads back while polling.
 */
class FirmwareUpgradeCommandTest {

    @Test
    fun upgradeCommandCarriesTheFirmwareUrlAndAutoFlag() {
        // The request is parsed back as JSON so the check does not depend on key order or spacing
        // in the sent string.
        val sent = Json.parseToJsonElement(NebulaUpgradeFirmware.getRequestData("http://fw.invalid/1.1.0.bin", true).toString()).jsonObject

        assertEquals("upgradeFirmware", sent["func"]!!.jsonPrimitive.content)
        val args = sent["args"]!!.jsonObject
        assertEquals("http://fw.invalid/1.1.0.bin", args["url"]!!.jsonPrimitive.content)
        assertTrue(args["auto"]!!.jsonPrimitive.boolean)
    }

    @Test
    fun statusRepliesMapToUpgradeStates() {
        // Each reply is parsed on its own, so one status cannot affect the next.
        fun statusOf(reply: String) = NebulaCheckFirmwareUpgradeStatus.response(reply).content!!.getStatus()

        assertEquals(Status.Downloading, statusOf("""{"content":{"status":1,"progressBar":40}}"""))
        assertEquals(Status.UpgradeFailed, statusOf("""{"content":{"status":2}}"""))
        assertEquals(Status.Downloaded, statusOf("""{"content":{"status":3}}"""))
        // A code the app does not know counts as no upgrade in progress rather than an error.
        assertEquals(Status.NotInProgress, statusOf("""{"content":{"status":7}}"""))
        // progressBar comes from the same reply as the Downloading status, and 40 passes through
        // unchanged.
        assertEquals(40, NebulaCheckFirmwareUpgradeStatus.response("""{"content":{"status":1,"progressBar":40}}""").content!!.progressBar)
    }
}
