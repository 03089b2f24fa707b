/*
 * Acts as the presenter for the plan view, and its initData does no setup.
 */
package com.tutk.vsaasmodule.activity.plan

import com.tutk.vsaasmodule.base.VsaasContract
import com.tutk.vsaasmodule.base.VsaasPresenter

class VsaasPlanPresenter : VsaasPresenter<VsaasContract.IPlanView>() {
    override fun initData() {

    }
}
