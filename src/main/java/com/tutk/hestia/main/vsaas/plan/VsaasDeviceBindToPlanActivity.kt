/*
 * Lets the user choose which devices are bound to one VSaaS plan and returns that plan id to the
 * caller. The adapter lists the not-yet-activated devices from the view model, with the cached
 * contract's devices pre-checked. Checking a device is vetoed once the contract's device limit
 * would be passed. Save sends the checked devices to the view model's updateContract, and the
 * outcome arrives through LiveData observers that either finish with a result or offer a retry
 * dialog.
 */
package com.tutk.hestia.main.vsaas.plan

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.VsaasActivitySelectBinding
import com.tutk.hestia.utils.DialogUnit
import com.tutk.tutkanalytics.annotation.TAPageViewed
import dagger.hilt.android.AndroidEntryPoint
import java.util.ArrayList
import java.util.Locale

@TAPageViewed(name = "Plan - Select Device Page")
@AndroidEntryPoint
class VsaasDeviceBindToPlanActivity : Hilt_VsaasDeviceBindToPlanActivity<VsaasActivitySelectBinding, VsaasDeviceBindToPlanViewModel>() {
    override val bindingInflater: (LayoutInflater) -> VsaasActivitySelectBinding = VsaasActivitySelectBinding::inflate

    override val viewModel: VsaasDeviceBindToPlanViewModel by viewModels()

    /**
     * Assigned in initView; the save button, the retry button and the check listener all read the
     * checked set from it.
     */
    private lateinit var mDeviceAdapter: VsaasDeviceBindToPlanAdapter
    private fun bindData() {
        // Success finishes through saveSuccess, so the caller gets RESULT_OK with the plan id.
        viewModel.onUpdateDeviceContractSuccess.observe(this) {
            saveSuccess()
        }

        viewModel.onLoadEvent.observe(this) {
            if (it) loadingDialog.show()
            else loadingDialog.dismiss()
        }
        // Retry resends the adapter's current checked devices. Exit calls finish without setting a
        // result, so unless a result was set earlier the caller sees RESULT_CANCELED.
        viewModel.onUpdateDeviceContractFailed.observe(this) {
            DialogUnit.create2ButtonsDialog(
                this@VsaasDeviceBindToPlanActivity,
                title = null,
                content = getString(R.string.dialog_something_wrong_try_again),
                leftButtonLabel = getString(R.string.dialog_exit),
                rightButtonLabel = getString(R.string.dialog_try_again),
                whenClickedLeftButton = { finish() },
                whenClickedRightButton = {
                    viewModel.updateContract(mDeviceAdapter.getBindDevice())
                }
            ).show()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers are registered before the adapter exists; they only touch mDeviceAdapter in
        // callbacks that run after initView has assigned it.
        bindData()
        initView()

        // Back acts like Cancel: the activity closes with RESULT_OK and the plan id, the same
        // result a successful save returns, with no call to updateContract.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
               saveSuccess()
            }
        })
    }

    /**
     * The limit is passed as a string argument to the localized tip template.
     */
    private fun showMaxBoundDeviceDialog(maxBoundDevice: Int) {
        val message =
            String.format(
                Locale.getDefault(), getString(R.string.max_bound_device_tips),
                maxBoundDevice.toString()
            )
        DialogUnit.createOkDialog(this, message, null).show()
    }

    private fun initView() {
        binding.vsaasbar.tvTitle.visibility = View.VISIBLE;
        binding.vsaasbar.tvTitle.text = getString(R.string.text_select_device)
        binding.vsaasbar.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        binding.vsaasbar.tvTitle.setTextColor(
            AppCompatResources.getColorStateList(
                this,
                R.color.color_text_primary
            )
        )
        binding.vsaasbar.tvRight.visibility = View.VISIBLE;
        binding.vsaasbar.tvRight.text = getString(R.string.save)
        binding.vsaasbar.tvRight.setTextColor(
            AppCompatResources.getColorStateList(
                this,
                R.color.vsaas_selector_main_black
            )
        )
        binding.vsaasbar.tvRight.setOnClickListener {
            viewModel.updateContract(mDeviceAdapter.getBindDevice())
        }
        binding.vsaasbar.tvLeft.visibility = View.VISIBLE;
        binding.vsaasbar.tvLeft.text = getString(R.string.cancel)
        binding.vsaasbar.tvLeft.setTextColor(
            AppCompatResources.getColorStateList(
                this,
                R.color.vsaas_selector_main_black
            )
        )
        binding.vsaasbar.tvLeft.setOnClickListener {
            saveSuccess()
        }
        binding.recyclerView.apply {
            // A span count of 1 with vertical orientation gives a single-column list.
            layoutManager = StaggeredGridLayoutManager(
                1,
                StaggeredGridLayoutManager.VERTICAL
            )
        }
        mDeviceAdapter =
            VsaasDeviceBindToPlanAdapter(
                this@VsaasDeviceBindToPlanActivity,
                viewModel.getNotActivatedDevice()
            )


        // Rejects a check when it would exceed the plan's device limit
        mDeviceAdapter.setOnItemCheckChangeListener { item, check ->
            var isCanBind = true
            val contract = viewModel.getContractFromCache()
            // With no cached contract the limit is 0, so every attempt to check a device is
            // rejected.
            val maxBoundDevice = contract?.maxBoundDevice ?: 0
            if (check) {
                // The count is taken before this item is added. With a limit of 3 and 3 already
                // checked, 3 + 1 > 3 blocks the fourth check and the dialog shows 3. Unchecking is
                // never blocked.
                if (mDeviceAdapter.getBindDevice().size + 1 > maxBoundDevice) {
                    isCanBind = false
                    showMaxBoundDeviceDialog(maxBoundDevice)
                }
            }
            isCanBind
        }

        // Pre-checks the devices already on the contract, so the save sends the full bound set,
        // not only new choices.
        val contract = viewModel.getContractFromCache()
        val devices = contract?.devices ?: ArrayList()
        mDeviceAdapter.updateBindDevice(devices)
        mDeviceAdapter.mIsShowCheck = true
        binding.recyclerView.adapter = mDeviceAdapter

    }


    /**
     * Returns the plan id stored in the view model, whether or not a save happened.
     */
    private fun saveSuccess() {
        Intent().apply {
            putExtra(INTENT_KEY_PLAN_ID, viewModel.planId)
            setResult(RESULT_OK, this)
        }
        finish()
    }
companion object {

    const val INTENT_KEY_PLAN_ID = "planId"

    /**
     * Callers must launch through this so the plan id extra is present for the view model.
     */
    fun getIntent(context: Context, planId: String): Intent {
        return Intent(context, VsaasDeviceBindToPlanActivity::class.java).apply {
            putExtra(INTENT_KEY_PLAN_ID, planId)
        }
    }
}
}
