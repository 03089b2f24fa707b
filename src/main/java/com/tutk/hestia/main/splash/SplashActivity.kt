/*
 * Runs the splash screen: it shows a staging tag when the view model reports the staging service,
 * starts the view model's check, and routes to the main or login page based on the page class the
 * view model posts. A failed check shows a one-button dialog whose button restarts the same check,
 * so the check can repeat any number of times. When the main page is chosen, a bundle built from a
 * matching ACTION_VIEW deep link, or else the launch intent's own extras, is copied onto the main
 * intent, and the splash then finishes.
 */
package com.tutk.hestia.main.splash

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.ActivitySplashBinding
import com.tutk.hestia.main.MainActivity
import com.tutk.hestia.main.login.LoginPageActivity
import com.tutk.hestia.utils.DialogUnit
import com.tutk.tutkanalytics.annotation.TAPageViewed
import dagger.hilt.android.AndroidEntryPoint

/**
 * There is several jobs to do
 * 1. Get the settings
 * 2. Check if it need to be refreshed with new token or force login.
 *
 * After all of the jobs are done, go to the next page; if the checking failed, offer to try again.
 */
@TAPageViewed(name = "Splash Page")
@AndroidEntryPoint
class SplashActivity : Hilt_SplashActivity<ActivitySplashBinding, SplashViewModel>() {


    /**
     * The viewModels lazy delegate gives a view model scoped to this activity, so it and its
     * running check survive configuration changes; the getter only hands it to the base class.
     */
    private val viewModelLazy = viewModels<SplashViewModel>()
    override val viewModel: SplashViewModel
        get() = viewModelLazy.value

    override val bindingInflater: (LayoutInflater) -> ActivitySplashBinding
        get() = ActivitySplashBinding::inflate

    private fun setStagingTagIfNeed() {
        if (viewModel.isUsingStagingService) {
            binding.tagStaging.visibility = View.VISIBLE
        }
    }

    private fun initView() {
        setStagingTagIfNeed()
    }

    /**
     * Views are set up and observers registered before startChecking runs, so the result posted
     * from the background thread reaches the observers set up here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initView()
        checkMobileFlags()
        bindData()
        viewModel.startChecking()
    }

    private fun checkMobileFlags() {
        intent.flags
    }

    private fun bindData() {
        // Only MainActivity leads to the main page; a LoginPageActivity result or any other class,
        // including null, opens the login page.
        viewModel.onNextPage.observe(this) { p: Class<out Activity?>? ->
            if (p == MainActivity::class.java) gotoMain()
            else if (p == LoginPageActivity::class.java) gotoLogin()
            else gotoLogin()
        }

        // Each failure posts a new value and so shows another dialog; pressing its button reruns
        // the whole check from the start.
        viewModel.onCheckingFailed.observe(this) {
            showFailedDialog { viewModel.startChecking() }
        }
    }

    private fun showFailedDialog(onTryAgain: () -> Unit) {
        val dialog = DialogUnit.createSingleButtonDialog(
                this,
                null,
                getString(R.string.dialog_something_wrong_check_network_and_try_again),
                getString(R.string.dialog_try_again),
                onTryAgain
        )
        dialog.show()
    }

    private fun gotoLogin() {
        // The splash is not finished here, unlike in gotoMain.
        startActivity(LoginPageActivity.newIntent(this))
    }

    private fun gotoMain() {
        val mainIntent = MainActivity.newIntent(applicationContext)

        // Handling the deep link from uri.
        val launchIntentExtras = extractInfoFromLaunchIntent()
        // With no launch extras and no matching deep link this is null, and the main intent is
        // sent without extras.
        launchIntentExtras?.let {
            mainIntent.putExtras(it)
        }

        startLaunchActivity(mainIntent) { finish() }
    }

    /**
     * Zero animation ids make the switch happen with no transition; finishAction runs right after
     * startActivity, so with finish() the splash closes once the next page has been started.
     */
    private fun startLaunchActivity(intent: Intent, finishAction: (() -> Unit)? = null) {
        startActivity(intent)
        overridePendingTransition(0, 0)
        finishAction?.invoke()
    }


    /**
     * Returns, in order of checks, a fresh bundle for a live view link, a fresh bundle for an
     * add-device link, or else the launch intent's own extras, which may be null. Both link cases
     * need ACTION_VIEW, non-null data and the expected host, compared ignoring case; a path that
     * holds both words takes the live view branch.
     */
    private fun extractInfoFromLaunchIntent(): Bundle? {
        var extras: Bundle? = intent.extras

        // Extract the payload from the launch intent.
        val action = intent.action

        if (Intent.ACTION_VIEW == action) {
            val data = intent.data
            val intentString = intent.dataString
            val scheme = intent.scheme

            if (data != null) {
                val host = data.host
                val path = data.path

                // Deep link to live view page
                if ("com.tutk.kalayapp".equals(host, ignoreCase = true) && path!!.contains("liveview")) {
                    // Only the live view case returns at once; a query without deviceUdid stores a
                    // null device_uid, and type 1 marks this bundle.
                    val sharedDeviceUID = data.getQueryParameter("deviceUdid")

                    val deepLinkExtra = Bundle()
                    deepLinkExtra.putString("device_uid", sharedDeviceUID)
                    deepLinkExtra.putInt("type", 1)

                    return deepLinkExtra
                }

                // Deep link add device page
                if ("com.tutk.kalayapp".equals(host, ignoreCase = true) && path!!.contains("add_device")) {
                    val deviceUdid = data.getQueryParameter("deviceUdid")
                    val fwVer = data.getQueryParameter("fwVer")
                    val deviceName = data.getQueryParameter("displayName")
                    val credential = data.getQueryParameter("credential")

                    val addDeviceLinkExtra = Bundle()
                    addDeviceLinkExtra.putInt("type", 2)
                    addDeviceLinkExtra.putString("udid", deviceUdid)
                    addDeviceLinkExtra.putString("fwVer", fwVer)
                    addDeviceLinkExtra.putString("displayName", deviceName)
                    addDeviceLinkExtra.putString("credential", credential)
                    // The add-device bundle, marked with type 2, replaces rather than merges with
                    // the launch extras; any missing query parameter is stored as a null value.
                    extras = addDeviceLinkExtra
                }
            }
        }

        return extras
    }

    companion object {
        private const val TAG = "SplashActivity"
        /**
         * Builds a plain explicit intent for this screen, with no extras or flags.
         */
        fun newIntent(context: Context): Intent{
            return Intent(context,SplashActivity::class.java)
        }
    }
}
