/*
 * Hosts the device control screen for one UDID, which the launching intent carries in its extras
 * under "device_uid". On create, the control fragment is built from those extras and shown, then
 * the view model's plug-history event is observed so that it swaps in the history fragment. Last,
 * an awake use case is built from the view model and its udid and initialized.
 */
package com.tutk.hestia.main.control

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import com.tutk.ditto.model.UDID
import com.tutk.hausetopia.android.databinding.ActivityControlBinding
import com.tutk.hestia.main.control.model.ControlViewModel
import com.tutk.hestia.main.control.smartplug.PlugHistoryFragment
import com.tutk.hestia.usecase.AwakeDeviceUseCase
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
@Deprecated("")
class ControlPageActivity :
    Hilt_ControlPageActivity<ActivityControlBinding, ControlViewModel>() {

    companion object {
        fun newIntent(context: Context, udid: UDID) =
            Intent(context, ControlPageActivity::class.java)
                .apply {
                    val bundle = Bundle().apply {
                        putParcelable("device_uid", udid)
                    }
                    putExtras(bundle)
                }
    }

    override val viewModel: ControlViewModel by viewModels()

    private lateinit var awakeDeviceUseCase: AwakeDeviceUseCase

    override val bindingInflater: (LayoutInflater) -> ActivityControlBinding get() =
        ActivityControlBinding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        bindData()
        awakeDeviceUseCase = AwakeDeviceUseCase(viewModel, viewModel.udid).apply { init() }
    }

    private fun initView() {
        showControl()
    }

    private fun bindData() {
        // An empty UDID posted to goPlugHistory is ignored, so it never opens the history screen.
        viewModel.goPlugHistory.observe(this) { udid ->
            if (udid.isEmpty()) return@observe
            showPlugHistory(udid)
        }
    }

    private fun showControl() {
        // If newInstance returns null, nothing is shown and the activity stays without a fragment.
        ControlPagFragment.newInstance(intent.extras)?.let { controlPagFragment ->
            showReplaceFragment(controlPagFragment)
        }
    }

    private fun showPlugHistory(udid: UDID) {
        // Uses the same replace helper as the control fragment.
        showReplaceFragment(PlugHistoryFragment.newInstance(udid))
    }


}
