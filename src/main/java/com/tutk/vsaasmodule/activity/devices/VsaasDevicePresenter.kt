/*
 * Presenter for the device screen; its initData override is left empty.
 */
package com.tutk.vsaasmodule.activity.devices

import com.tutk.vsaasmodule.base.VsaasContract
import com.tutk.vsaasmodule.base.VsaasPresenter

class VsaasDevicePresenter : VsaasPresenter<VsaasContract.IDeviceView>() {

    override fun initData() {

    }
}
