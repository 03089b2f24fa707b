/*
 * Scripts MockWebServer answers, taken in queue order, so that a service call with the stored
 * token gets 401, a refresh_token request follows, and the call is retried with what the refresh
 * returned. setUp points authentication and device management at the server. It also stores token
 * old with refresh token rt0 before each test, so every first request carries old.
 */
package com.tutk.cloud

import com.tutk.cloud.http.BaseErrorException
import com.tutk.cloud.http.ServerConfiguration
import com.tutk.service.AuthService
import com.tutk.service.DeviceService
import com.tutk.service.IdentityStore
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A 401 from the device server refreshes the token once and retries; a refused refresh ends the call. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TokenRefreshTest {
    /**
     * JUnit makes a new instance for each test, so each test starts with its own server, an empty
     * queue and a request count of zero.
     */
    private val server = MockWebServer()
    private lateinit var store: IdentityStore
    private lateinit var devices: DeviceService

    @Before
    fun setUp() {
        server.start()
        // The base URL has no trailing slash; requests are asserted on paths beginning with
        // /hestia.
        val url = server.url("/").toString().trimEnd('/')
        ServerConfiguration.setup(RuntimeEnvironment.getApplication()) {
            it.addAuthenticationManagementService("realm1", url, "client1", "secret1", "app://signed-in")
            it.addDeviceManagementService(url, "client1", "secret1")
        }
        val factory = ServerConfiguration.getFactory()!!
        store = factory.getService(IdentityStore::class)!!
        devices = factory.getService(DeviceService::class)!!
        store.saveToken("old", "rt0")
    }

    @After
    fun tearDown() = server.shutdown()

    private fun json(body: String, code: Int = 200) = MockResponse().setResponseCode(code).setBody(body)

    @Test
    fun expiredTokenIsRefreshedWithTheStoredRefreshTokenAndTheCallRetried() {
        // Queue order is answer order: 401 to the device list, tokens to the refresh, then the
        // list for the retry.
        server.enqueue(json("{}", 401))
        server.enqueue(json("""{"access_token":"new","refresh_token":"rt1"}"""))
        server.enqueue(json("""{"data":[{"udid":"U1","displayName":"Door"}]}"""))

        assertEquals("U1", devices.getDevices().blockingGet().devices.single().udid)

        val first = server.takeRequest()
        assertEquals("/hestia/api/v2/dm/devices", first.path)
        assertEquals("Bearer old", first.getHeader("authorization"))
        val refresh = server.takeRequest()
        assertEquals("/hestia/api/v2/auth/refresh_token", refresh.path)
        assertEquals("Basic Y2xpZW50MTpzZWNyZXQx", refresh.getHeader("authorization"))
        // The refresh posts the refresh token stored in setUp, not one it received.
        assertEquals("grant_type=refresh_token&refresh_token=rt0", refresh.body.readUtf8())
        assertEquals("Bearer new", server.takeRequest().getHeader("authorization"))
        // Both returned tokens replace the stored pair.
        assertEquals("new", store.token)
        assertEquals("rt1", store.refreshToken)
    }

    @Test
    fun accountInfoIsRetriedWithTheRefreshedToken() {
        val auth = ServerConfiguration.getFactory()!!.getService(AuthService::class)!!
        server.enqueue(json("{}", 401))
        server.enqueue(json("""{"access_token":"new","refresh_token":"rt1"}"""))
        server.enqueue(json("""{"email":"tia@example.com"}"""))

        assertEquals("tia@example.com", auth.getAccountInfo().blockingGet().email)
        assertEquals("Bearer old", server.takeRequest().getHeader("authorization"))
        assertEquals("/hestia/api/v2/auth/refresh_token", server.takeRequest().path)
        assertEquals("Bearer new", server.takeRequest().getHeader("authorization"))
    }

    @Test
    fun refusedRefreshGivesRefreshTokenErrorAndDoesNotBlockTheNextRefresh() {
        server.enqueue(json("{}", 401))
        server.enqueue(json("{}", 401))
        // materialize turns the failure into a notification, so blockingGet returns the error
        // instead of throwing it.
        val error = devices.getDevices().ignoreElement().materialize<Any>().blockingGet().error
        // assertSame: the error must be the RefreshTokenError object itself.
        assertSame(BaseErrorException.RefreshTokenError, error)
        // A refused refresh leaves the stored token as it was.
        assertEquals("old", store.token)

        server.enqueue(json("{}", 401))
        server.enqueue(json("""{"access_token":"new","refresh_token":"rt1"}"""))
        server.enqueue(json("""{"data":[]}"""))
        devices.getDevices().blockingGet()
        // Two requests come from the refused round and three from this one. The second round
        // refreshed again, so the refused refresh left nothing blocking it.
        assertEquals(5, server.requestCount)
    }
}
