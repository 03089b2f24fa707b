/*
 * Drives the app's shell from its launcher intent under Robolectric and follows each started
 * intent by hand. open() builds the next activity, keeps its controller in screens and, for an
 * intent that clears the task, ends the earlier screens first. signIn starts a new process, loads
 * the login page, hands it a sign-in redirect and follows started screens until MainActivity; the
 * tests then tap rows, tabs and dialog buttons and check the next started intent. Results from
 * finished screens are passed back to the main screen by hand with receiveResult, and after each
 * test every kept screen is paused, stopped and destroyed, newest first.
 */
package com.tutk.hestia.main.account

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarMenuView
import com.tutk.hausetopia.android.AppRig
import com.tutk.hausetopia.android.R
import com.tutk.hestia.ParameterCaches
import com.tutk.hestia.main.MainActivity
import com.tutk.hestia.main.account.user.AccountActivity
import com.tutk.hestia.main.account.user.ChangeAccountPasswordActivity
import com.tutk.hestia.main.account.user.DeleteAccountWebActivity
import com.tutk.hestia.main.account.version.VersionActivity
import com.tutk.hestia.main.deviceadding.AddDeviceActivity
import com.tutk.hestia.main.login.LoginPageActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * The shell's jobs from the start: sign in through the login page, the Me tab and the account
 * screens it opens, log out and sign in again, and deep links handed to the splash.
 */
@RunWith(RobolectricTestRunner::class)
class ShellJobsTest {

    companion object {
        @JvmField @ClassRule val cloud = AppRig.Cloud()
    }

    /**
     * A getter, so each use reads the application current at that moment.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every controller open() started, oldest first; closeAll ends them newest first and empties
     * the list.
     */
    private val screens = ArrayList<ActivityController<out Activity>>()

    /** The screens end as the system would end them, so the main tabs let go of their pages. */
    @After
    fun closeScreens() = closeAll()

    @Test
    fun logOutFromTheAccountPageThenSignInAgain() {
        val main = signIn("ann")
        val (account, accountIntent) = openAccountPage(main, "ann")
        assertTrue("account shown", AppRig.await { AppRig.texts(account).contains("ann") })

        // Finds the log-out row by its text, then confirms in the dialog.
        AppRig.viewWithText(account.window.decorView, app.getString(R.string.log_out))!!.performClick()
        tapDialogButton(app.getString(R.string.yes))
        assertTrue(AppRig.await { account.isFinishing })
        // The result is delivered by hand, with the intent main started and the result code the
        // account screen set.
        shadowOf(main).receiveResult(accountIntent, shadowOf(account).resultCode, null)

        // Main is expected to answer the result by starting the login page.
        val login = AppRig.nextStarted(5_000)
        assertEquals(LoginPageActivity::class.java.name, login?.component?.className)

        // The login page clears the task; the app, started again, finds nobody signed in.
        closeAll()
        // signIn asserts that the launch lands on the login page, so reaching MainActivity again
        // shows the earlier session was cleared.
        assertEquals(MainActivity::class.java, signIn("ann").javaClass)
    }

    @Test
    fun accountPagesWebPagesAndVersionOpenFromTheMeTab() {
        val main = signIn("bob")
        val (account, _) = openAccountPage(main, "bob")

        account.findViewById<View>(R.id.layout_change_password).performClick()
        val change = open(AppRig.nextStarted(2_000)!!)
        assertEquals(ChangeAccountPasswordActivity::class.java, change.javaClass)
        assertTrue(AppRig.texts(change).contains(app.getString(R.string.change_password)))
        // The change-password page loads a URL ending in the changePW query.
        assertTrue(webUrl(change).endsWith("?changePW"))

        account.findViewById<View>(R.id.layout_delete_account).performClick()
        // Deleting asks for confirmation before the page opens.
        tapDialogButton(app.getString(R.string.yes))
        val delete = open(AppRig.nextStarted(2_000)!!)
        assertEquals(DeleteAccountWebActivity::class.java, delete.javaClass)
        assertTrue(AppRig.texts(delete).contains(app.getString(R.string.delete_account)))
        // The account's email appears in the delete page's URL.
        assertTrue(webUrl(delete).endsWith("?delAcc&email=bob"))

        // Each Me-tab row must open a page whose text includes its title and whose WebView loads
        // exactly the URL from its url resource.
        for ((row, title, url) in listOf(
            Triple(R.id.layout_faq, R.string.faq, R.string.url_faq),
            Triple(R.id.layout_terms, R.string.terms_of_use, R.string.url_terms),
            Triple(R.id.layout_privacy_policy, R.string.privacy_policy, R.string.url_privacy_policy),
            Triple(R.id.layout_open_source_license, R.string.open_source_licenses, R.string.url_open_source_license),
        )) {
            main.findViewById<View>(row).performClick()
            val page = open(AppRig.nextStarted(2_000)!!)
            assertTrue(AppRig.texts(page).contains(app.getString(title)))
            assertEquals(app.getString(url), webUrl(page))
        }

        main.findViewById<View>(R.id.layout_version).performClick()
        val versionIntent = AppRig.nextStarted(2_000)!!
        val version = open(versionIntent)
        assertTrue(AppRig.texts(version).any { it.startsWith(app.getString(R.string.version_colon)) })
        val logo = version.findViewById<View>(R.id.image_logo)
        // The device list's worker sleeps on the clock the taps are timed with; three taps it pushes apart are tapped again.
        assertTrue(AppRig.await { repeat(3) { logo.performClick() }; AppRig.idle(); shadowOf(version).resultCode == Activity.RESULT_OK })
        // Main is told the version screen finished with RESULT_OK, which must make the developer
        // row visible.
        shadowOf(main).receiveResult(versionIntent, Activity.RESULT_OK, null)
        AppRig.idle()
        assertEquals("developer options shown", View.VISIBLE, main.findViewById<View>(R.id.layout_developer).visibility)
    }

    @Test
    fun deepLinksHandedToTheSplashReachTheMainTabs() {
        signIn("cid")
        // Ends the screens after signing in, so each link below arrives at a splash with no
        // screens open.
        closeAll()

        // The splash must forward the link to MainActivity as type 1 with the UDID, and finish
        // itself.
        val live = open(link("liveview?deviceUdid=UDID-LIVE"))
        val liveMain = AppRig.nextStarted(6_000)!!
        assertEquals(MainActivity::class.java.name, liveMain.component?.className)
        assertEquals(1, liveMain.getIntExtra("type", 0))
        assertEquals("UDID-LIVE", liveMain.getStringExtra("device_uid"))
        assertTrue(live.isFinishing)
        closeAll()

        open(link("add_device?deviceUdid=UDID-NEW&displayName=Door"))
        val addMain = AppRig.nextStarted(6_000)!!
        // An adding link becomes type 2; opening that main screen must then start
        // AddDeviceActivity within 15 seconds.
        assertEquals(2, addMain.getIntExtra("type", 0))
        open(addMain)
        assertEquals(AddDeviceActivity::class.java.name, AppRig.nextStarted(15_000)?.component?.className)
    }

    @Test
    fun aSignInRedirectTheCloudRefusesShowsTheAppsMessage() {
        // Follows the launcher intent to the first screen and finds its WebView.
        val login = launch()
        val webView = AppRig.find<WebView>(login.window.decorView)!!
        val page = Uri.parse(shadowOf(webView).lastLoadedUrl)
        // A redirect to the page's own redirect_uri carrying its own state, so the only thing the
        // cloud can refuse is the code "stale".
        val refused = Uri.parse(page.getQueryParameter("redirect_uri")).buildUpon()
            .appendQueryParameter("code", "stale").appendQueryParameter("state", page.getQueryParameter("state")).build()
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, AppRig.request(refused))

        assertTrue(AppRig.await { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog()!!
        assertTrue(AppRig.texts(dialog.window!!.decorView).contains(app.getString(R.string.dialog_something_wrong_check_network_and_try_again)))
        // No screen may start within a second of the refusal.
        assertNull(AppRig.nextStarted(1_000))
    }

    /**
     * The notification permission the main screen asks for, refused for good (the system shows no prompt and refuses at
     * once): the app shows its dialog, which opens the app's settings page.
     */
    @Test
    fun aPermissionRefusedForGoodOffersTheAppsSettings() {
        val main = signIn("dee")
        // The main screen must have asked for POST_NOTIFICATIONS alone.
        val request = shadowOf(main).lastRequestedPermission!!
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // Lets the app react to the denial on the main looper before the dialog is checked.
        AppRig.idle()

        val message = app.getString(R.string.dialog_access_permission, app.getString(R.string.permission_notification))
        // The latest dialog must be showing and contain the permission message formatted with the
        // notification permission's name.
        assertTrue(ShadowDialog.getLatestDialog()?.let { it.isShowing && message in AppRig.texts(it.window!!.decorView) } == true)
        tapDialogButton(app.getString(R.string.settings))
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, AppRig.nextStarted(2_000)?.action)
    }

    /** The link as the system hands it to the screen whose filter matches it. */
    private fun link(path: String): Intent {
        // The path is appended after a fixed scheme and host.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("com.tutk.hausetopia.android://com.tutk.kalayapp/$path"))
        // Resolves the intent as the system would; null means no manifest filter takes it, which
        // fails the assertion below.
        val target = app.packageManager.resolveActivity(intent, 0)
        assertNotNull("no screen takes the link", target)
        return intent.setClassName(app, target!!.activityInfo.name)
    }

    /** The Me tab, then its account row once the main tabs have loaded the account. */
    private fun openAccountPage(main: Activity, name: String): Pair<Activity, Intent> {
        // Waits until the cached account info carries the name as its email.
        assertTrue(AppRig.await { ParameterCaches.accountInfo?.email == name })
        tapTab(main, R.id.action_about)
        main.findViewById<View>(R.id.layout_account).performClick()
        val intent = AppRig.nextStarted(2_000)!!
        val account = open(intent)
        assertEquals(AccountActivity::class.java, account.javaClass)
        return account to intent
    }

    private fun tapTab(main: Activity, item: Int) {
        // Taps the item's view in the bottom bar as a user would, so the bar's own listener runs.
        val tabs = AppRig.find<BottomNavigationView>(main.window.decorView)!!
        (tabs.menuView as NavigationBarMenuView).findItemView(item)!!.performClick()
        // Then waits until the Me page's account row is in the view tree.
        assertTrue(AppRig.await { main.findViewById<View>(R.id.layout_account) != null })
    }

    private fun tapDialogButton(label: String) {
        // Always acts on the most recent dialog, then idles so its click handler runs.
        val dialog = ShadowDialog.getLatestDialog()!!
        AppRig.viewWithText(dialog.window!!.decorView, label)!!.performClick()
        AppRig.idle()
    }

    private fun webUrl(page: Activity) = shadowOf(AppRig.find<WebView>(page.window.decorView)!!).lastLoadedUrl!!

    /**
     * Opens the package's launcher intent and follows the screens it starts.
     */
    private fun launch(): Activity = follow(open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!))

    /** As [AppRig.signIn], with the screens kept so that they can be ended. */
    private fun signIn(account: String): Activity {
        // A new process first; the next lines assert that the launch lands on the login page.
        AppRig.newProcess()
        val login = launch()
        assertEquals(LoginPageActivity::class.java, login.javaClass)
        val webView = AppRig.find<WebView>(login.window.decorView)!!
        val redirect = AppRig.signInRedirect(shadowOf(webView).lastLoadedUrl!!, account)
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, AppRig.request(redirect))
        // Allows up to 15 seconds for each next screen while sign-in completes.
        val main = follow(login, 15_000)
        assertEquals(MainActivity::class.java, main.javaClass)
        return main
    }

    /**
     * Keeps opening each started intent of this package until none arrives in time or one names
     * another package; the wait drops to two seconds once the current screen is finishing.
     */
    private fun follow(from: Activity, millis: Long = 6_000): Activity {
        var screen = from
        while (true) {
            val next = AppRig.nextStarted(if (screen.isFinishing) 2_000 else millis) ?: return screen
            // An intent for another package ends the walk; it has been taken from the queue but is
            // not opened.
            if (next.component?.packageName != screen.packageName) return screen
            screen = open(next)
        }
    }

    /** Starts the screen; one that clears the task ends the screens before it. */
    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity {
        // FLAG_ACTIVITY_CLEAR_TASK is reproduced by ending the kept screens before the new one
        // starts.
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) closeAll()
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() takes the activity through create, start and resume before it is kept.
        val controller = Robolectric.buildActivity(type, intent).setup()
        screens.add(controller)
        return controller.get()
    }

    private fun closeAll() {
        for (screen in screens.reversed()) {
            // Each step runs in its own runCatching, so a screen that throws at one step does not
            // stop its other steps or the other screens from being ended.
            runCatching { screen.pause() }
            runCatching { screen.stop() }
            runCatching { screen.destroy() }
        }
        screens.clear()
    }
}
