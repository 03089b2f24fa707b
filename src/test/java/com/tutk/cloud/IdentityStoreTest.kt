package com.tutk.cloud

import com.tutk.cloud.http.BaseErrorException
import com.tutk.cloud.http.ServerConfiguration
import com.tutk.fake.FakeAuthService
import com.tutk.fake.FakeDeviceService
import com.tutk.fake.FakeIdentityStoreService
import com.tutk.fake.FakeShareService
import com.tutk.fake.FakeTrackingService
import com.tutk.fake.FakeUserStateService
import com.tutk.cloud.dm.push.model.CheckInParameter
import com.tutk.cloud.dm.tracking.model.TrackingParameter
import com.tutk.service.IdentityStore
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class IdentityStoreTest {
    private fun Completable.error(): Throwable? = materialize<Any>().blockingGet().error
    private fun Single<*>.error() = ignoreElement().error()

    @Test
    fun storeFromTheFactoryKeepsAndClearsTokens() {
        ServerConfiguration.setup(RuntimeEnvironment.getApplication()) {
            it.addDeviceManagementService("http://localhost", "client1")
        }
        val store = ServerConfiguration.getFactory()!!.getService(IdentityStore::class)!!
        store.saveToken("t1", "r1")
        store.saveAccountId("a1")
        assertEquals(listOf("t1", "r1", "a1"), listOf(store.token, store.refreshToken, store.accountId))
        store.removeToken()
        assertEquals("", store.token)
        assertEquals("a1", store.accountId)
        store.clear()
        assertEquals("", store.accountId)
    }

    @Test
    fun withoutDeviceManagementThereIsNoCloudStoreSoTheAppFallsBackToFakes() {
        ServerConfiguration.setup(RuntimeEnvironment.getApplication()) {
            it.addKalayPushNotificationService("http://localhost")
        }
        assertNull(ServerConfiguration.getFactory()!!.getService(IdentityStore::class))
        val fake = BaseErrorException.fakeServiceError
        assertSame(fake, FakeAuthService().getToken("c").error())
        assertSame(fake, FakeDeviceService().getDevices().error())
        assertSame(fake, FakeShareService().querySharing().error())
        assertSame(fake, FakeUserStateService().checkIn(CheckInParameter()).error())
        assertSame(fake, FakeTrackingService().logEvent(TrackingParameter("a", "wifi", emptyList())).error())
        assertSame(fake, runCatching { FakeIdentityStoreService().token }.exceptionOrNull())
    }
}
