/*
 * Checks the IdentityStore that ServerConfiguration's factory hands out. After setup registers a
 * device management service, the store keeps the token, refresh token and account id. removeToken
 * empties only the token, and clear also empties the account id. When setup registers only a push
 * notification service, the factory gives no IdentityStore at all.
 */
package com.tutk.cloud

import com.tutk.cloud.http.ServerConfiguration
import com.tutk.service.IdentityStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class IdentityStoreTest {
    @Test
    fun storeFromTheFactoryKeepsAndClearsTokens() {
        ServerConfiguration.setup(RuntimeEnvironment.getApplication()) {
            it.addDeviceManagementService("http://localhost", "client1")
        }
        // Both !! fail the test with a NullPointerException if setup registered nothing that
        // provides the store.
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
    fun withoutDeviceManagementThereIsNoCloudStore() {
        ServerConfiguration.setup(RuntimeEnvironment.getApplication()) {
            it.addKalayPushNotificationService("http://localhost")
        }
        assertNull(ServerConfiguration.getFactory()!!.getService(IdentityStore::class))
    }
}
