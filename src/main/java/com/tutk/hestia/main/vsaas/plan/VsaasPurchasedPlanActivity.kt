/*
 * Shows the purchased plans held in ParameterCaches.validVsaasContracts as a horizontally paged
 * list, with the devices of the selected plan in a vertical list below it.
 * VsaasPurchasedPlanViewModel runs the contract request and reports loading, success and failure
 * through LiveData. On success the activity rereads the cached contracts and redraws both lists. A
 * swipe reaches the activity through PagingScrollHelper's page-change callback, which selects the
 * contract at that page index. The buy, add and change-devices buttons open other screens through
 * one result launcher, whose OK result names a plan to focus and starts a new request.
 */
package com.tutk.hestia.main.vsaas.plan

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.tutk.hausetopia.android.BuildConfig
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.VsaasActivityPlanBinding
import com.tutk.hestia.ParameterCaches
import com.tutk.hestia.base.BaseActivity
import com.tutk.hestia.main.vsaas.plan.model.PlanAdapter
import com.tutk.hestia.main.vsaas.plan.model.WowDeviceAdapter
import com.tutk.hestia.utils.DialogUnit
import com.tutk.vsaasmodule.widget.PagingScrollHelper
import com.tutk.tutkanalytics.annotation.TAPageViewed
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
@TAPageViewed(name = "Purchased Plan Page")
class VsaasPurchasedPlanActivity :
    Hilt_VsaasPurchasedPlanActivity<VsaasActivityPlanBinding, VsaasPurchasedPlanViewModel>(),
    PagingScrollHelper.onPageChangeListener{

    override val viewModel: VsaasPurchasedPlanViewModel by viewModels()

    private lateinit var mPlanAdapter: PlanAdapter
    private lateinit var mDeviceAdapter: WowDeviceAdapter

    /**
     * Plan to focus after a reload. It is set only from an OK result of a launched screen and is
     * kept afterwards, so every later reload focuses that plan while it is still among the
     * contracts.
     */
    private var targetPlanId: String = ""

    // ---- Scroller ----
    private val scrollHelper = PagingScrollHelper()

    override val bindingInflater: (LayoutInflater) -> VsaasActivityPlanBinding
        get() = { VsaasActivityPlanBinding.inflate(it) }

    // 註冊 ActivityResult Launcher
    private val subscriptionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == android.app.Activity.RESULT_OK) {
            // An OK result stores the returned planId, or clears it when the extra is absent, and
            // then refetches. Any other result changes nothing.
            targetPlanId = result.data?.getStringExtra("planId") ?: ""
            viewModel.getContracts()
        }
    }

    /**
     * initView must run before notifyDataSetChanged, which uses the lateinit adapters that
     * initView creates. The cached contracts are drawn before the fetch so the screen is filled
     * while the request runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        bindData()
        initView()
        notifyDataSetChanged(targetPlanId)
        viewModel.getContracts()
    }

    private fun bindData() {
        viewModel.onLoadEvent.observe(this) {
            if (it) {
                loadingDialog.show()
            } else {
                loadingDialog.dismiss()
            }
        }
        // Success carries no data. Both lists are rebuilt from
        // ParameterCaches.validVsaasContracts: the focused plan is selected in the plan adapter
        // first, then the empty state is toggled and the device list reloaded.
        viewModel.onGotContracts.observe(this){
            refreshPlanList(targetPlanId)
            notifyDataSetChanged(targetPlanId)
        }
        // On failure only a dialog is shown, and the lists keep whatever the cache held before.
        viewModel.onGetContractsFailed.observe(this) {
            val message = getString(R.string.tips_network_error)
            val dialog = DialogUnit.createOkDialog(this, message, null)
            dialog.show()
        }
    }

    fun initView() {
        binding.adView.visibility = if (BuildConfig.USE_AD_MODE) View.VISIBLE else View.GONE
        binding.vsaasbar.tvTitle.visibility = View.VISIBLE
        binding.vsaasbar.tvTitle.text = getString(R.string.my_plan)
        binding.vsaasbar.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        binding.vsaasbar.tvTitle.setTextColor(resources.getColor(android.R.color.black, null))

        binding.vsaasbar.btnRight.visibility = View.VISIBLE
        binding.vsaasbar.btnRight.background = ContextCompat.getDrawable(this, R.drawable.btn_add_plan_n)

        binding.vsaasbar.btnLeft.visibility = View.VISIBLE
        binding.vsaasbar.btnLeft.background = ContextCompat.getDrawable(this, R.drawable.btn_back1_n)

        binding.vsaasbar.btnLeft.setOnClickListener {
            finish()
        }
        binding.vsaasbar.btnRight.setOnClickListener {
            val intent = VsaasSubscriptionActivity.getIntent(this)
            subscriptionLauncher.launch(intent)
        }
        binding.btnBuy.setOnClickListener{
            val intent = VsaasSubscriptionActivity.getIntent(this)
            subscriptionLauncher.launch(intent)
        }
        binding.btnChangeDevices.setOnClickListener {
            val contracts = ParameterCaches.validVsaasContracts
            // The contract is picked by the current page index, so the plan list order must match
            // validVsaasContracts. The bind screen's OK result comes back through the same
            // launcher as the subscription screens.
            val index = scrollHelper.getPageIndex()
            val contractItem = contracts[index]
            // 只有 ACTIVATE 才能有效更換設備
            if (contractItem.state == "ACTIVATE") {
                val intent = VsaasDeviceBindToPlanActivity.getIntent(this,contractItem.plan)
                subscriptionLauncher.launch(intent)
            }
        }

        // ==== Device Recycler ====
        binding.recyclerView.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        mDeviceAdapter = WowDeviceAdapter(this@VsaasPurchasedPlanActivity)
        binding.recyclerView.adapter = mDeviceAdapter

        // ==== Plan Recycler ====
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        val dividerItemDecoration = DividerItemDecoration(
            this@VsaasPurchasedPlanActivity, DividerItemDecoration.HORIZONTAL
        )
        // The plan adapter receives the same PagingScrollHelper that drives page changes.
        mPlanAdapter = PlanAdapter(this@VsaasPurchasedPlanActivity, scrollHelper)

        binding.planRecyclerView.adapter = mPlanAdapter
        binding.planRecyclerView.isHorizontalScrollBarEnabled = true
        binding.planRecyclerView.layoutManager = layoutManager
        binding.planRecyclerView.addItemDecoration(dividerItemDecoration)

        // The helper is attached only after the adapter and layout manager are set. It is then
        // registered as listener and started at page 0, so paging begins aligned to the first
        // plan.
        scrollHelper.setUpRecycleView(binding.planRecyclerView)
        scrollHelper.setOnPageChangeListener(this)
        scrollHelper.updateLayoutManger()
        scrollHelper.scrollToPosition(0)//一開始先對齊第一個
    }

    // ---- Adapter 資料更新 ----
    private fun notifyDataSetChanged(planId: String) {
        // With no contracts, the no-subscription section is shown, the subscription section is
        // hidden, and nothing else is updated.
        binding.layoutNoSubscription.visibility =
            if (ParameterCaches.validVsaasContracts.isEmpty()) View.VISIBLE else View.GONE
        binding.layoutSubscription.visibility =
            if (ParameterCaches.validVsaasContracts.isEmpty()) View.GONE else View.VISIBLE

        if (ParameterCaches.validVsaasContracts.isEmpty()) {
            return
        }
        // Devices come from the contract whose plan equals planId, otherwise from the first
        // contract. For example, plans [A, B] with planId B show B's devices, and an unknown id
        // shows A's. The plan adapter is only redrawn here, because selection is set in
        // refreshPlanList.
        val matchedTarget = ParameterCaches.validVsaasContracts.firstOrNull { it.plan == planId }
        val firstContract =   ParameterCaches.validVsaasContracts.firstOrNull() ?: return
        val devicesToShow = matchedTarget ?: firstContract
        mDeviceAdapter.setData(devicesToShow.devices)
        mPlanAdapter.notifyDataSetChanged()

        binding.btnChangeDevices.text = getString(R.string.change_devices_for_this_plan)
    }

    // ---- 滾動導致的 page index 變動 → 更新 Adapter ----
    override fun onPageChange(index: Int) {
        // PagingScrollHelper calls this when it reports a new page index, and that index is used
        // directly as a position in validVsaasContracts.
        refreshPlanList(index)
    }


    private fun refreshPlanList(planId: String) {
        if (ParameterCaches.validVsaasContracts.isEmpty()) {
            return
        }
        // The return inside the inline forEachIndexed leaves refreshPlanList itself at the first
        // match. For example, plans [A, B, C] with planId B select index 1 and show B's devices.
        // With no match, nothing changes.
        ParameterCaches.validVsaasContracts.forEachIndexed { index, contract ->
            if (contract.plan == planId){
                mDeviceAdapter.setData(contract.devices)
                mPlanAdapter.setDataItem(index)
                return
            }
        }
    }

    private fun refreshPlanList(index: Int) {
        if (ParameterCaches.validVsaasContracts.isEmpty()) {
            return
        }
        // Index comes from the paged plan list, which shows these same contracts in this order.
        val contract = ParameterCaches.validVsaasContracts[index]
        mDeviceAdapter.setData(contract.devices)
        mPlanAdapter.setDataItem(index)
    }

    companion object {

        /**
         * Builds an explicit intent that opens this screen.
         */
        fun getIntent(context: Context, planId: Int): Intent {
            return Intent(context, VsaasPurchasedPlanActivity::class.java)
        }
    }
}
