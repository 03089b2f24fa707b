/*
 * DeviceListViewModel holds the data. The fragment observes its LiveData and passes user actions
 * back to it. Each delivery of the device list installs state listeners on every DeviceManager,
 * replaces the adapter data, asks the view model to set up online devices, scrolls to a newly
 * added device and retries any pending deep link. Four triggers call viewModel.restart():
 * pull-to-refresh, a local broadcast, a successful add and a delete reported by a device page. The
 * adapter's newDevice field carries the added UDID across that restart so its row can be found.
 */
package com.tutk.hestia.main.devicelist

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.model.UDID
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.FragmentNewDeviceListBinding
import com.tutk.hestia.device.DeviceManager
import com.tutk.hestia.main.control.NewControlPageActivity
import com.tutk.hestia.main.deviceadding.AddDeviceActivity
import com.tutk.hestia.main.devicelist.deviceitem.DeviceListAdapter
import com.tutk.hestia.main.liveview.LiveViewActivity
import com.tutk.hestia.main.share.NebulaLinkActivity
import com.tutk.hestia.main.uiprofile.component.UIComponent
import com.tutk.hestia.main.uiprofile.component.parser.ComponentParser
import com.tutk.hestia.main.uiprofile.function.parser.NebulaFunctionParser
import com.tutk.hestia.nebula.protocol.AppFunction
import com.tutk.hestia.settings.HestiaConfigs
import com.tutk.hestia.utils.DialogUnit
import com.tutk.hestia.widget.tk.isVisibility
import com.tutk.hestia.widget.tk.setOnSlowClickListener
import com.tutk.tutkanalytics.annotation.TAPageViewed
import dagger.hilt.android.AndroidEntryPoint

/**
 * The Devices tab: the account's devices with their online state. A tap opens the device (live
 * view for a camera theme, the control page otherwise); the swipe menu renames, deletes or links
 * a device; "+" adds one. The tab's arguments may carry a deep link: type 1 opens the live view
 * of "device_uid", type 2 opens device adding.
 */
@AndroidEntryPoint
@TAPageViewed(name = "Device List Page")
class DeviceListFragment : Hilt_DeviceListFragment<FragmentNewDeviceListBinding, DeviceListViewModel>() {

    override val viewModel: DeviceListViewModel by viewModels()

    override val bindingInflater: (LayoutInflater) -> FragmentNewDeviceListBinding
        get() = FragmentNewDeviceListBinding::inflate

    private lateinit var adapter: DeviceListAdapter

    /**
     * Lives with the fragment, not its view: registered in onCreate and removed in onDestroy. Any
     * REFRESH_DEVICE_LIST sent through LocalBroadcastManager reloads the list.
     */
    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            viewModel.restart()
        }
    }

    // A device added by the adding screens comes back as "newDevice" and is tagged in the list.
    private val addDeviceLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Any other result code, such as a cancelled adding flow, leaves the list as it is.
            if (it.resultCode == Activity.RESULT_OK) {
                // Set before restart, so the list delivered after the restart lets
                // getNewDevicePosition find the new row and scroll to it.
                adapter.newDevice = it.data?.getParcelableExtra("newDevice")
                viewModel.restart()
            }
        }

    // RESULT_DELETE from a device page means the device was removed there.
    private val devicePageLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Other results from a device page do not reload the list.
            if (it.resultCode == HestiaConfigs.RESULT_DELETE) {
                viewModel.restart()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here rather than with the view, so a broadcast while the view is gone still
        // calls restart on the view model.
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(refreshReceiver, IntentFilter(REFRESH_DEVICE_LIST))
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(refreshReceiver)
        super.onDestroy()
    }

    override fun initView() {
        binding.btnAdd.setOnSlowClickListener { gotoAddDevice() }
        initRefreshLayout()
        initList()
        bindData()
        // Set after bindData, so the observer registered there forwards false to
        // baseLiveData.isSupportVSaaSEvent.
        viewModel.isEventTabVisible.value = false
        viewModel.start()
    }

    override fun onResume() {
        super.onResume()
        viewModel.clearOnlineCheckerSkipDevice()
    }

    private fun initRefreshLayout() {
        binding.layoutRefresh.setRefreshHeader(MaterialHeader(requireContext()).apply {
            setShowBezierWave(false)
            setColorSchemeColors(resources.getColor(R.color.color_primary, null))
        })
        binding.layoutRefresh.setOnRefreshListener {
            viewModel.restart()
        }
    }

    private fun initList() {
        adapter = DeviceListAdapter(this) { (action, deviceManager, _) ->
            val device = deviceManager ?: return@DeviceListAdapter
            when (action) {
                DeviceListAdapter.NEXT_ACTION -> openDevice(device)
                DeviceListAdapter.DELETE_ACTION -> viewModel.deleteDevice(device.udid)
                DeviceListAdapter.NEBULA_LINK ->
                    startActivity(NebulaLinkActivity.generateIntent(requireContext(), device.udid))
            }
        }
        adapter.onDeviceNameChanged = { udid, name -> viewModel.updateDeviceName(udid, name) }
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
    }

    private fun bindData() {
        viewModel.onLoadEvent.observe(viewLifecycleOwner) { isLoading ->
            if (binding.layoutRefresh.state == RefreshState.Refreshing) {
                if (!isLoading) binding.layoutRefresh.finishRefresh()
            } else if (isLoading) {
                loadingDialog.show()
            } else {
                loadingDialog.dismiss()
            }
        }
        viewModel.onNotifyUpdateDeviceList.observe(viewLifecycleOwner) { devices ->
            binding.layoutAddDeviceTips.isVisibility(devices.isEmpty())
            // Listeners are put on every device before the adapter receives the list, so rows
            // bound from it find them already set.
            devices.forEach { setStateListeners(it) }
            // A copy is passed, so the adapter's list and the LiveData value do not share changes.
            adapter.setData(ArrayList(devices))
            devices.forEach {
                // Each device's current Nebula online state is passed in with it.
                viewModel.setupDeviceWhenItOnlineIfNeed(it, it.connection.nebulaOnlineState.value)
            }
            // A negative position means no newly added device is in the list.
            val newDevicePosition = adapter.getNewDevicePosition()
            if (newDevicePosition >= 0) binding.recyclerView.scrollToPosition(newDevicePosition)
            // Retried here because a live-view link has to wait for the list.
            handleDeepLink()
        }
        viewModel.onNotifyUpdateDeviceInfo.observe(viewLifecycleOwner) { adapter.updateDevice(it) }
        viewModel.onSuccessDeleteUDID.observe(viewLifecycleOwner) { udid ->
            adapter.removeDevice(udid)
            binding.layoutAddDeviceTips.isVisibility(adapter.itemCount == 0)
        }
        viewModel.onDeleteDeviceFailed.observe(viewLifecycleOwner) {
            DialogUnit.createOkDialog(requireContext(), getString(R.string.device_list_delete_failed), null).show()
        }
        viewModel.onHostUnknown.observe(viewLifecycleOwner) {
            DialogUnit.createOkDialog(requireContext(), getString(R.string.device_list_no_network), null).show()
        }
        viewModel.isEventTabVisible.observe(viewLifecycleOwner) {
            // baseLiveData is nullable; when it is absent, nothing is posted.
            baseLiveData?.isSupportVSaaSEvent?.postValue(it)
        }
        // The second trigger for a pending deep link, next to the list delivery above.
        viewModel.onCheckFragmentArgument.observe(viewLifecycleOwner) { handleDeepLink() }
    }

    /**
     * Runs when the link check fires and when the device list arrives; a live-view link is kept
     * until the list is there. The type is then cleared so that the link is followed only once.
     */
    private fun handleDeepLink() {
        val args = arguments ?: return
        when (args.getInt(KEY_TYPE)) {
            TYPE_LIVE_VIEW -> {
                // With no device id, or before the list has arrived, the method returns early and
                // the type stays set for the next call.
                val udid = args.getString(KEY_DEVICE_UID) ?: return
                val devices = viewModel.onNotifyUpdateDeviceList.value ?: return
                // If the loaded list lacks the device, nothing opens but the type is still
                // cleared. For example, device_uid "A" absent from a loaded list opens no page and
                // is not retried.
                devices.firstOrNull { it.udid == UDID(udid) }?.let { openDevice(it) }
            }
            TYPE_ADD_DEVICE -> gotoAddDevice()
            else -> return
        }
        // Reached only for types 1 and 2. An unknown type, or 0 (getInt's default when the key is
        // absent), leaves the arguments untouched.
        args.remove(KEY_TYPE)
    }

    private fun openDevice(deviceManager: DeviceManager) {
        val udid = deviceManager.udid
        // The view model can refuse a device by its UDID, and then the tap does nothing.
        if (viewModel.isControlPageUnavailable(udid)) return
        val intent = if (LiveViewActivity.isLiveViewTheme(deviceManager.uiProfile.control.theme)) {
            LiveViewActivity.newIntent(requireContext(), udid)
        } else {
            NewControlPageActivity.newIntent(requireContext(), udid)
        }
        // Launched for a result, so a delete done on the device page reloads the list.
        devicePageLauncher.launch(intent)
    }

    /**
     * A row's theme reads and sets its device's state through these listeners: Nebula commands go
     * through the view model; the list runs no app function (a row opens its device by a tap).
     */
    private fun setStateListeners(deviceManager: DeviceManager) {
        val udid = deviceManager.udid
        deviceManager.onGetStateListener = object : UIComponent.OnGetStateListener {
            override fun onGet(func: ComponentParser.Function, propertyId: String, attribute: String,
                               onUpdateState: UIComponent.OnUpdateStateListener) {
                // A function with an empty name sends nothing, and the listener gets no callback.
                if (func.func.isEmpty()) return
                // Only the requested attribute is taken from the response. If it is absent,
                // onUpdate is not called, and errors are ignored.
                viewModel.sendNebulaCommand(udid, func.toCommandRequest(), { it[attribute]?.let(onUpdateState::onUpdate) }, {})
            }

            override fun onGetByCommandRequest(request: CommandRequest, propertyId: String,
                                               onUpdateState: UIComponent.OnUpdateStateListener) {
                // Unlike onGet, the whole response goes to onUpdate, and a failure is reported as
                // onFailed(0).
                viewModel.sendNebulaCommand(udid, request, { onUpdateState.onUpdate(it) }, { onUpdateState.onFailed(0) })
            }

            override fun onGetAppFunction(func: AppFunction.FunctionType, onUpdateState: UIComponent.OnUpdateStateListener) {}
        }
        deviceManager.onSetStateListener = object : UIComponent.OnSetStateListener {
            override fun onSet(func: ComponentParser.Function, propertyId: String, attribute: String, state: Any,
                               onUpdateState: UIComponent.OnUpdateStateListener) {
                // The attribute and value form a one-entry map; for example, attribute "power"
                // with state true becomes {power=true}.
                val request = NebulaFunctionParser.getRequest(func.func, hashMapOf<String, Any>(attribute to state))
                // On success the listener receives the value that was sent, not the device's
                // reply; failures are ignored.
                viewModel.sendNebulaCommand(udid, request, { onUpdateState.onUpdate(state) }, {})
            }

            override fun onSetByCommandRequest(request: CommandRequest, propertyId: String,
                                               onUpdateState: UIComponent.OnUpdateStateListener?) {
                // The listener may be null, and then the reply is dropped; failures are ignored.
                viewModel.sendNebulaCommand(udid, request, { onUpdateState?.onUpdate(it) }, {})
            }

            override fun onSetAppFunction(func: AppFunction.FunctionType, state: Any?,
                                          onUpdateState: UIComponent.OnUpdateStateListener?) {}
        }
    }

    private fun gotoAddDevice() {
        // Goes through addDeviceLauncher, so a successful add reloads the list and marks the new
        // device.
        addDeviceLauncher.launch(AddDeviceActivity.newIntent(requireContext()))
    }

    companion object {
        /**
         * The action refreshReceiver listens for. It is public so that senders outside this class
         * can use it.
         */
        const val REFRESH_DEVICE_LIST = "REFRESH_DEVICE_LIST"

        private const val KEY_TYPE = "type"
        private const val KEY_DEVICE_UID = "device_uid"
        /**
         * The KEY_TYPE values that are acted on. 0, the default for a missing key, means there is
         * no link.
         */
        private const val TYPE_LIVE_VIEW = 1
        private const val TYPE_ADD_DEVICE = 2
    }
}
