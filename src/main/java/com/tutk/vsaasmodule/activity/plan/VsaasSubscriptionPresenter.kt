/*
 * Holds the four plan codes, 0 to 3. The subscription activity uses them to pick the highlighted
 * card and sends one to payment as "pay_meal".
 */
package com.tutk.vsaasmodule.activity.plan

import com.tutk.vsaasmodule.base.VsaasContract
import com.tutk.vsaasmodule.base.VsaasPresenter

class VsaasSubscriptionPresenter : VsaasPresenter<VsaasContract.ISubscriptionView>(){

    companion object {
        const val CLOUD_TYPE_7DAYS_6MONTH  = 0
        const val CLOUD_TYPE_7DAYS_1MONTH  = 1
        const val CLOUD_TYPE_30DAYS_6MONTH = 2
        const val CLOUD_TYPE_30DAYS_1MONTH = 3
    }

    override fun initData() {

    }

}
