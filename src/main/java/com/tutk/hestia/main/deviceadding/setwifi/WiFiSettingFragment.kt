/*
 * initView wires the form, subscribes to the three view models and then opens a link to the
 * device. It uses Bluetooth when a device parcel is in the arguments, and the access-point path
 * when isApMode and a UDID are given. Both link view models feed the same Wi-Fi list and the same
 * success handler, so the form works the same over either transport. After setWifi sends the
 * chosen network, the link reports a UDID and credential, which bindDevice passes to
 * BindViewModel. Its result either returns the new device to the caller or shows a failure dialog
 * that closes the activity.
 */
package com.tutk.hestia.main.deviceadding.setwifi

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.widget.ArrayAdapter
import androidx.fragment.app.viewModels
import com.tutk.IOTC.NebulaWiFiConfig.NebulaIOCtrlMsgSSIDListResp
import com.tutk.ditto.model.UDID
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.ActivityWifiSettingBinding
import com.tutk.hestia.main.deviceadding.BindViewModel
import com.tutk.hestia.main.deviceadding.apmode.APModeViewModel
import com.tutk.hestia.main.deviceadding.bluetooth.BluetoothViewModel
import com.tutk.hestia.utils.DialogUnit
import com.tutk.hestia.widget.tk.setOnSlowClickListener
import com.tutk.tutkanalytics.annotation.TAPageViewed
import dagger.hilt.android.AndroidEntryPoint
import timber.log.Timber

/**
 * Gives the device the phone user's Wi-Fi network, over Bluetooth or over the device's own access
 * point (local bind), then binds it to the account with the UDID and credential the device
 * returned. The launching intent's extras are its arguments (see WiFiSettingActivity).
 */
@AndroidEntryPoint
@TAPageViewed(name = "AddDevice - Wi-Fi Setting Page")
class WiFiSettingFragment : Hilt_WiFiSettingFragment<ActivityWifiSettingBinding, BindViewModel>() {

    override val viewModel: BindViewModel by viewModels()

    private val apModeViewModel: APModeViewModel by viewModels()

    private val bluetoothViewModel: BluetoothViewModel by viewModels()

    override val bindingInflater: (LayoutInflater) -> ActivityWifiSettingBinding
        get() = ActivityWifiSettingBinding::inflate

    /**
     * The arguments are read on each access; a non-null device selects the Bluetooth view model in
     * connectDevice, reloadWifiList and setWifi.
     */
    private val bluetoothDevice: BluetoothDevice?
        get() = arguments?.getParcelable("bluetoothDevice")

    /**
     * A missing argument counts as false.
     */
    private val isApMode: Boolean
        get() = arguments?.getBoolean("isApMode") ?: false

    /**
     * Replaced whole on each list update; list view row positions index into it.
     */
    private var wifiList: List<NebulaIOCtrlMsgSSIDListResp> = emptyList()

    /**
     * Set only by tapping a row. setWifi uses its encryption only while its SSID still equals the
     * SSID field.
     */
    private var selectedWifi: NebulaIOCtrlMsgSSIDListResp? = null

    override fun initView() {
        initWifiForm()
        bindData()
        connectDevice()
    }

    private fun initWifiForm() = with(binding) {
        listViewSsid.setOnItemClickListener { _, _, position, _ ->
            selectedWifi = wifiList[position]
            tvSsid.setText(wifiList[position].ssid)
        }
        // Checked shows the password as plain text; unchecked masks it again.
        cbSee.setOnCheckedChangeListener { _, isChecked ->
            editPwd.transformationMethod = if (isChecked) {
                HideReturnsTransformationMethod.getInstance()
            } else {
                PasswordTransformationMethod.getInstance()
            }
        }
        // Both the reload icon and pull-to-refresh ask the active link for a new list;
        // showWifiList stops the refresh spinner.
        imageReload.setOnSlowClickListener { reloadWifiList() }
        layoutRefresh.setOnRefreshListener { reloadWifiList() }
        btnConnect.setOnSlowClickListener { setWifi() }
    }

    private fun bindData() {
        // The access-point list is turned into a List with toList(); the Bluetooth list is used as
        // delivered.
        apModeViewModel.wifiList.observe(viewLifecycleOwner) { showWifiList(it.toList()) }
        bluetoothViewModel.wifiList.observe(viewLifecycleOwner) { showWifiList(it) }

        // The device has joined the network and answered with its UDID and credential.
        apModeViewModel.lanSuccess.observe(viewLifecycleOwner) { bindDevice(it.first, it.second) }
        bluetoothViewModel.bluetoothSuccess.observe(viewLifecycleOwner) { bindDevice(it.first, it.second) }

        // The pair is (success, message). The loading dialog shown by setWifi is closed on either
        // outcome.
        viewModel.onBindSuccess.observe(viewLifecycleOwner) { (isSuccess, message) ->
            loadingDialog.dismiss()
            if (isSuccess) {
                // The UDID returned to the caller is the view model's deviceUdid, not the argument
                // passed to bindDevice.
                finishAdding(UDID(viewModel.deviceUdid))
            } else {
                showFailedDialog(R.string.tips_add_device_failed)
                // In debug mode the raw failure message is shown in a second dialog on top of the
                // generic one.
                if (viewModel.isDebugMode) {
                    DialogUnit.createOkDialog(requireContext(), message, null).show()
                }
            }
        }
        viewModel.onFailedMessage.observe(viewLifecycleOwner) { strResId ->
            loadingDialog.dismiss()
            showFailedDialog(strResId)
        }
    }

    private fun connectDevice() {
        val device = bluetoothDevice
        val udid = arguments?.getString("udid")
        when {
            device != null -> bluetoothViewModel.connect(device)
            isApMode && udid != null -> {
                // The QR-code flag defaults to false, and a missing LAN password is passed as an
                // empty string.
                apModeViewModel.isQrCodeConnect = arguments?.getBoolean("isQRCode") ?: false
                apModeViewModel.connect(udid, arguments?.getString("nebulaLanPassword") ?: "")
            }
            else -> {
                // Without a Bluetooth device or the device's access point there is no link to
                // hand the Wi-Fi settings over.
                Timber.tag("AddDevice").w("[WiFiSetting] No link to device $udid")
                // Confirming the dialog closes the activity, so the flow ends here.
                showFailedDialog(R.string.tips_add_device_failed)
            }
        }
    }

    private fun reloadWifiList() {
        // Without a Bluetooth device, the access-point view model is always asked.
        if (bluetoothDevice != null) {
            bluetoothViewModel.getDeviceWiFiList()
        } else {
            apModeViewModel.getDeviceWiFiList()
        }
    }

    private fun showWifiList(list: List<NebulaIOCtrlMsgSSIDListResp>) {
        binding.layoutRefresh.isRefreshing = false
        wifiList = list
        // Rows show SSIDs in list order, so a tapped position is also an index into wifiList.
        binding.listViewSsid.adapter = ArrayAdapter(
            requireContext(), android.R.layout.simple_list_item_1, list.map { it.ssid }
        )
    }

    private fun setWifi() {
        val ssid = binding.tvSsid.text.toString()
        // Nothing is sent until a network name is in the field.
        if (ssid.isEmpty()) return
        val password = binding.editPwd.text.toString()
        // Encryption is taken from the tapped entry only if its SSID matches the field, otherwise
        // 0 is sent. For example, if "Home" with an enctype ordinal of 2 was tapped and the field
        // still reads "Home", 2 is sent; if the field now reads "Guest", 0 is sent.
        val encType = selectedWifi?.takeIf { it.ssid == ssid }?.enctype?.ordinal ?: 0
        // Dismissed by the onBindSuccess or onFailedMessage observer.
        loadingDialog.show()
        if (bluetoothDevice != null) {
            bluetoothViewModel.setWiFi(ssid, password, encType)
        } else {
            apModeViewModel.setWiFi(ssid, password, encType)
        }
    }

    private fun bindDevice(udid: String, credential: String) {
        Timber.tag("AddDevice").d("[WiFiSetting] Wi-Fi set, bind $udid")
        viewModel.bindAfterSettingWifi(udid, credential)
    }

    private fun finishAdding(udid: UDID) {
        requireActivity().apply {
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("surpport_cloud ", viewModel.isSupportVsaas)
                // The "newDevice" key is the one DeviceListFragment reads from a successful adding
                // result.
                putExtra("newDevice", udid)
            })
            finish()
        }
    }

    private fun showFailedDialog(strResId: Int) {
        DialogUnit.createOkDialog(requireContext(), getString(strResId)) {
            // Every failure path ends the hosting activity once the user confirms.
            requireActivity().finish()
        }.show()
    }

    companion object {
        fun newInstance() = WiFiSettingFragment()
    }
}
