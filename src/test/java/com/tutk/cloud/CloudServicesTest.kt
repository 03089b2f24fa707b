/*
 * Drives the cloud SDK's services end to end against a cloud server started fresh for each test.
 * setUp registers authentication, device management and push services on that server's URL through
 * ServerConfiguration, then takes the factory that every service getter reads. A test signs an
 * account in through signInCode, which fetches and posts the sign-in form itself and takes the
 * code out of the redirect; signIn then exchanges that code for tokens. Later calls act as the
 * last account signed in, so switching accounts is another signIn, and results are read back
 * through the services or from the server's push area.
 */
package com.tutk.cloud

import com.tutk.cloud.dm.auth.model.UpdateAccountInfoParameter
import com.tutk.cloud.dm.device.model.AddDeviceParameter
import com.tutk.cloud.dm.device.model.UpdateDeviceParameter
import com.tutk.cloud.dm.group.model.AddGroupParameter
import com.tutk.cloud.dm.push.model.CheckInParameter
import com.tutk.cloud.dm.push.model.CheckOutParameter
import com.tutk.cloud.dm.share.model.AddShareParameter
import com.tutk.cloud.dm.share.model.CreateShareParameter
import com.tutk.cloud.dm.share.model.Device
import com.tutk.cloud.dm.tracking.model.EventItem
import com.tutk.cloud.dm.tracking.model.Result
import com.tutk.cloud.dm.tracking.model.TrackingParameter
import com.tutk.cloud.http.BaseErrorException
import com.tutk.cloud.http.ServerConfiguration
import com.tutk.cloud.push.model.DeviceModel
import com.tutk.cloud.push.model.PushParameter
import com.tutk.service.AuthService
import com.tutk.service.DeviceService
import com.tutk.service.GroupService
import com.tutk.service.IdentityStore
import com.tutk.service.PushService
import com.tutk.service.ShareService
import com.tutk.service.TrackingService
import com.tutk.service.UserStateService
import io.reactivex.rxjava3.core.Completable
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.cloud.CloudStandIn
import standin.cloud.PushArea

/** The cloud SDK's services against the cloud stand-in, set up through ServerConfiguration as the app does. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CloudServicesTest {
    /**
     * Registered as the service's redirect in setUp and matched against the Location header in
     * signInCode, so both places must use the same value.
     */
    private val redirect = "com.tutk.hausetopia.android://signin"
    /**
     * A new server for each test, stopped in tearDown, so accounts and devices never carry over
     * between tests.
     */
    private lateinit var cloud: CloudStandIn
    private lateinit var factory: CloudFactoryImpl
    /**
     * These are getters rather than stored values, so they re-read factory on each use and follow
     * the new factory assigned in
     * authorizationServerSignInKeepsTheAccountAndServesDevicesUnderItsApiType.
     */
    private val auth get() = factory.getService(AuthService::class)!!
    private val store get() = factory.getService(IdentityStore::class)!!
    private val devices get() = factory.getService(DeviceService::class)!!

    @Before
    fun setUp() {
        // Started before setup, because every service registration below needs cloud.url().
        cloud = CloudStandIn.start()
        ServerConfiguration.setup(RuntimeEnvironment.getApplication()) {
            it.addAuthenticationManagementService("default", cloud.url(), "app", "", redirect)
            it.addDeviceManagementService(cloud.url(), "app")
            it.addKalayPushNotificationService(cloud.url())
        }
        // Read only after setup has run; the !! fails the test if setup produced no factory.
        factory = ServerConfiguration.getFactory()!!
    }

    @After
    fun tearDown() = cloud.stop()

    /** The sign-in form as the app's web view submits it; gives the redirect's code (or null when the form comes back). */
    private fun signInCode(account: String, password: String): String? {
        // Converted to an OkHttp HttpUrl so that the client_id, redirect_uri and state query
        // parameters can be read back below.
        val login = ServerConfiguration.getLoginPath().buildUpon().appendQueryParameter("redirect_uri", redirect).build().toString().toHttpUrl()
        // Redirects are not followed, so the sign-in answer's Location header stays readable
        // instead of OkHttp trying to load the app-scheme redirect.
        val http = OkHttpClient.Builder().followRedirects(false).build()
        val page = http.newCall(Request.Builder().url(login).build()).execute().body!!.string()
        // The GET must return the form with a password field before anything is posted.
        assertTrue(page.contains("name=\"password\""))
        val form = FormBody.Builder().add("account", account).add("password", password)
        // Copies the login URL's own parameters into the post; the !! fails the test if
        // getLoginPath left any of the three out.
        listOf("client_id", "redirect_uri", "state").forEach { form.add(it, login.queryParameter(it)!!) }
        val answer = http.newCall(Request.Builder().url(login).post(form.build()).build()).execute()
        // With no Location header the server answered with the form again, meaning it refused the
        // credentials, so the result is null.
        val location = answer.header("Location") ?: return null
        assertTrue(location.startsWith("$redirect?"))
        // substringAfter takes everything after "state=", so this matches only when state is the
        // last parameter of the redirect.
        assertEquals(login.queryParameter("state"), location.substringAfter("state="))
        // For example, "...signin?code=abc&state=xyz" gives "abc".
        return location.substringAfter("code=").substringBefore('&')
    }

    /**
     * The password is "pw-" plus the account name ("ann" signs in with "pw-ann"); the !! fails the
     * test if the form refuses it.
     */
    private fun signIn(account: String) = auth.getToken(signInCode(account, "pw-$account")!!).blockingGet()

    /**
     * materialize turns the outcome into a Notification, so an error can be read as a value
     * instead of being thrown; the result is null on success.
     */
    private fun Completable.error(): Throwable? = materialize<Any>().blockingGet().error

    @Test
    fun signInBindsTokensToTheAccountAndRefreshReplacesThem() {
        // An empty password is refused even before the account has ever signed in.
        assertEquals(null, signInCode("ann", ""))
        signIn("ann")
        assertEquals("ann", auth.getAccountInfo().blockingGet().email)
        assertEquals(null, signInCode("ann", "wrong"))

        // The token is taken before the refresh so the assertion below can show that the refresh
        // replaced it.
        val before = store.token
        val refreshed = auth.refreshToken().blockingGet()
        assertNotEquals(before, store.token)
        // The refresh token in the refresh answer is the one the store now holds.
        assertEquals(refreshed.refreshToken, store.refreshToken)
        assertEquals("ann", auth.getAccountInfo().blockingGet().email)
    }

    /** Each sign-in request sends a state of its own, so a redirect answers only the request that sent it. */
    @Test
    fun eachSignInRequestSendsAStateOfItsOwn() {
        // Two calls to getLoginPath must differ in state, so each call builds a new one.
        assertNotEquals(ServerConfiguration.getLoginPath().getQueryParameter("state"), ServerConfiguration.getLoginPath().getQueryParameter("state"))
    }

    @Test
    fun authorizationServerSignInKeepsTheAccountAndServesDevicesUnderItsApiType() {
        // The setup is redone with an authorization service added and no push service, and the
        // factory is read again below.
        ServerConfiguration.setup(RuntimeEnvironment.getApplication()) {
            it.addAuthenticationManagementService("default", cloud.url(), "app", "", redirect)
            it.addAuthenticationAuthorizationService("default", cloud.url(), "app", "secret")
            it.addDeviceManagementService(cloud.url(), "app")
        }
        factory = ServerConfiguration.getFactory()!!
        signIn("ann")
        assertEquals("ann", auth.getAccountInfo().blockingGet().email)
        auth.updateAccountInfo(UpdateAccountInfoParameter("Ann B")).blockingAwait()
        assertEquals("Ann B", auth.getAccountInfo().blockingGet().userName)
        devices.addDevice(AddDeviceParameter(udid = "U1")).blockingGet()
        assertEquals("U1", devices.getDevices().blockingGet().devices.single().udid)
    }

    @Test
    fun addedDeviceIsListedForItsAccountOnlyAndCanBeRenamedAndRemoved() {
        signIn("ann")
        // The dmToken from the add answer is kept so the listing can be checked against it.
        val token = devices.addDevice(AddDeviceParameter(udid = "U1", displayName = "Door", credential = "c1")).blockingGet().data.dmToken
        devices.updateDevice(UpdateDeviceParameter(displayName = "Front door"), "U1").blockingAwait()
        val listed = devices.getDevices().blockingGet().devices.single()
        assertEquals(listOf("U1", "Front door", token), listOf(listed.udid, listed.displayName, listed.dmToken))

        // As bob, ann's device is not listed, and adding the same UDID fails with
        // DeviceAlreadyError, so a UDID is bound to one account at a time.
        signIn("bob")
        assertEquals(emptyList<Any>(), devices.getDevices().blockingGet().devices)
        // ignoreElement turns the Single into a Completable so the error helper applies; the cast
        // fails the test if the error is of another type.
        val taken = devices.addDevice(AddDeviceParameter(udid = "U1")).ignoreElement().error() as BaseErrorException
        assertEquals(BaseErrorException.DeviceAlreadyError.errorType, taken.errorType)

        signIn("ann")
        devices.removeDevice("U1").blockingAwait()
        assertEquals(emptyList<Any>(), devices.getDevices().blockingGet().devices)
    }

    @Test
    fun sharedDeviceReachesTheOtherAccountOnceAccepted() {
        // bob signs in once before ann shares, so the share names an account that has already
        // signed in.
        signIn("bob")
        signIn("ann")
        devices.addDevice(AddDeviceParameter(udid = "U1", credential = "c1")).blockingGet()
        val share = factory.getService(ShareService::class)!!
        // The credential must be c1, matching the one given when the device was added.
        share.createSharing(CreateShareParameter("bob", Device("U1", "c1"))).blockingAwait()

        signIn("bob")
        val message = share.querySharing().blockingGet().info.single()
        assertEquals("ann", message.otherSide)
        // The share is accepted under the pk of the message bob received.
        share.acceptSharing(AddShareParameter(message.pk, "U1", "c1")).blockingAwait()
        assertEquals("U1", devices.getDevices().blockingGet().devices.single().udid)
        // Rejecting after acceptance takes the device off bob's list again.
        share.rejectSharing(message.pk, "U1").blockingAwait()
        assertEquals(emptyList<Any>(), devices.getDevices().blockingGet().devices)
    }

    @Test
    fun groupKeepsItsNameAndDevices() {
        signIn("ann")
        val groups = factory.getService(GroupService::class)!!
        groups.addGroup(AddGroupParameter("Hall", mutableListOf("U1"))).blockingAwait()
        val pk = groups.getGroups().blockingGet().single().pk
        groups.updateGroupName(pk, "Porch").blockingAwait()
        groups.addDevices(pk, listOf("U2", "U3")).blockingAwait()
        // Traced: [U1] plus [U2, U3] gives [U1, U2, U3], and removing U1 and U3 leaves [U2].
        groups.removeDevices(pk, listOf("U1", "U3")).blockingAwait()
        val group = groups.getGroups().blockingGet().single()
        assertEquals("Porch" to listOf("U2"), group.groupName to group.devices)
        groups.removeGroup(pk).blockingAwait()
        assertEquals(0, groups.getGroups().blockingGet().size)
    }

    @Test
    fun checkInTrackingAndPushRegistrationReachTheServer() {
        signIn("ann")
        // The push area shows what the server received, independently of the SDK's own answers.
        val push = cloud.area(PushArea::class.java)
        val userState = factory.getService(UserStateService::class)!!
        userState.checkIn(CheckInParameter("app", "fid1", "fcm1", "android")).blockingAwait()
        assertEquals("fcm1", push.checkIns("ann").single().get("pushToken").asString)
        userState.checkOut(CheckOutParameter("app", "fid1")).blockingAwait()
        // Checking out with the same fid as the check-in removes that check-in.
        assertEquals(0, push.checkIns("ann").size)

        factory.getService(TrackingService::class)!!
            .logEvent(TrackingParameter("app", "wifi", listOf(EventItem("login", 1L, Result(0, "ok"))))).blockingAwait()
        assertEquals("login", push.trackedEvents().single().getAsJsonArray("events")[0].asJsonObject.get("type").asString)

        val kpns = factory.getService(PushService::class)!!
        kpns.registerClient(PushParameter(token = "fcm1", appid = "app", uuid = "phone1", os = "android")).blockingAwait()
        kpns.mapping(PushParameter(appid = "app", uuid = "phone1", udid = "U1", alias = "Door")).blockingAwait()
        // The sync lists only U2, and the mappings checked below hold only U2, so U1 from the
        // earlier mapping call is gone after the sync.
        kpns.syncMapping(PushParameter(appid = "app", uuid = "phone1", devices = listOf(DeviceModel("U2", "0", "Hall")))).blockingAwait()
        assertEquals("fcm1", push.client("phone1")!!["token"])
        assertEquals(mapOf("U2" to "Hall"), push.mappings("phone1"))
    }
}
