/*
 * Drives the add-device screen: it scans QR codes with the camera, lists devices found over LAN
 * and Bluetooth, and hands the chosen device to Wi-Fi setup. Each onStart runs a chain of checks
 * in a fixed order: camera permission, fine location permission, the Bluetooth scan and connect
 * permissions on API 31 and up, and then the location switch. Each denial opens a dialog that
 * either sends the user to settings or skips to the next step. Scanning, QR parsing, binding and
 * renaming happen in BindViewModel, and this class observes its LiveData and Rx events to show
 * dialogs and launch the next activity. A successful bind leads to a rename dialog, after which
 * the device's UDID goes back to the caller with RESULT_OK.
 */
package com.tutk.hestia.main.deviceadding

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.tutk.ditto.model.UDID
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.ActivityAdddeviceBinding
import com.tutk.hestia.base.Permission
import com.tutk.hestia.main.deviceadding.iris.IrisWifiActivity
import com.tutk.hestia.main.deviceadding.setwifi.WiFiSettingActivity
import com.tutk.hestia.utils.DialogUnit
import com.tutk.hestia.utils.externelFunctions.isPermissionGranted
import com.tutk.hestia.utils.externelFunctions.shouldShowRequestPermissionRationaleCompat
import com.tutk.hestia.widget.tk.setOnSlowClickListener
import com.tutk.tutkanalytics.annotation.TAPageViewed
import dagger.hilt.android.AndroidEntryPoint
import java.nio.ByteBuffer
import java.util.Locale
import timber.log.Timber

@AndroidEntryPoint
@TAPageViewed(name = "AddDevice - Search Device Page")
class AddDeviceActivity : Hilt_AddDeviceActivity<ActivityAdddeviceBinding, BindViewModel>() {

    override val viewModel: BindViewModel by viewModels()

    override val bindingInflater: (LayoutInflater) -> ActivityAdddeviceBinding get() = ActivityAdddeviceBinding::inflate

    private lateinit var scanResultAdapter: AddDeviceAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.tag("AddDevice").d("[AddDeviceActivity] Add device starting...")

        // initView must run before bindData because the found-device subscription writes into
        // scanResultAdapter, which initView creates. The camera delegate is also set there, before
        // onStart can open the camera.
        initView()
        bindData()
    }

    override fun onStart() {
        super.onStart()
        // The whole permission and scan chain runs on every start, so returning from settings or
        // another screen checks again from the camera step.
        checkCameraPermission()
    }

    override fun onStop() {
        super.onStop()
        // The preview and the BLE scan stop while the screen is hidden; onStart reopens the camera
        // only after the permission check passes again.
        closeCamera()
        viewModel.stopScanBLEDevice()
    }

    override fun onDestroy() {
        // Final release of the scanner view and the view model's Bluetooth state, pairing with the
        // stop calls made in onStop.
        destroyCamera()
        viewModel.deInitBluetooth()
        Timber.tag("AddDevice").d("[AddDeviceActivity] Add device exit.")
        super.onDestroy()
    }

    private fun initActionBar() {
        with(binding.tvActionBar) {
            btnRight.visibility = View.VISIBLE
            btnRight.setImageResource(R.drawable.btn_qrcode_n)
            // The QR-code button opens IrisWifiActivity, and its OK result is passed straight back
            // through afterAddDeviceLauncher.
            btnRight.setOnSlowClickListener { gotoIrisWiFiActivity() }

            btnLeft.visibility = View.VISIBLE
            btnLeft.setImageResource(R.drawable.btn_back1_n)
            btnLeft.setOnSlowClickListener { finish() }
        }
    }

    private fun initView() {
        initActionBar()
        initCamera()
        initScanResultRecyclerView()
    }

    private fun showUpdateDeviceNameFailedDialog() {
        DialogUnit.create2ButtonsDialog(
            this,
            null,
            getString(R.string.dialog_update_device_name_failed),
            getString(R.string.dialog_later),
            getString(R.string.dialog_try_again),
            {
                // Later: the bind has already succeeded, so the device is returned under its UDID
                // even though the new name was not saved.
                addingFinish(UDID(viewModel.deviceUdid))
            },
            {
                // Try again resends savingDeviceName, which holds the name the user last chose.
                viewModel.updateDeviceName(savingDeviceName)
            }
        ).show()
    }

    private fun bindData() {

        viewModel.onLoadEvent.observe(this) { isLoading ->
            toggleLoadingDialog(isLoading)
        }

        viewModel.onFailedMessage.observe(this) { strResId ->
            showEthScanModeFailedDialog(strResId)
        }

        viewModel.onShowErrorConfirm.observe(this) { strResId ->
            showErrorConfirmAlert(strResId)
        }

        viewModel.isReScanBtnEnable.observe(this) { enable ->
            enableScanRefreshButton(enable)
        }

        val disposable = viewModel.notifyFindNewDevice.subscribe({ device ->
            scanResultAdapter.insertIntoScanResults(device)
        }, {
            // Scan errors are ignored.
        })
        // The subscription is kept in viewModel.disposable, so it ends only when that composite is
        // cleared; no observer lifecycle applies to it the way it does to the LiveData above.
        viewModel.disposable.add(disposable)

        viewModel.onShowWrongQrCode.observe(this) { strResId ->
            showScanErrorConfirmAlert(strResId)
        }

        // The pair holds the UDID first and the LAN password second, and it leads to local bind in
        // AP mode flagged as a QR code.
        viewModel.onLanSearchUDIDSuccess.observe(this) { nebulaLocalDevice ->
            gotoWifiSettingActivity(
                nebulaLocalDevice.first, nebulaLocalDevice.second, isApMode = true,
                isQrCode = true
            )
        }

        // A UDID from this event goes to server bind, with no password and not flagged as a QR
        // code.
        viewModel.onBLESearchUDIDSuccess.observe(this) { udid ->
            gotoWifiSettingActivity(
                udid, null, isApMode = false,
                isQrCode = false
            )
        }

        // The pair is (success, name); the name is stored before branching so that a later rename
        // retry has a value.
        viewModel.onBindSuccess.observe(this) { bindResult ->
            val result = bindResult.first
            val dName = bindResult.second
            savingDeviceName = dName
            if (result) {
                showChangeDeviceNameDialog(dName)
            } else {
                showEthScanModeFailedDialog(R.string.tips_add_device_failed)
                // In debug mode the second element is also shown on its own in an OK dialog.
                if (viewModel.isDebugMode) {
                    DialogUnit.createOkDialog(this, dName, null).show()
                }
            }
        }

        // Success returns the UDID to the caller; failure offers a choice of Later or Try again.
        viewModel.onUpdateDeviceSuccess.observe(this) { result ->
            if (result) {
                addingFinish(UDID(viewModel.deviceUdid))
            } else {
                showUpdateDeviceNameFailedDialog()
            }
        }
    }

    private fun reScanDevice() {
        checkLocationEnable()
    }

    /**
     * Set by a tap on a scan-result row and consumed by gotoWifiSettingActivity, which clears it
     * after building the Bluetooth intent.
     */
    private var bluetoothDevice: BluetoothDevice? = null

    private fun initScanResultRecyclerView() {
        with(binding) {
            reScanBtn.setOnSlowClickListener {
                reScanDevice()
            }

            scanResultAdapter = AddDeviceAdapter {
                // Every tap replaces the remembered device, so tapping a LAN row drops an earlier
                // BLE choice.
                bluetoothDevice = it.device
                // isApMode is true only for rows without a Bluetooth device. For example, a LAN
                // row with udid X and device null leads to local bind for X with no password.
                gotoWifiSettingActivity(it.udid, null, it.device == null, false)
            }
            scanResultRecyclerView.apply {
                layoutManager = LinearLayoutManager(this@AddDeviceActivity)
                adapter = scanResultAdapter
            }
        }
    }

    private fun clearScanResults() {
        // notifyDataSetChanged follows the clear so the list empties on screen before a new search
        // fills it.
        scanResultAdapter.clear()
        scanResultAdapter.notifyDataSetChanged()
    }

    internal fun enableScanRefreshButton(isEnable: Boolean) {
        binding.reScanBtn.isEnabled = isEnable
    }

    /**
     * Called only once camera permission is confirmed, either from checkCameraPermission or from
     * the permission callback.
     */
    private fun openCamera() {
        with(binding) {
            this.scanQrCodeZXingView.startCamera() // Open the camera
            this.scanQrCodeZXingView.startSpot() // Start identification
            this.scanQrCodeZXingView.hiddenScanRect()
        }
    }

    private fun closeCamera() {
        binding.scanQrCodeZXingView.stopCamera()
        binding.scanQrCodeZXingView.stopSpot()
    }

    private fun destroyCamera() {
        binding.scanQrCodeZXingView.onDestroy()
    }

    private fun initCamera() {
        binding.scanQrCodeZXingView.setDelegate(qrCodeViewDelegate) // Set callback
    }

    private val qrCodeViewDelegate = object : QRCodeView.Delegate {
        override fun onScanQRCodeSuccess(result: String) {
            // An empty result is ignored and recognition keeps running. A non-empty one stops
            // recognition until a wrong-code dialog restarts it with startSpot.
            if (TextUtils.isEmpty(result).not()) {
                vibrate()
                binding.scanQrCodeZXingView.stopSpot()
                viewModel.resolvedQrCode(applicationContext, result)
            }
        }

        override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        }

        override fun onScanQRCodeOpenCameraError() {
            Timber.tag("AddDeviceActivity").e("[onScanQRCodeOpenCameraError] Failed to open camera.")
        }
    }

    private fun vibrate() {
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        // One 100 ms pulse at the default strength; VibrationEffect needs API 26 or higher.
        vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
    }

    private fun isLocationEnabled(): Boolean {
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        // Below API 28 the location switch is not read and the method returns true, so the
        // location-settings dialog never appears on those versions.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            locationManager.isLocationEnabled
        } else {
            true
        }
    }

    private fun isBluetoothEnabled(): Boolean {
        with(getSystemService(BLUETOOTH_SERVICE) as BluetoothManager) {
            return adapter.isEnabled
        }
    }

    /**
     * Holds the last name chosen for the bound device, so the retry in
     * showUpdateDeviceNameFailedDialog can resend it.
     */
    private var savingDeviceName = ""

    internal fun showErrorConfirmAlert(@StringRes strResId: Int) {
        DialogUnit.createOkDialog(this, getString(strResId), null).show()
    }

    internal fun showScanErrorConfirmAlert(@StringRes strResId: Int) {
        DialogUnit.createOkDialog(this, getString(strResId)) {
            // Restarts the recognition that onScanQRCodeSuccess stopped, so the user can scan
            // another code.
            binding.scanQrCodeZXingView.startSpot()
        }.show()
    }

    internal fun showEthScanModeFailedDialog(@StringRes strResId: Int) {
        DialogUnit.createOkDialog(this, getString(strResId)) {
            // A failure shown here ends the whole flow with RESULT_CANCELED.
            setResult(RESULT_CANCELED)
            finish()
        }.show()
    }

    /**
     * An empty entry keeps oldName; for example, clearing the field and tapping OK resends the
     * original name.
     */
    private fun showChangeDeviceNameDialog(oldName: String) {
        DialogUnit.createEditDialog(this, getString(R.string.tips_setting_device_name),
            getString(R.string.ok),
            null,
            oldName,
            whenClickedButton1 = {
                val newName: String = (if (it.isEmpty()) oldName else it)
                savingDeviceName = newName
                viewModel.updateDeviceName(newName)
            }
        ).show()
    }

    private fun addingFinish(udid: UDID) {
        Timber.tag("AddDevice").d("[AddDeviceActivity] Add device success, quite! $udid")
        Intent().also {
            // The caller receives the cloud-support flag and the UDID as extras under exactly
            // these key strings.
            it.putExtra("surpport_cloud ", viewModel.isSupportVsaas)
            it.putExtra("newDevice", udid)
            setResult(RESULT_OK, it)
        }

        finish()
    }

    /**
     * Shared by the Iris and Wi-Fi setup screens. Only RESULT_OK is forwarded, with its data, and
     * closes this screen; any other result leaves the search screen open for another try.
     */
    private val afterAddDeviceLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                setResult(RESULT_OK, result.data)
                finish()
            }
        }

    private fun gotoIrisWiFiActivity() {
        val intent = Intent(applicationContext, IrisWifiActivity::class.java)
        afterAddDeviceLauncher.launch(intent)
    }

    private fun gotoWifiSettingActivity(
        udid: String?,
        nebulaLanPassword: String?,
        isApMode: Boolean,
        isQrCode: Boolean,
    ) {
        var intent: Intent? = null
        // A remembered Bluetooth device takes precedence over any udid passed in. It is cleared
        // once used, so only the call right after a BLE row tap takes the Bluetooth path.
        if (bluetoothDevice != null) {
            intent = WiFiSettingActivity.newIntentWithBluetooth(this, bluetoothDevice!!)
            bluetoothDevice = null
        } else if (udid != null) {
            // AP mode uses local bind, which takes the LAN password as well, while server bind
            // needs only the UDID.
            if (isApMode) {
                intent = WiFiSettingActivity.newIntentWithLocalBind(
                    this,
                    udid,
                    nebulaLanPassword,
                    isQrCode = isQrCode
                )
            } else {
                intent = WiFiSettingActivity.newIntentWithServerBind(this, udid, isQrCode = isQrCode)
            }
        }
        // With no remembered device and a null udid, no intent is built and nothing is launched.
        intent?.run {
            afterAddDeviceLauncher.launch(this)
        }
    }

    /**
     * Callers pass the settings action as rightClick and the skip action as leftClick; they are
     * handed on in the order leftClick, rightClick, after the cancel and settings labels.
     */
    private fun showPermissionDenyDialog(message: String, rightClick: () -> Unit, leftClick: () -> Unit) {
        val positiveText = getString(R.string.cancel)
        val negativeText = getString(R.string.go_to_setting)
        DialogUnit.create2ButtonsDialog(
            this, null, message,
            positiveText,
            negativeText,
            leftClick,
            rightClick
        ).show()
    }

    private fun applicationDetailsIntent(): Intent { // Enter application details page
        val detailsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package URI opens this app's own details page, where a permission can still be
        // granted once the system prompt is no longer offered.
        val uri = Uri.fromParts("package", packageName, null)
        detailsIntent.data = uri
        return detailsIntent
    }

    /**
     * Called after the LAN search has started, so when Bluetooth is on, BLE scanning adds to the
     * same result list.
     */
    private fun checkBluetoothEnable() {
        if (isBluetoothEnabled()) {
            viewModel.startScanBLEDevice(applicationContext)
        } else {
            goToBluetoothEnableSetting()
        }
    }

    private fun goToBluetoothEnableSetting() {
        // Asks the system to turn Bluetooth on; the answer comes back to
        // bluetoothSettingResultLauncher.
        val bluetoothIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        bluetoothSettingResultLauncher.launch(bluetoothIntent)
    }

    /**
     * Only an OK result starts the check again, so a declined request is not shown again here.
     */
    private val bluetoothSettingResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                checkBluetoothEnable()
            }
        }

    private fun checkLocationEnable() {
        // The list is cleared every time a search starts, rescans included, before the LAN and
        // Bluetooth searches refill it.
        clearScanResults() // Clear the contents of the query list
        if (isLocationEnabled()) {
            viewModel.startLanSearch(applicationContext)
            checkBluetoothEnable()
        } else {
            // With location off, neither search starts yet. The dialog either tries to turn
            // location on or skips straight to the Bluetooth check.
            goToLocationEnableSetting()
        }
    }

    private fun goToLocationEnableSetting() {
        val message = getString(R.string.tips_refuse_location_enable)
        showPermissionDenyDialog(message, {
            enableSettingLocation()
        }, {
            checkBluetoothEnable()
        })
    }

    private fun enableSettingLocation() {
        // Asks Play services whether the current settings meet a default LocationRequest. Only a
        // failure that can be resolved leads to the system dialog, and its result arrives in
        // onActivityResult under REQUEST_LOCATION.
        val locationRequest = LocationRequest.create()
        val locationSettingsRequest =
            LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        val task =
            LocationServices.getSettingsClient(this).checkLocationSettings(locationSettingsRequest.build())
        task.addOnFailureListener { exception ->

            if (exception is ResolvableApiException) {
                try {
                    exception.startResolutionForResult(this, REQUEST_LOCATION)
                } catch (sendEx: IntentSender.SendIntentException) {
                    // Ignore the error.
                }
            }
        }
    }

    /**
     * Only REQUEST_LOCATION is handled. Acceptance reruns the location check and the searches, and
     * refusal moves on to the permission settings dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_LOCATION -> {
                when (resultCode) {
                    Activity.RESULT_OK ->
                        checkLocationEnable()
                    else ->
                        goToLocationPermissionSetting()
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun checkCameraPermission() {
        // The camera comes first; location is checked only after the camera opens, or after the
        // camera-denial dialog is dismissed.
        if (isPermissionGranted(cameraPermission)) {
            openCamera()
            checkLocationPermission()
        } else {
            requestCameraPermission()
        }
    }

    private fun checkLocationPermission() {
        if (isPermissionGranted(locationPermissions)) {
            checkAndroidAfterSPermission()
        } else {
            showCheckPermissionLocationDialog()
        }
    }

    private fun checkAndroidAfterSPermission() {
        // On API 30 the Bluetooth runtime permissions do not exist, so the chain goes straight to
        // the location switch. On API 31 both BLUETOOTH_SCAN and BLUETOOTH_CONNECT must be granted
        // first.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            checkLocationEnable()
        } else if (isPermissionGranted(androidAfterSPermission)) {
            checkLocationEnable()
        } else {
            requestBluetoothPermission()
        }
    }

    private fun showCheckPermissionLocationDialog() {
        val message = getString(R.string.permission_location_message)
        val positiveText = getString(R.string.deny)
        val negativeText = getString(R.string.accept)
        // The first callback skips location and moves on to the Bluetooth permission step; the
        // second asks the system for fine location.
        DialogUnit.create2ButtonsDialog(
            this, null, message, positiveText, negativeText,
            {
                checkAndroidAfterSPermission()
            },
            {
                requestLocationPermission()
            }
        ).show()
    }

    private fun goToCameraPermissionSetting() {
        val permissionName = Permission.CAMERA.getLabel(this)
        val rawMsg = getString(R.string.dialog_access_permission)
        val message = String.format(Locale.getDefault(), rawMsg, permissionName)
        showPermissionDenyDialog(message, {
            cameraPermissionResultLauncher.launch(applicationDetailsIntent())
        }, {
            // Declining camera access still moves on to the location step, with the QR scanner
            // left closed.
            checkLocationPermission()
        })
    }

    private fun goToLocationPermissionSetting() {
        val permissionName = Permission.LOCATION.getLabel(this)
        val rawMsg = getString(R.string.dialog_access_permission)
        val message = String.format(Locale.getDefault(), rawMsg, permissionName)
        showPermissionDenyDialog(message, {
            locationPermissionResultLauncher.launch(applicationDetailsIntent())
        }, {
            // Skipping location permission still moves on to the Bluetooth permission step.
            checkAndroidAfterSPermission()
        })
    }

    private fun goToAndroidSBluetoothPermissionSetting() {
        val permissionName = Permission.NEARBY_DEVICE.getLabel(this)
        val rawMsg = getString(R.string.dialog_access_permission)
        val message = String.format(Locale.getDefault(), rawMsg, permissionName)
        showPermissionDenyDialog(message, {
            androidSPermissionResultLauncher.launch(applicationDetailsIntent())
        }, {
            // Skipping the nearby-device permission still starts the location check and the
            // searches.
            checkLocationEnable()
        })
    }

    private fun requestCameraPermission() {
        // When the system says a rationale is due, the user goes to the settings dialog instead of
        // the system prompt.
        if (shouldShowRequestPermissionRationaleCompat(Manifest.permission.CAMERA)) {
            goToCameraPermissionSetting()
        } else {
            cameraRequestPermissionResult.launch(Manifest.permission.CAMERA)
        }
    }

    private val cameraRequestPermissionResult =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                openCamera()
                checkLocationPermission()
            } else {
                goToCameraPermissionSetting()
            }
        }

    /**
     * Returning from the details page rechecks whatever the result code, because that page reports
     * no grant result.
     */
    private val cameraPermissionResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            checkCameraPermission()
        }

    private fun requestBluetoothPermission() {
        if (shouldShowRequestPermissionRationaleCompat(PERMISSION_ANDROID_S_BLUETOOTH_SCAN) ||
            shouldShowRequestPermissionRationaleCompat(PERMISSION_ANDROID_S_BLUETOOTH_CONNECT)
        ) {
            goToAndroidSBluetoothPermissionSetting()
        } else {
            bluetoothRequestPermissionResult.launch(androidAfterSPermission)
        }
    }

    private val bluetoothRequestPermissionResult =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            // A missing entry counts as denied, and both permissions are needed to go on.
            val hasScanPermission = it[PERMISSION_ANDROID_S_BLUETOOTH_SCAN] ?: false
            val hasConnect = it[PERMISSION_ANDROID_S_BLUETOOTH_CONNECT] ?: false
            if (hasScanPermission && hasConnect) {
                checkLocationEnable()
            } else {
                goToAndroidSBluetoothPermissionSetting()
            }
        }

    private val androidSPermissionResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            checkAndroidAfterSPermission()
        }

    private fun requestLocationPermission() {
        if (shouldShowRequestPermissionRationaleCompat(Manifest.permission.ACCESS_FINE_LOCATION)) {
            goToLocationPermissionSetting()
        } else {
            locationRequestPermissionResult.launch(locationPermissions)
        }
    }

    private val locationRequestPermissionResult =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            // Only fine location is requested and checked.
            val hasLocationPermission: Boolean = it[Manifest.permission.ACCESS_FINE_LOCATION] ?: false
            if (hasLocationPermission) {
                checkAndroidAfterSPermission()
            } else {
                goToLocationPermissionSetting()
            }
        }

    private val locationPermissionResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            checkLocationPermission()
        }

    companion object {
        const val TAG = "AddDeviceActivity"
        /**
         * Request code that links startResolutionForResult to its branch in onActivityResult.
         */
        private const val REQUEST_LOCATION = 1000
        private val cameraPermission = arrayOf(Manifest.permission.CAMERA)
        private val locationPermissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        private const val PERMISSION_ANDROID_S_BLUETOOTH_SCAN =
            "android.permission.BLUETOOTH_SCAN"
        private const val PERMISSION_ANDROID_S_BLUETOOTH_CONNECT =
            "android.permission.BLUETOOTH_CONNECT"
        private val androidAfterSPermission = arrayOf(
            PERMISSION_ANDROID_S_BLUETOOTH_SCAN,
            PERMISSION_ANDROID_S_BLUETOOTH_CONNECT,
        )

        fun newIntent(context: Context) = Intent(context, AddDeviceActivity::class.java)

        /**
         * Kotlin's String(ByteArray) decodes as UTF-8. Every NUL is removed, not only trailing
         * ones; for example, the bytes of "Cam" followed by two zero bytes give "Cam".
         */
        fun parseName(name: ByteArray): String { // Decodes the bytes and strips NUL and newline characters
            val name2 = ByteArray(name.size)
            ByteBuffer.wrap(name).get(name2, 0, name.size)
            return String(name2).replace("\u0000", "").replace("\n", "")
        }

        /**
         * Each constant carries an Int code, with NONE at -1 and the rest counting up from 0.
         * value is a var, so the code can be changed at runtime.
         */
        enum class PairingProtocol(var value: Int) {
            NONE(-1),
            AP(0),
            BLE(1),
            ETH(2),
            MOB(3),
        }
    }
}
