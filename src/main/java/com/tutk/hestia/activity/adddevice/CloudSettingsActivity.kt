/*
 * A screen with two buttons: one opens a cloud plan screen from the vsaas module and closes this
 * screen, and the other just closes this screen.
 */
package com.tutk.hestia.activity.adddevice

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.tutk.hestia.base.BaseActivity
import com.tutk.kalayapp.R
import com.tutk.vsaasmodule.activity.plan.VsaasPlanActivity
import com.tutk.vsaasmodule.activity.plan.VsaasSubscriptionActivity
import com.tutk.vsaasmodule.api.VsaasInstance

class CloudSettingsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cloud_set)
        // Open cloud storage
        findViewById<AppCompatButton>(R.id.btn_open_cloud).setOnClickListener {
            // A non-empty VsaasInstance.planList picks VsaasPlanActivity, and an empty one picks
            // VsaasSubscriptionActivity.
            val planIntent = if (VsaasInstance.planList.size > 0) Intent(this, VsaasPlanActivity::class.java)
            else Intent(this, VsaasSubscriptionActivity::class.java)
            startActivity(planIntent)
            // Finishing removes this screen from the back stack, so pressing Back on the plan
            // screen does not return here.
            finish()
        }
        // Pause cloud service
        findViewById<AppCompatButton>(R.id.btn_pause_cloud).setOnClickListener {
            finish()
        }
    }
}
