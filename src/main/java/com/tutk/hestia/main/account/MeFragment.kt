/*
 * Shows the account page: each row of the binding opens another screen, and the developer row and
 * ad view are shown or hidden during setup. The version, account and developer screens are opened
 * through activity-result launchers held as fields, so their results come back here; the other
 * rows use plain startActivity and ignore any result. The debug-mode flag comes from MeViewModel,
 * which reads it from the database. It is read once at setup and read again when the version
 * screen returns OK.
 */
package com.tutk.hestia.main.account

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import com.tutk.hausetopia.android.BuildConfig
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.ActivityMeBinding
import com.tutk.hestia.ParameterCaches
import com.tutk.hestia.main.account.WebPageActivity.WebType
import com.tutk.hestia.main.account.user.AccountActivity
import com.tutk.hestia.main.account.version.VersionActivity
import com.tutk.hestia.main.debug.DeveloperOptionsActivity
import com.tutk.hestia.main.login.LoginPageActivity
import com.tutk.hestia.main.vsaas.plan.VsaasPurchasedPlanActivity
import com.tutk.hestia.main.vsaas.plan.VsaasSubscriptionActivity
import com.tutk.hestia.settings.HestiaConfigs
import com.tutk.tutkanalytics.annotation.TAPageViewed
import dagger.hilt.android.AndroidEntryPoint

@TAPageViewed(name = "Account Page")
@AndroidEntryPoint
class MeFragment : Hilt_MeFragment<ActivityMeBinding, MeViewModel>() {

    /**
     * Scoped to this fragment and created lazily on first access, so it outlives configuration
     * changes of the view.
     */
    override val viewModel: MeViewModel by viewModels()

    /**
     * Launchers are registered while fields initialise, before the fragment is created, as
     * registerForActivityResult requires.
     */
    private val startActivityForVersion =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // Debug mode is read again only on RESULT_OK; a cancel leaves the developer row as it
            // was.
            if (it.resultCode == Activity.RESULT_OK) {
                val isDebugMode = viewModel.isDebugMode()
                binding.layoutDeveloper.visibility = if (isDebugMode) View.VISIBLE else View.GONE
                // If baseLiveData is null, nothing is posted; postValue hands the value to
                // observers later on the main thread.
                baseLiveData?.isDebugModeEnabled?.postValue(isDebugMode)
            }
        }

    // The account screen returns 200 when the user has to log in again
    private val startActivityForLayoutAccount =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // Only RESULT_RE_LOGIN triggers login; RESULT_OK, cancel or any other code leaves
            // this screen as is.
            if (it.resultCode == HestiaConfigs.RESULT_RE_LOGIN) {
                toLogin()
            }
        }

    /**
     * Unlike the version callback, this posts true without reading the database and leaves
     * layoutDeveloper's visibility alone.
     */
    private val startActivityForLayoutDeveloper =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                baseLiveData?.isDebugModeEnabled?.postValue(true)
            }
        }

    private fun initViewClickListener() {
        // for account
        binding.layoutAccount.setOnClickListener {
            whenClickLayoutAccount()
        }
        // Cached valid contracts decide the target: any entry opens the purchased-plan screen with
        // 0 as its second argument, and an empty cache opens the subscription screen.
        binding.layoutPaymentplan.setOnClickListener {
            // for vsaas plan
            val intent = if (ParameterCaches.validVsaasContracts.isNotEmpty()) {
                VsaasPurchasedPlanActivity.getIntent(requireContext(), 0)
            } else {
                VsaasSubscriptionActivity.getIntent(requireContext())
            }
            startActivity(intent)
        }
        // for web page
        binding.layoutFaq.setOnClickListener {
            whenClickGotoWebPage(WebType.Faq)
        }
        binding.layoutTerms.setOnClickListener {
            whenClickGotoWebPage(WebType.Terms)
        }
        binding.layoutPrivacyPolicy.setOnClickListener {
            whenClickGotoWebPage(WebType.PrivacyPolicy)
        }
        binding.layoutOpenSourceLicense.setOnClickListener {
            whenClickGotoWebPage(WebType.OpenSourceLicense)
        }
        // for version
        binding.layoutVersion.setOnClickListener {
            whenClickLayoutVersion()
        }

        // for developers
        binding.layoutDeveloper.setOnClickListener {
            whenClickLayoutDeveloper()
        }
    }

    /**
     * Read once here; later changes reach this row only through the version launcher's callback.
     */
    private fun initDeveloperUiIfNeed() {
        binding.layoutDeveloper.visibility =
            if (viewModel.isDebugMode()) View.VISIBLE else View.GONE
    }

    private fun initAdViewUiIfNeed() {
        // A build-time flag, so the ad view's visibility is fixed for a given build.
        binding.adView.visibility = if (BuildConfig.USE_AD_MODE) View.VISIBLE else View.GONE
    }

    override fun initView() {
        initViewClickListener()
        initDeveloperUiIfNeed()
        initAdViewUiIfNeed()

        // Sets the shared action bar title and makes sure it is visible on this page.
        with(actionBar.tvTitle) {
            text = getString(R.string.account)
            visibility = View.VISIBLE
        }
    }

    private fun whenClickGotoWebPage(webType: WebType) {
        // Started without a launcher, so whatever the web page returns is ignored.
        startActivity(WebPageActivity.newIntent(requireContext(), webType))
    }

    private fun whenClickLayoutVersion() {
        val intent = Intent(activity, VersionActivity::class.java)
        startActivityForVersion.launch(intent)
    }

    private fun whenClickLayoutAccount() {
        val intent = Intent(activity, AccountActivity::class.java)
        startActivityForLayoutAccount.launch(intent)
    }


    private fun whenClickLayoutDeveloper() {
        val intent = Intent(activity, DeveloperOptionsActivity::class.java)
        startActivityForLayoutDeveloper.launch(intent)
    }

    /**
     * Started from the host activity, which is not finished here, so it stays on the back stack
     * under the login page.
     */
    private fun toLogin() {
        val intent = LoginPageActivity.newIntent(requireContext())
        requireActivity().startActivity(intent)
    }
    /**
     * Inflates the layout without a parent, giving the binding this fragment uses.
     */
    override val bindingInflater: (LayoutInflater) -> ActivityMeBinding
        = ActivityMeBinding::inflate
}
