/*
 * Shows the signed-in account's email and nickname and offers password change, account deletion
 * and logout. onCreate wires the buttons, subscribes to three view-model streams and then asks the
 * view model for the account info. The info stream fills the two text fields. The load stream
 * shows or hides the loading dialog. A true value on the re-login stream closes the screen with
 * result code 200. Deletion and logout each go through a confirmation dialog first; only a
 * positive answer opens the deletion page or calls logout.
 */
package com.tutk.hestia.main.account.user

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.tutk.hausetopia.android.BuildConfig
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.ActivityAccountBinding
import com.tutk.hestia.utils.DialogUnit
import com.tutk.hestia.widget.tk.toVisible
import com.tutk.tutkanalytics.annotation.TAPageViewed
import dagger.hilt.android.AndroidEntryPoint

@TAPageViewed(name = "Account Info Page")
@AndroidEntryPoint
class AccountActivity : Hilt_AccountActivity<ActivityAccountBinding, AccountViewModel>() {

    override val bindingInflater: (LayoutInflater) -> ActivityAccountBinding = { ActivityAccountBinding.inflate(it) }
    override val viewModel by viewModels<AccountViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        bindData()
        // Observers are registered in bindData before this request starts, so the returned info
        // and the loading state are both handled here.
        viewModel.getAccountInfo()
    }

    private fun initView() {
        initActionBar()
        binding.layoutChangePassword.setOnClickListener {
            val intent = Intent(this, ChangeAccountPasswordActivity::class.java)
            startActivity(intent)
        }
        binding.layoutDeleteAccount.setOnClickListener {
            showDeleteDialog()
        }
        binding.tvLogout.setOnClickListener {
            showLogoutDialog()
        }
        // The ad view is shown only in builds where USE_AD_MODE is true.
        binding.adView.isVisible = BuildConfig.USE_AD_MODE
    }

    private fun initActionBar() {
        val actionBar = binding.customActionBar
        actionBar.tvTitle.toVisible()
        actionBar.tvTitle.text = getString(R.string.account)
        actionBar.btnLeft.toVisible()
        actionBar.btnLeft.background = ContextCompat.getDrawable(this, R.drawable.btn_back1_n)
        actionBar.btnLeft.setOnClickListener {
            finish()
        }
    }

    private fun bindData() {
        viewModel.accountInfo.observe(this) {
            displayNameAndEmail(it)
        }

        viewModel.onReLogin.observe(this) {
            if (it) {
                // The caller receives result code 200 through setResult before this activity
                // finishes.
                leaveView(200)
            }
        }

        // True shows the loading dialog and false dismisses it, so each start event needs a
        // matching false to clear it.
        viewModel.onLoadEvent.observe(this) {
            if (it) {
                loadingDialog.show()
            } else {
                loadingDialog.dismiss()
            }
        }
    }

    /**
     * The pair is read as email first and nickname second.
     */
    private fun displayNameAndEmail(emailName: Pair<String,String>) {
        binding.tvEmail.text = emailName.first
        binding.tvNickname.text = emailName.second
    }

    private fun leaveView(resultCode: Int) {
        setResult(resultCode)
        finish()
    }

    private fun gotoDeleteAccount() {
        startActivity(DeleteAccountWebActivity.newIntent(this))
    }

    private fun showDeleteDialog() {
        // Cancel has no action; confirming opens the delete-account web page.
        DialogUnit.createDeleteAccountDialog(context = this, whenClickedCancelButton = null) {
            gotoDeleteAccount()
        }.show()
    }

    private fun showLogoutDialog() {
        // Only the confirm button acts, by calling viewModel.logout.
        DialogUnit.createNoYesDialog(this, getString(R.string.tips_log_out), null) {
            viewModel.logout()
        }.show()
    }
}
