package com.tutk.hestia.`object`

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The device's QR payload with its short keys, as the older adding screen reads it. */
class AddQRCodeParseTest {
    @Test
    fun shortKeysFillTheFieldsAndMissingKeysStayNull() {
        // Gson fills the named fields from the short keys; a key missing from the payload leaves
        // its field null, as bluetoothName shows.
        val qr = Gson().fromJson(
            """{"u":"ABCDEFGHJKLMNPRSTUVW","c":"123456","p":["ble","ap"],"w":"Cam-AP","wp":"12345678"}""",
            AddQRCodeParse::class.java
        )
        assertEquals("ABCDEFGHJKLMNPRSTUVW", qr.uuid)
        assertEquals("123456", qr.pinCode)
        assertEquals(listOf("ble", "ap"), qr.protocol)
        assertEquals("Cam-AP", qr.apModeSSid)
        assertEquals("12345678", qr.apModePassword)
        assertNull(qr.bluetoothName)
    }
}
