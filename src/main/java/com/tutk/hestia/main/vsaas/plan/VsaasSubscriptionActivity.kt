/*
 * Shows the subscription plan screen with a single buy button for the basic plan and connects it
 * to VsaasSubscriptionViewModel. onCreate subscribes to the view model's LiveData first, then
 * builds the views, then calls initVideModel with this activity so the Google payment object is
 * prepared before any tap can start a purchase. Payment failures show an OK dialog. A successful
 * plan registration opens VsaasDeviceBindToPlanActivity, and whatever result that screen returns
 * is passed back to this activity's caller before it closes.
 */
package com.tutk.hestia.main.vsaas.plan

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.VsaasActivitySubscriptionBinding
import com.tutk.hestia.utils.DialogUnit
import com.tutk.tutkanalytics.annotation.TAPageViewed
import dagger.hilt.android.AndroidEntryPoint

@TAPageViewed(name = "Subscription Plan Page")
@AndroidEntryPoint
class VsaasSubscriptionActivity : Hilt_VsaasSubscriptionActivity<VsaasActivitySubscriptionBinding, VsaasSubscriptionViewModel>() {
	override val viewModel: VsaasSubscriptionViewModel by viewModels()

	override val bindingInflater: (LayoutInflater) -> VsaasActivitySubscriptionBinding = VsaasActivitySubscriptionBinding::inflate

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		bindData()
		initView()
		viewModel.initVideModel(this)
	}

	/**
	 * Registered as a property initializer, so registration happens while the activity is being
	 * constructed, as the Activity Result API requires. The bind screen's result code and data are
	 * forwarded unchanged.
	 */
	private val vsaasSelectActivityResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
		ActivityResultContracts.StartActivityForResult()
	) { result ->
		setResult(result.resultCode, result.data)
		finish()
	}

	private fun bindData() {
		// The view model posts true when the purchase chain subscribes and false when it finishes,
		// whether it succeeds or fails.
		viewModel.onLoadEvent.observe(this) {
			when (it) {
				true -> loadingDialog.show()
				false -> loadingDialog.dismiss()
			}
		}

		// Fires when registering the purchase or reloading contracts fails after billing itself
		// succeeded.
		viewModel.payVsaasPlanFailed.observe(this) {
			val dialog = DialogUnit.createOkDialog(
				this,
				getString(R.string.payment_fail),
				null
			)
			dialog.show()
		}

		viewModel.payVsaasPlanSuccess.observe(this) {
			// The string is the plan id found in the reloaded contract list, and it is empty when
			// no contract matched.
			vsaasSelectActivityResultLauncher.launch(VsaasDeviceBindToPlanActivity.getIntent(this, it))
		}

		// Fires when the Google billing listener reports failure; a cancelled payment posts
		// nothing, so no dialog appears.
		viewModel.onGooglePayFailed.observe(this) {
			val dialog = DialogUnit.createOkDialog(
				this,
				getString(R.string.payment_fail),
				null
			)
			dialog.show()
		}
	}

	private fun initView() {
		binding.vsaasbar.run {
			tvTitle.run {
				visibility = View.VISIBLE
				text = getString(R.string.subscription_plans)
				setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
				setTextColor(this@VsaasSubscriptionActivity.resources.getColor(android.R.color.black, null))
			}

			btnLeft.run {
				visibility = View.VISIBLE
				background = ContextCompat.getDrawable(this@VsaasSubscriptionActivity, R.drawable.btn_back1_n)
				setOnClickListener {
					finish()
				}
			}
		}

		// Both spans cover the same range, the substring "6.99" inside the price text: it is drawn
		// at twice the size and in bold. For a text like "US$6.99/month", the range is 3 to 7.
		val sizeTextSpan = RelativeSizeSpan(2f)
		val boldTextSpan = StyleSpan(Typeface.BOLD)
		val spannableBuilder = SpannableString(getString(R.string.basic_plan_price))
		spannableBuilder.setSpan(sizeTextSpan, getString(R.string.basic_plan_price).indexOf("6.99"), getString(R.string.basic_plan_price).indexOf("6.99") + "6.99".length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
		spannableBuilder.setSpan(boldTextSpan, getString(R.string.basic_plan_price).indexOf("6.99"), getString(R.string.basic_plan_price).indexOf("6.99") + "6.99".length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
		binding.buyBasicPlan.setButtonText(spannableBuilder)
		binding.buyBasicPlan.setOnClickListener {
			// The view model records the plan type before starting billing, so the purchase
			// callback can match the bought product to this plan.
			viewModel.payBasicPlanFromGoogle()
		}
	}

	companion object {
		fun getIntent(context: Context) = Intent(context, VsaasSubscriptionActivity::class.java)
	}
}
