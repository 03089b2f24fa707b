/*
 * Checks that logout clears the signed-in session, the stored DM token and device rows, and keeps
 * the debug-mode flag. Each test first signs in by exchanging the code from the rig's sign-in
 * redirect for a DM token, so logout has a session to clear.
 */
package com.tutk.hestia.main.account.user

import com.tutk.ditto.model.UDID
import com.tutk.hausetopia.android.AppRig
import com.tutk.hestia.dao.DaoDeviceInfo
import com.tutk.hestia.dao.DaoTutkToken
import com.tutk.hestia.main.ShellTestRig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

/** Logging out forgets the account's session and devices, but keeps the developer options. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AccountViewModelTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own rig, which tearDown
     * closes.
     */
    private val rig = ShellTestRig()

    @After
    fun tearDown() = rig.close()

    @Test
    fun logoutClearsTheStoresAndAsksForLoginAgain() {
        // blockingGet makes the session exist before logout runs.
        rig.authUseCase.getDmToken(rig.signInRedirect("ann").getQueryParameter("code")!!).blockingGet()
        rig.database.deviceInfo().insert(DaoDeviceInfo(UDID("U1")))
        // Set here so the last assertion can show that logout leaves it in place.
        rig.database.setDebugMode(rig.app, true)

        val viewModel = AccountViewModel(rig.app, rig.database, rig.authUseCase)
        viewModel.logout()

        assertEquals(true, rig.awaitValue(viewModel.onReLogin))
        assertNull(rig.database.tutkTokens().query(DaoTutkToken.Services.DM))
        assertNull(rig.database.deviceInfo().query(UDID("U1")))
        assertTrue(rig.identity.token.isNullOrEmpty())
        assertTrue(rig.database.isDebugMode(rig.app))
    }

    /** Logging out asked from a worker thread, which has no looper of its own, ends and forgets the session. */
    @Test
    fun logoutAskedFromAWorkerThreadEnds() {
        rig.authUseCase.getDmToken(rig.signInRedirect("ann").getQueryParameter("code")!!).blockingGet()
        val done = AtomicBoolean()
        // A daemon thread cannot keep the JVM alive if logout hangs, and the AtomicBoolean passes
        // completion back to the test thread.
        thread(isDaemon = true) { rig.authUseCase.logout(null).subscribe { done.set(true) } }

        assertTrue(AppRig.await { done.get() })
        assertTrue(rig.identity.token.isNullOrEmpty())
    }
}
