/*
 * Checks which screen the splash view model picks from the stored session token. With no token it
 * picks login, with a fresh DM token it picks the main screen, and with a three-hour-old token
 * that cannot be refreshed it picks login and removes the token. Each test builds the view model
 * on the shared rig, calls startChecking, then waits for the class posted to onNextPage. The rig
 * is closed after every test.
 */
package com.tutk.hestia.main.splash

import com.tutk.cloud.model.TokenResponse
import com.tutk.hestia.dao.DaoTutkToken
import com.tutk.hestia.main.MainActivity
import com.tutk.hestia.main.ShellTestRig
import com.tutk.hestia.main.login.LoginPageActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Where the splash sends the user, from what the app has stored about the session. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SplashViewModelTest {
    private val rig = ShellTestRig()

    @After
    fun tearDown() = rig.close()

    /**
     * A new view model is built on each call, and the wait starts only after startChecking has
     * run.
     */
    private fun nextPage() = SplashViewModel(rig.app, rig.authUseCase, rig.database)
        .run { startChecking(); rig.awaitValue(onNextPage) }

    /**
     * The token's age comes only from createTime; no test here checks the access or refresh
     * strings.
     */
    private fun storeDmToken(createTime: Long) = rig.database.tutkTokens()
        .insert(DaoTutkToken(DaoTutkToken.Services.DM, TokenResponse("at", "rt"), createTime))

    @Test
    fun noSignedInUserGoesToLogin() {
        assertEquals(LoginPageActivity::class.java, nextPage())
    }

    @Test
    fun liveTokenGoesToMain() {
        storeDmToken(System.currentTimeMillis())
        // A creation time of now makes the token live, so the splash needs no refresh.
        assertEquals(MainActivity::class.java, nextPage())
    }

    @Test
    fun expiredTokenThatCannotBeRefreshedLogsOutAndGoesToLogin() {
        // Three hours old, and the cloud knows no session to refresh.
        storeDmToken(System.currentTimeMillis() - 3 * 3600_000L)
        assertEquals(LoginPageActivity::class.java, nextPage())
        // Going to login is not enough: the DM token row must also be gone from the database.
        assertNull(rig.database.tutkTokens().query(DaoTutkToken.Services.DM))
    }
}
