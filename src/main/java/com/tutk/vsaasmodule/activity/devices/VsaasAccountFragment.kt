/*
 * Account tab: supplies its layout and a VsaasAccountPresenter, then in initView styles the shared
 * title bar, shows the divider line and makes the my-plan row open VsaasPlanActivity.
 */
package com.tutk.vsaasmodule.activity.devices

import android.content.Intent
import android.util.TypedValue
import android.view.View
import com.tutk.vsaasmodule.R
import com.tutk.vsaasmodule.activity.plan.VsaasPlanActivity
import com.tutk.vsaasmodule.base.VsaasContract
import com.tutk.vsaasmodule.base.VsaasFragment
import com.tutk.vsaasmodule.widget.VsaasTextView
import com.tutk.vsaasmodule.widget.VsaasView

class VsaasAccountFragment : VsaasFragment<VsaasContract.IAccountView, VsaasAccountPresenter>(),
    VsaasContract.IDeviceView {

    override fun onLayout(): Int {
        return R.layout.vsaas_fragment_account
    }

    override fun initPresenter(): VsaasAccountPresenter {
        return VsaasAccountPresenter()
    }

    /**
     * Uses requireView(), so it only works once the fragment's view exists; before that,
     * requireView throws IllegalStateException.
     */
    override fun initView() {
        getVsaasBar().tv_title.visibility = View.VISIBLE
        getVsaasBar().tv_title.text = getString(R.string.vsaas_text_account)
        getVsaasBar().tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        getVsaasBar().tv_title.setTextColor(resources.getColor(R.color.vsaas_black))

        requireView().findViewById<VsaasView>(R.id.line)!!.visibility = View.VISIBLE

        // Opens the plan screen with an explicit intent that carries no extras.
        requireView().findViewById<VsaasTextView>(R.id.tv_my_plan)!!.setOnClickListener {
            val intent = Intent(context, VsaasPlanActivity::class.java)
            startActivity(intent)
        }
    }
}
