/*
 * Runs the account-deletion confirmation screen, where the user enters a verification code to
 * confirm deleting their account. onCreate builds the views, subscribes to the view model's
 * LiveData events and then asks the view model to send a code. The confirm button passes the
 * trimmed code to deleteAccount. View model events then drive the resend countdown, the wrong-code
 * hint and a retry dialog for failures. On success, a dialog clears data and opens the login
 * screen.
 */
package com.tutk.hestia.main.account.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.ActivityDeleteAccountBinding
import com.tutk.hestia.main.login.LoginPageActivity
import com.tutk.hestia.utils.DialogUnit
import com.tutk.hestia.utils.externelFunctions.hideKeyboard
import com.tutk.hestia.widget.tk.setOnSlowClickListener
import com.tutk.hestia.widget.tk.toVisible
import com.tutk.tutkanalytics.annotation.TAPageViewed
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
@TAPageViewed(name = "Delete Account Page")
class DeleteAccountActivity : Hilt_DeleteAccountActivity<ActivityDeleteAccountBinding, DeleteAccountViewModel>() {

    override val viewModel by viewModels<DeleteAccountViewModel>()

    override val bindingInflater: (LayoutInflater) -> ActivityDeleteAccountBinding
            = ActivityDeleteAccountBinding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        bindData()
        // This runs on every onCreate, so a recreated activity asks for another code. The
        // observers from bindData are already attached by the time it is called.
        viewModel.sendVerificationCode()
    }

    private fun initView() {
        initActionBar()
        binding.tvEmail.text = viewModel.email
        binding.editVerificationCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Confirm is enabled only while the field has at least one character. A field of
                // only spaces still enables it, and it then sends an empty string after the trim.
                binding.btnConfirm.isEnabled = s?.isNotEmpty() == true
            }
        })
        binding.btnConfirm.setOnClickListener {
            val verificationCode = binding.editVerificationCode.text.toString()
            viewModel.deleteAccount(verificationCode.trim())
           hideKeyboard(this)
        }
        binding.btnResend.setOnClickListener {
            viewModel.sendVerificationCode()
           hideKeyboard(this)
        }

    }

    private fun initActionBar() {
        binding.customActionBar.tvTitle.toVisible()
        binding.customActionBar.tvTitle.text = getString(R.string.title_code_verification)
        binding.customActionBar.btnLeft.background = ContextCompat.getDrawable(this, R.drawable.btn_back1_n)
        binding.customActionBar.btnLeft.toVisible()
        binding.customActionBar.btnLeft.setOnSlowClickListener {
            onBackPressed()
        }
    }

    /**
     * The retry button repeats whichever request failed. For DeleteAccount it reads the field when
     * the button is tapped, so edits made after the failure are sent. Exit closes the screen.
     */
    private fun showFailedDialog(type: DeleteAccountViewModel.FailedType) {
        val exceptionMessage = getString(R.string.dialog_something_wrong_try_again)
        val exitBtnText = getString(R.string.dialog_exit)
        val tryAgainBtnText = getString(R.string.dialog_try_again)
        DialogUnit.create2ButtonsDialog(
            context = this,
            title = null,
            content = exceptionMessage,
            leftButtonLabel = exitBtnText,
            rightButtonLabel = tryAgainBtnText,
            whenClickedLeftButton = { finish() },
            whenClickedRightButton = {
                when (type) {
                    DeleteAccountViewModel.FailedType.SendVerification -> {
                        viewModel.sendVerificationCode()
                    }
                    DeleteAccountViewModel.FailedType.DeleteAccount -> {
                        val verificationCode = binding.editVerificationCode.text.toString()
                        viewModel.deleteAccount(verificationCode.trim())
                    }
                }

            }).show()
    }

    private fun bindData() {
        bindLoadingDialogEvent(viewModel.onLoadEvent)
        // A false value means the code was rejected and shows the inline hint. Errors that need a
        // retry arrive on onFailed instead.
        viewModel.onDeleteAccountSuccessful.observe(this, ::toggleAfterDeleteAccountUI)
        viewModel.onStartCountDown.observe(this) { isCounting ->
            if (isCounting) startCountDownUI()
            else stopCountDownUI()
        }
        viewModel.onCountDownTick.observe(this, ::updateResendCountDownText)
        // Navigates to login whenever the view model reports its data cleared, separately from the
        // success dialog's own navigation.
        viewModel.onDataCleared.observe(this) { gotoLogin() }
        viewModel.onFailed.observe(this, ::showFailedDialog)
    }

    private fun toggleAfterDeleteAccountUI(isSuccess: Boolean) {
        if (isSuccess) {
            deleteAccountSuccess()
        } else {
            deleteAccountFailed()
        }
    }

    private fun deleteAccountSuccess() {
        resetView()
        showDeleteAccountSuccessDialog()
    }

    /**
     * Leaves the resend button in its current state. Only the hint and the countdown text change.
     */
    private fun deleteAccountFailed() {
        // set verification code error
        binding.tvVerificationCodeError.visibility = View.VISIBLE

        // set empty resend count down text
        binding.tvResend.text = ""
    }

    private fun showDeleteAccountSuccessDialog() {
        val title = getString(R.string.text_delete_account_success)
        val dialog = DialogUnit.createOkDialog(this, title) {
            // clearData is called before login is opened. This activity is not finished here.
            viewModel.clearData()
            gotoLogin()
        }
        dialog.show()
    }

    private fun gotoLogin() {
        startActivity(LoginPageActivity.newIntent(this))
    }

    private fun startCountDownUI() {
        // Both countdown states share resetView, which clears the countdown text, hides the error
        // and restores the field background. They differ only in whether resend is enabled.
        resetView()
        enableResendButton(false)
    }

    private fun stopCountDownUI() {
        resetView()
        enableResendButton(true)
    }

    private fun resetView() {
        // Zero takes the blank-text branch of updateResendCountDownText.
        updateResendCountDownText(0)
        binding.tvVerificationCodeError.visibility = View.GONE
        binding.editVerificationCode.background =
            ContextCompat.getDrawable(this, R.drawable.bg_verification_code)
    }

    private fun enableResendButton(isEnable: Boolean) {
        binding.btnResend.isEnabled = isEnable
        // The card colour follows the enabled state: primary when tappable, the light disabled
        // colour while counting down.
        binding.btnResend.setCardBackgroundColor(
            getColor(
                if (isEnable) {
                    R.color.color_primary
                } else {
                    R.color.color_disable_light
                }
            )
        )
    }

    /**
     * Each tick formats the remaining count into text_resend_time. For example, 30 is passed as
     * the string "30". Zero or a negative value blanks the label.
     */
    private fun updateResendCountDownText(countDown: Long) {
        if (countDown > 0) {
            binding.tvResend.text = String.format(
                getString(R.string.text_resend_time),
                countDown.toString()
            )
        } else {
            // empty
            binding.tvResend.text = ""
        }

    }

    companion object {
        /**
         * The intent carries no extras, because the email shown comes from the view model.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, DeleteAccountActivity::class.java)
        }
    }
}
