/*
 * Feeds device answers as JSON strings to ParsingTool.jsonResponse, naming the response class and,
 * for list and complex answers, the element or content class. Each test checks what the decoded
 * response gives back, and malformed text must surface as DittoError.JsonParsing.
 */
package com.tutk.ditto.api.iotc

import com.tutk.ditto.api.iotc.response.CommonCommandResponse
import com.tutk.ditto.api.iotc.response.ComplexCommandResponse
import com.tutk.ditto.api.iotc.response.ListCommandResponse
import com.tutk.ditto.api.iotc.response.StorageInfo
import com.tutk.ditto.api.iotc.response.WifiAPInfo
import com.tutk.ditto.core.DittoError
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Device answers decoded into the response type the request asked for.
 */
class CommandResponseParsingTest {

    @Test
    fun listAnswerIsReadFromItsListKey() {
        val answer = """{"statusCode":200,"statusMsg":"OK","content":{"list":[{"ssid":"home","signal":80,"status":1},{"ssid":"office","signal":40}]}}"""
        val resp = ParsingTool.jsonResponse(ListCommandResponse::class, WifiAPInfo::class, answer, 0)
        // The second entry has no status key, so it decodes with status 0.
        assertEquals(listOf(WifiAPInfo("home", 80, 1), WifiAPInfo("office", 40, 0)), resp.getList())
    }

    @Test
    fun complexAnswerIsDecodedIntoItsContentType() {
        val answer = """{"statusCode":200,"statusMsg":"OK","value":{"freeSize":10,"totalSize":32}}"""
        // The complex answer carries its body under value, not content.
        val resp = ParsingTool.jsonResponse(ComplexCommandResponse::class, StorageInfo::class, answer, 0)
        assertEquals(StorageInfo(10, 32), resp.content)
    }

    @Test
    fun commonAnswerReadsMissingOrMistypedKeysAsDefaults() {
        val answer = """{"statusCode":200,"statusMsg":"OK","content":{"value":"on","level":3}}"""
        val resp = ParsingTool.jsonResponse(CommonCommandResponse::class, answer, 0)
        assertEquals("on", resp.safelyGetString("value"))
        assertEquals(3, resp.safelyGetInt("level"))
        // value holds a string, so reading it as an int gives 0 instead of throwing.
        assertEquals(0, resp.safelyGetInt("value"))
        // A missing key reads as an empty string.
        assertEquals("", resp.safelyGetString("missing"))
    }

    @Test(expected = DittoError.JsonParsing::class)
    fun answerThatIsNoJsonIsAParsingError() {
        ParsingTool.jsonResponse(CommonCommandResponse::class, "not json", 0)
    }
}
