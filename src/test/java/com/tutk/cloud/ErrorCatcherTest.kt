/*
 * Tests ErrorCatcher.parsing. Known exceptions and status codes must map to shared
 * BaseErrorException instances, and other throwables must come back unchanged. Any other HTTP
 * status must give an error whose type and message come from the response body.
 */
package com.tutk.cloud

import com.tutk.cloud.http.BaseErrorException
import com.tutk.cloud.http.ErrorCatcher
import com.tutk.cloud.model.ErrorUtils
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/** The mapping of network and HTTP failures to the SDK's errors. */
class ErrorCatcherTest {

    /**
     * Builds a Retrofit HttpException with the given status and a JSON body from Response.error.
     */
    private fun http(code: Int, body: String = "{}") =
        HttpException(Response.error<Any>(code, body.toResponseBody()))

    @Test
    fun statusCodesMapToTheirErrorsWith406BeforeTheTimeoutRange() {
        assertSame(BaseErrorException.InternetError, ErrorCatcher.parsing(UnknownHostException()))
        assertSame(BaseErrorException.ServerTimeoutError, ErrorCatcher.parsing(SocketTimeoutException()))
        // 406 must give ServerNotAcceptable, while 404 and 503 give ServerTimeoutError, so 406 has
        // to be matched before that range.
        assertSame(BaseErrorException.ServerNotAcceptable, ErrorCatcher.parsing(http(406)))
        assertSame(BaseErrorException.ServerTimeoutError, ErrorCatcher.parsing(http(404)))
        assertSame(BaseErrorException.ServerTimeoutError, ErrorCatcher.parsing(http(503)))
        assertSame(BaseErrorException.ServerError, ErrorCatcher.parsing(http(500)))
        assertSame(BaseErrorException.TokenError, ErrorCatcher.parsing(http(401)))
        val other = IllegalStateException()
        // assertSame requires the very same throwable back, not a wrapper.
        assertSame(other, ErrorCatcher.parsing(other))
    }

    @Test
    fun otherStatusesTakeCodeAndReasonFromTheBody() {
        // The nested error.code number comes back as its string, "-3008".
        val nested = ErrorCatcher.parsing(http(400, """{"error":{"code":-3008,"reason":"exists"}}""")) as BaseErrorException
        assertEquals("-3008", nested.errorType)
        assertEquals("exists", nested.errorMsg)
        val flat = ErrorCatcher.parsing(http(403, """{"err_code":"E12"}""")) as BaseErrorException
        assertEquals("E12", flat.errorType)
        // A body with only a flat err_code has no numeric code, so parseHttpExceptionCode gives
        // -1.
        assertEquals(-1, ErrorCatcher.parseHttpExceptionCode("""{"err_code":"E12"}"""))
        // assertEquals passes only if ErrorUtils compares equal by code and reason.
        assertEquals(ErrorUtils(-3012, "not found"), ErrorUtils.parseError("""{"error":{"code":-3012,"reason":"not found"}}"""))
    }
}
