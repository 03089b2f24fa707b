/*
 * Drives LoginPageViewModel against the rig's cloud. Each URL the web view is about to load is
 * either taken by the view model or left to the web view. The view model takes it when it is a
 * redirect carrying a code and the configured request state. A taken code ends either in
 * onLoginSuccess with the DM token stored, or in onLoginFailed with none stored.
 */
package com.tutk.hestia.main.login

import android.net.Uri
import com.tutk.hestia.FlavorConfig
import com.tutk.hestia.dao.DaoTutkToken
import com.tutk.hausetopia.android.AppRig
import com.tutk.hestia.main.ShellTestRig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The sign-in page hands the redirect's code to the cloud and keeps the tokens it gets back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LoginPageViewModelTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own rig, which tearDown
     * closes.
     */
    private val rig = ShellTestRig()

    @After
    fun tearDown() = rig.close()

    @Test
    fun redirectWithCodeSignsInAndStoresTheToken() {
        val viewModel = LoginPageViewModel(rig.app, rig.authUseCase)
        // The login URL's host is swapped for the rig's cloud's, so the sign-in page that answers
        // is the test cloud's.
        val login = Uri.parse(viewModel.getLoginUrl()).buildUpon().encodedAuthority(Uri.parse(rig.cloud.url()).encodedAuthority).build()
        val redirect = AppRig.signInRedirect(login.toString(), "ann")

        // True means the view model took the redirect rather than letting the web view load it.
        assertTrue(viewModel.shouldOverrideUrlLoading(AppRig.request(redirect)))
        assertEquals(Unit, rig.awaitValue(viewModel.onLoginSuccess))
        val stored = rig.database.tutkTokens().query(DaoTutkToken.Services.DM)!!.token!!
        assertEquals(rig.identity.token, stored.accessToken)
        assertEquals("ann", rig.auth.getAccountInfo().blockingGet().email)
    }

    @Test
    fun otherPagesAndForeignStatesStayInTheWebView() {
        val viewModel = LoginPageViewModel(rig.app, rig.authUseCase)
        assertFalse(viewModel.shouldOverrideUrlLoading(AppRig.request(Uri.parse(rig.cloud.url() + "/api/v1/auth/authorize"))))
        // Same redirect path with a code, but the state is not the configured one, so it is not
        // taken.
        assertFalse(viewModel.shouldOverrideUrlLoading(AppRig.request(Uri.parse("${rig.redirect}?code=c1&state=other"))))
    }

    @Test
    fun signInPageIsTheAuthorizePath() {
        val page = Uri.parse(LoginPageViewModel(rig.app, rig.authUseCase).getLoginUrl())
        assertEquals("/api/v1/auth/authorize", page.encodedPath)
    }

    @Test
    fun refusedCodeReportsFailure() {
        val viewModel = LoginPageViewModel(rig.app, rig.authUseCase)
        assertTrue(viewModel.shouldOverrideUrlLoading(AppRig.request(Uri.parse("${rig.redirect}?code=unknown&state=${FlavorConfig.tutkService.amService.requestState}"))))
        assertEquals(Unit, rig.awaitValue(viewModel.onLoginFailed))
        // A refused code leaves no DM token behind.
        assertEquals(null, rig.database.tutkTokens().query(DaoTutkToken.Services.DM))
    }
}
