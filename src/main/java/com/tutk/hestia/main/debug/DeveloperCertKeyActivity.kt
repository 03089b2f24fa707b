/*
 * Lets a developer pick a debug device from a one-column list and add a UDID typed by hand. The
 * adapter keeps no copies of state: it reads and writes the selection, loading flag and entry list
 * through the lambdas passed in initView, and these call into the view model. View-model events
 * either refresh the whole list or show and hide the loading dialog.
 */
package com.tutk.hestia.main.debug

import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.ActivityDeveloperCertKeyBinding
import com.tutk.hestia.utils.DialogUnit
import com.tutk.hestia.widget.MyStaggeredGridLayoutManager
import com.tutk.tutkanalytics.annotation.TAPageViewed
import dagger.hilt.android.AndroidEntryPoint

@TAPageViewed(name = "Select Debug Device Page")
@AndroidEntryPoint
class DeveloperCertKeyActivity : Hilt_DeveloperCertKeyActivity<ActivityDeveloperCertKeyBinding, DeveloperCertKeyViewModel>() {

    companion object {
        private const val TAG = "DeveloperCertKeyActivity"
    }

    override val viewModel: DeveloperCertKeyViewModel by viewModels()

    override val bindingInflater: (LayoutInflater) -> ActivityDeveloperCertKeyBinding
        get() = ActivityDeveloperCertKeyBinding::inflate

    private lateinit var certKeyAdapter: CertKeyAdapter
    /**
     * Set together with the loading dialog so the adapter can read the loading state through its
     * lambda.
     */
    private var isLoading = false

    private fun addCustomizeUdid(udid: String) {
        // A false result means the view model refused the UDID, and the dialog reports it as
        // already existing.
        if (viewModel.addCustomizeUdid(udid)) {
            certKeyAdapter.notifyDataSetChanged()
        } else {
            val msg = getString(R.string.developer_options_device_already_exist)
            DialogUnit.createOkDialog(this, msg, null).show()
        }
    }

    private fun initView() {
        certKeyAdapter = CertKeyAdapter(
            this,
            { isLoading },
            { viewModel.selectedPosition },
            { idx -> viewModel.selectedPosition = idx },
            { viewModel.disabledCustomizeProfiles() },
            { viewModel.getCertKeyObjectList() },
            { udid -> viewModel.getUIProfile(udid) })
        // The selection is stored before any check, so a rejected UDID still moves it. Only index
        // 1 adds an entry, and there a UDID shorter than 20 characters, such as one of 19, is
        // dropped without a message.
        certKeyAdapter.setOnAddUdidListener { idx, udid ->
            viewModel.selectedPosition = idx
            when (idx) {
                1 -> {
                    if (udid.isEmpty()) {
                        return@setOnAddUdidListener
                    }
                    if (udid.length < 20) {
                        return@setOnAddUdidListener
                    }
                    addCustomizeUdid(udid)
                }
                else -> {}

            }
        }
        binding.recyclerView.layoutManager = MyStaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        binding.recyclerView.adapter = certKeyAdapter
        certKeyAdapter.notifyDataSetChanged()
    }

    private fun initBind() {
        viewModel.onGetUIProfile.observe(this) {
            certKeyAdapter.notifyDataSetChanged()
        }
        viewModel.onGetDeviceProfile.observe(this) {
            certKeyAdapter.notifyDataSetChanged()
        }
        viewModel.onLoadEvent.observe(this) {
            if (it) {
                loadingDialog.show()
                isLoading = true
            } else {
                loadingDialog.dismiss()
                isLoading = false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init runs before the adapter is built in initView, and the adapter's lambdas read
        // view-model state from then on.
        viewModel.init()
        initBind()
        initView()
    }


}
