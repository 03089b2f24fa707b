/*
 * Presenter for the account screen; its initData override is left empty.
 */
package com.tutk.vsaasmodule.activity.devices

import com.tutk.vsaasmodule.base.VsaasContract
import com.tutk.vsaasmodule.base.VsaasPresenter

class VsaasAccountPresenter : VsaasPresenter<VsaasContract.IAccountView>() {

    override fun initData() {

    }
}
