/*
 * Scans a JSON QR code with the camera, chooses a pairing protocol from it, and hands the device
 * on to a Wi-Fi setup screen, a Bluetooth match or a direct binding. On create it checks
 * permissions, fetches the Bluetooth adapter and starts a filtered BLE scan whose callbacks fill a
 * shared list of devices, kept unique by address. The parsed QR fields are stored in fields that
 * the background polling tasks read later. AP mode joins the device's access point if needed and
 * polls a LAN search for the scanned UDID, BLE mode polls the scanned list for the advertised
 * name, and Ethernet binds directly. Follow-up screens report back through onActivityResult, which
 * closes this activity on success.
 */
package com.tutk.hestia.activity.adddevice;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.tutk.hestia.base.BaseActivity;
import com.tutk.hestia.bluetooth.BleManager;
import com.tutk.hestia.dialog.VsaasDialogImp;
import com.tutk.hestia.utils.LogUtils;
import com.tutk.hestia.utils.NetWorkUtils;
import com.tutk.hestia.utils.ThreadPoolUtils;
import com.tutk.hestia.utils.WiFiManager;
import com.tutk.kalayapp.R;
import com.tutk.vsaasmodule.dialog.VsaasDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ZXingView calls back into the Delegate methods below, and onScanQRCodeSuccess starts the whole
 * pairing flow.
 */
public class AddDeviceActivity extends BaseActivity implements QRCodeView.Delegate {

    /**
     * Bound in onCreate. The camera preview follows onStart and onStop, and each error dialog
     * restarts detection on it.
     */
    ZXingView mZXingView;
    /**
     * Null until a QR code yields a usable protocol. A new helper is created for every such scan,
     * so the loading and failure paths below only run after one exists.
     */
    private AddDeviceHelp mAddDeviceHelp;

    /**
     * Fetched again by initBluetooth in onCreate and on every 0x6C result, and dereferenced
     * without a check in startScanLeDevice.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Fetched lazily inside the scan task on API 23 and above, then reused on later scans.
     */
    private BluetoothLeScanner mBluetoothLeScanner;

    /**
     * Scan callbacks add to this list while the bleScanMode worker iterates it. Copy-on-write
     * iteration works over a snapshot, so adding during a loop cannot throw
     * ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<AddDeviceActivity.Device> mDevices = new CopyOnWriteArrayList<>();

    /**
     * Legacy scan callback used below API 23. It adds every reported device whose address is not
     * already in the list, including devices with no name.
     */
    private BluetoothAdapter.LeScanCallback mLessThan23SCallback =
            (device, rssi, scanRecord) -> {
                Device tmp = new Device(device);
                if (!containsDevice(tmp)) mDevices.add(tmp);
            };

    /**
     * Scan callback used from API 23 on. It logs every match, then keeps only named devices that
     * are not yet listed.
     */
    private ScanCallback mMoreThan23Callback =
            new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    super.onScanResult(callbackType, result);
                    LogUtils.w(
                            TAG,
                            " callbackType = "
                                    + callbackType
                                    + " getAddress = "
                                    + result.getDevice().getAddress());
                    BluetoothDevice btDevice = result.getDevice();
                    // bleScanMode matches devices only by name, so a device without a name could
                    // never be selected.
                    if (btDevice.getName() == null) return;
                    Device tmp = new Device(btDevice);
                    if (!containsDevice(tmp)) mDevices.add(tmp);
                }
            };

    /**
     * Wraps a scanned BluetoothDevice together with the name it reported when it was wrapped.
     * Duplicates are detected by address through containsDevice, not by equals.
     */
    private static class Device implements Serializable {

        public String name;
        public BluetoothDevice device;

        public String udid;

        private Device(BluetoothDevice device) {
            this.name = device.getName();
            this.device = device;
        }
    }

    /**
     * Pairing mode chosen by resolvedQrCode. NONE (-1) means no entry in the QR code's mode list
     * qualified.
     */
    enum PairingProtocol {
        NONE(-1),
        AP(0),
        BLE(1),
        ETH(2),
        QRCODE(3);

        int value;

        PairingProtocol(int value) {
            this.value = value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The permission check runs first. initBluetooth must come before reload, because
        // startScanLeDevice reads mBluetoothAdapter without a null check.
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_adddevice);
        mZXingView = findViewById(R.id.preview);
        String[] permission = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CHANGE_NETWORK_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.CAMERA,
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Act on the first permission that has not been granted yet
            for (String permissionRequest : permission) {
                int checkRet = checkSelfPermission(permissionRequest);
                if (checkRet != PackageManager.PERMISSION_GRANTED) {
                    // If the user denied a permission before, a dialog sends them to this app's
                    // settings page with code 0x6E. Otherwise all five permissions are requested
                    // at once with code 1000, which onRequestPermissionsResult handles.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this, permissionRequest)) {
                        showSingleDialog(
                                R.string.tips_camera_permission,
                                new VsaasDialogImp() {
                                    @Override
                                    public void onSingleClick(VsaasDialog dialog) {
                                        Intent intent = new Intent();
                                        intent.setAction(
                                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri =
                                                Uri.fromParts(
                                                        "package",
                                                        AddDeviceActivity.this.getPackageName(),
                                                        null);
                                        intent.setData(uri);
                                        startActivityForResult(intent, 0x6E);
                                    }
                                });
                    } else {
                        ActivityCompat.requestPermissions(
                                this,
                                permission,
                                1000
                                );
                    }
                    // Stops at the first missing permission, so at most one dialog or request
                    // appears even when several are missing.
                    break;
                }
            }
        }

        LogUtils.i(TAG, "---onCreate---");

        initBluetooth();

        mZXingView.setDelegate(this);

        // Clears any devices found earlier and starts the BLE scan, so the list is already filling
        // before a QR code is read.
        reload();

        String wifi = NetWorkUtils.getCurrentWifi(this);
        // An empty SSID or the "<unknown ssid>" placeholder means the phone's current Wi-Fi
        // network cannot be read. The dialog then opens system settings with code 0x6C, whose
        // result fetches the adapter again.
        if (TextUtils.isEmpty(wifi) || wifi.equals("<unknown ssid>")) {
            showSingleDialog(
                    R.string.tips_please_check,
                    new VsaasDialogImp() {

                        @Override
                        public void onSingleClick(VsaasDialog dialog) {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivityForResult(intent, 0x6C);
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mZXingView.onDestroy();
        // Both scan styles are stopped. The newer scanner is only stopped while the adapter is on,
        // and the legacy stop needs only an adapter.
        if (mBluetoothLeScanner != null
                && mBluetoothAdapter != null
                && mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
            LogUtils.i(TAG, " --stopScan-- ");
            mBluetoothLeScanner.stopScan(mMoreThan23Callback);
        }
        if (mBluetoothAdapter != null) {
            LogUtils.i(TAG, " --stopLeScan-- ");
            mBluetoothAdapter.stopLeScan(mLessThan23SCallback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 comes back from both WifiSettingActivity and IrisWifiActivity. On OK it may
        // first open cloud settings, then reports OK to this activity's caller and finishes.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            boolean surpportCloud = data.getBooleanExtra("surpport_cloud ", false);
            if (surpportCloud) {
                startActivity(new Intent(this, CloudSettingsActivity.class));
            }
            this.setResult(RESULT_OK);
            finish();
        } else if (requestCode == 0x6C) {
            // Code 0x6C comes back from the Bluetooth enable request or the system settings, so
            // the adapter is fetched again. Once the user has turned Bluetooth on, the scan that
            // waited for this answer starts.
            initBluetooth();
            if (resultCode == RESULT_OK) startScanLeDevice();
        } else if (requestCode == 0x6E) {
            reload();
            mZXingView.startCamera();
            mZXingView.startSpotAndShowRect();
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (1000 == requestCode) {
            // Only the camera permission is checked again. Without it the preview is not started,
            // but the others are not rechecked.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            reload();
            mZXingView.startCamera();
            mZXingView.startSpotAndShowRect();
        }
    }

    private void initBluetooth() {
        // A missing BLE feature is only logged, and the adapter is still fetched.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            LogUtils.e(TAG, getString(R.string.tips_ble_not_supported));
        }
        BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        LogUtils.i(TAG, "State = " + mBluetoothAdapter.getState());
    }

    private void reload() {
        // Clearing first ensures a name match in bleScanMode can only come from the current scan.
        mDevices.clear();
        startScanLeDevice();
    }

    private void startScanLeDevice() {
        LogUtils.i(TAG, "--startScanLeDevice-- ");
        // If Bluetooth is off it first tries to switch it on directly. If that is refused, it asks
        // the user with code 0x6C and returns, and onActivityResult resumes the scan only when the
        // user agrees.
        if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
            boolean enableRet = mBluetoothAdapter.enable();
            LogUtils.i(TAG, "BLE = mBluetoothAdapter.enable():" + enableRet);
            if (!enableRet) {
                Intent enableBtIntent =
                        new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE); // 请求用户打开蓝牙
                startActivityForResult(enableBtIntent, 0x6C);
                return;
            }
        }
        // The scan is submitted to the base class scheduler with zero delay. The Bluetooth work
        // happens inside the task.
        scheduleRunnable(
                () -> {
                    // Below API 23 the legacy startLeScan is used, with the same service UUID as
                    // its filter.
                    if (Build.VERSION.SDK_INT < 23) {
                        UUID[] uuids = new UUID[1];
                        uuids[0] = UUID.fromString("50323b8a-d726-44fd-ad54-2846969b5ce8");
                        mBluetoothAdapter.startLeScan(uuids, mLessThan23SCallback);
                        return;
                    }
                    // getBluetoothLeScanner returns null while Bluetooth is not on. The
                    // three-second wait before the first fetch gives an adapter that was just
                    // enabled time to come up. Later scans reuse the stored scanner and skip the
                    // wait.
                    if (mBluetoothLeScanner == null) {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
                    }
                    LogUtils.i(TAG, "mBluetoothLeScanner = " + mBluetoothLeScanner);
                    if (mBluetoothLeScanner != null) {
                        // Stopping first keeps repeated reloads from registering the same callback
                        // twice. A second start with a callback that is already active would fail.
                        mBluetoothLeScanner.stopScan(mMoreThan23Callback);
                        // Only advertisements carrying this service UUID are reported, with low
                        // latency and every match delivered. The same device therefore arrives
                        // many times, and containsDevice drops the repeats.
                        ArrayList<ScanFilter> scanFilters = new ArrayList<>();
                        ScanFilter.Builder scanFilterBuilder = new ScanFilter.Builder();
                        scanFilterBuilder.setServiceUuid(
                                ParcelUuid.fromString("50323b8a-d726-44fd-ad54-2846969b5ce8"));
                        scanFilters.add(scanFilterBuilder.build());
                        ScanSettings.Builder bd = new ScanSettings.Builder();
                        bd.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY); // 0x2
                        bd.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES); // 0x1
                        ScanSettings settings = bd.build();
                        mBluetoothLeScanner.startScan(scanFilters, settings, mMoreThan23Callback);
                    }
                },
                0);
    }

    /**
     * Linear search by Bluetooth address. A candidate with a null device is never reported as
     * contained, so callers add it. For example, a second result from an address already in the
     * list returns true and is skipped.
     */
    private boolean containsDevice(Device testDevice) {
        if (testDevice.device == null) return false;
        boolean isContain = false;
        for (Device device : mDevices) {
            if (device.device == null) continue;
            if (device.device.getAddress().equals(testDevice.device.getAddress())) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    @Override
    protected void onStart() {
        // The camera is started on every start, not just once in onCreate, because onStop releases
        // it.
        super.onStart();
        // 打开后置摄像头开始预览，但是并未开始识别
        mZXingView.startCamera();
        // 开始预览，并且开始识别
        mZXingView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 关闭摄像头预览，并且隐藏扫描框
        mZXingView.stopCamera();
        // Stopping both preview and detection here pairs with the two calls in onStart.
        mZXingView.stopSpot();
    }

    @Override
    public void onScanQRCodeSuccess(String json) {
        LogUtils.i(TAG, "[onScanQRCodeSuccess]-resutl = " + json);
        // Empty results are ignored, and detection keeps running because stopSpot is only called
        // in resolvedQrCode.
        if (!TextUtils.isEmpty(json)) {
            resolvedQrCode(json);
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {}

    @Override
    public void onScanQRCodeOpenCameraError() {
        LogUtils.e(TAG, "打开相机出错");
    }

    private void vibrate() {
        // A 100 ms pulse confirms that a code was read. Nothing happens when no vibrator service
        // exists.
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(100);
        }
    }

    /**
     * Written by resolvedQrCode and read later from the AP, BLE and Ethernet paths, often on
     * background threads. Optional keys fall back to an empty string.
     */
    private String mQrBleName = "";
    private String mQrApSsid = "";
    private String mQrApPwd = "";
    private String mQrPinCode = "";
    private String mQrUdid = "";

    /**
     * Expects a JSON object with a mode array "p" and a UDID "u". The keys "c", "b", "w" and "wp"
     * are optional. Detection stops right away so the same code is not handled twice, and every
     * error dialog restarts it when clicked.
     */
    public void resolvedQrCode(String qrCode) {
        LogUtils.i(TAG, "resolvedQrCode json = " + qrCode);
        vibrate();
        mZXingView.stopSpot();

        JSONArray pairingMode = null;

        // A missing or invalid "p" leaves pairingMode null, which shows the QR error dialog below.
        try {
            JSONObject jsonObj = new JSONObject(qrCode);
            pairingMode = jsonObj.getJSONArray("p");
            mQrUdid = jsonObj.getString("u");

            mQrPinCode = jsonObj.optString("c", "");
            mQrBleName = jsonObj.optString("b", "");
            mQrApSsid = jsonObj.optString("w", "");
            mQrApPwd = jsonObj.optString("wp", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (pairingMode == null) {
            showSingleDialog(
                    R.string.tips_qrcode_error,
                    new VsaasDialogImp() {
                        @Override
                        public void onSingleClick(VsaasDialog dialog) {
                            mZXingView.startSpotAndShowRect();
                        }
                    });
            return;
        }

        PairingProtocol pairingProtocol = PairingProtocol.NONE;

        // The first qualifying entry wins. Within each entry the checks run in the order ap, ble,
        // eth, qrcode, using substring matching. AP needs a non-empty SSID and BLE a non-empty
        // name. Example: p = ["ble","ap"] with "b" empty and "w" set makes "ble" fail, and "ap"
        // then selects AP. Entries that throw are skipped.
        for (int i = 0; i < pairingMode.length(); i++) {
            try {
                String pairingModeString = pairingMode.getString(i);

                if (pairingModeString.contains("ap") && !TextUtils.isEmpty(mQrApSsid)) {
                    pairingProtocol = PairingProtocol.AP;
                    break;
                }

                if (pairingModeString.contains("ble") && !TextUtils.isEmpty(mQrBleName)) {
                    pairingProtocol = PairingProtocol.BLE;
                    break;
                }

                if (pairingModeString.contains("eth")) {
                    pairingProtocol = PairingProtocol.ETH;
                    break;
                }
                if (pairingModeString.contains("qrcode")) {
                    pairingProtocol = PairingProtocol.QRCODE;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        LogUtils.i(TAG, "resolvedQrCode pairingProtocol = " + pairingProtocol);

        if (pairingProtocol == PairingProtocol.NONE) {
            showSingleDialog(
                    R.string.tips_qrcode_error,
                    new VsaasDialogImp() {
                        @Override
                        public void onSingleClick(VsaasDialog dialog) {
                            mZXingView.startSpotAndShowRect();
                        }
                    });
            return;
        }

        mAddDeviceHelp = new AddDeviceHelp(this);

        switch (pairingProtocol) {
            case AP:
                {
                    // Android reports SSIDs wrapped in quotes, so these are stripped before
                    // comparing. Already being on the device's network skips the connection and
                    // goes straight to the LAN search. Otherwise location services must be on
                    // before the phone can join the device's network.
                    if (!mQrApSsid.equals(
                            NetWorkUtils.getCurrentWifi(this).replace("\"", ""))) {
                        if (!isLocationEnabled()) {
                            mAddDeviceHelp.dismissLoading();
                            showSingleDialog(
                                    R.string.tips_open_gps,
                                    new VsaasDialogImp() {
                                        @Override
                                        public void onSingleClick(VsaasDialog dialog) {
                                            mZXingView.startSpotAndShowRect();
                                        }
                                    });
                            return;
                        }
                        mAddDeviceHelp.showLoading();
                        apScanMode();
                    } else {
                        mAddDeviceHelp.showLoading();
                        apScanLansearch(this, mQrApSsid);
                    }
                }
                break;
            case BLE:
                {
                    // The loading indicator stays up until bleScanMode finishes polling.
                    mAddDeviceHelp.showLoading();
                    bleScanMode();
                }
                break;
            case ETH:
                {
                    mAddDeviceHelp.showLoading();
                    ethScanMode();
                }
                break;
            case QRCODE:
                {
                    // This mode shows no loading. Its result arrives under code 100 like the Wi-Fi
                    // setup screen's.
                    Intent intent = new Intent(this, IrisWifiActivity.class);
                    startActivityForResult(intent, 100);
                }
                break;
            default:
                break;
        }
    }

    /**
     * From API 28 this checks the overall location switch, and below that only the GPS provider.
     * It returns false if there is no location service.
     */
    private boolean isLocationEnabled() {
        LocationManager mLocationManager =
                (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // This is new method provided in API 28
                return mLocationManager.isLocationEnabled();
            } else {
                return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
        }
        return false;
    }

    private void apScanMode() {
        // Joins the SSID and password from the QR code, passing 40000 as the timeout argument.
        // Success goes on to the LAN search, and failure reports the add as failed.
        WiFiManager.INSTANCE
                .connectToAp(
                        getApplication(),
                        mQrApSsid,
                        mQrApPwd,
                        40000,
                        new WiFiManager.ConnectionListener() {
                            @Override
                            public void onSuccess() {
                                apScanLansearch(AddDeviceActivity.this, mQrApSsid);
                            }

                            @Override
                            public void onFailed() {
                                apScanFinish(false);
                            }
                        });
    }

    /**
     * Always dismisses loading. On success it opens Wi-Fi setup in AP mode with the QR flag set.
     * On failure the dialog lets the user scan again.
     */
    private void apScanFinish(boolean success) {
        LogUtils.i(TAG, " apScanFinish success = " + success);
        mAddDeviceHelp.dismissLoading();
        if (success) toWifiSettingActivity(mQrUdid, true, true);
        else
            showSingleDialog(
                    R.string.tips_add_device_failed,
                    new VsaasDialogImp() {
                        @Override
                        public void onSingleClick(VsaasDialog dialog) {
                            mZXingView.startSpotAndShowRect();
                        }
                    });
    }

    private void apScanLansearch(Context context, String ssid) {
        ThreadPoolUtils.schedule(
                () -> {
                    // Up to 15 rounds, each starting with a 2 s sleep, so with no results it gives
                    // up after about 30 s plus search time. Each round restarts LAN control and
                    // searches into a buffer that holds ten 170-byte records.
                    int count = 15;
                    while (count > 0) {
                        SystemClock.sleep(2000);
                        --count;
                        com.tutk.IOTC.Camera.lanCtrlStop();
                        com.tutk.IOTC.Camera.lanCtrlStart();
                        byte[] buf = new byte[1700];
                        int num =
                                com.tutk.IOTC.Camera.searchUDID(
                                        "TUTK", buf, 10, 2);
                        String currentSsid =
                                NetWorkUtils.getCurrentWifi(context).replace("\"", "");
                        LogUtils.i(
                                TAG, " apScanLansearch currentWifi = " + currentSsid + " searchUDID number = " + num);
                        // The first round that finds any device decides the outcome. A UDID match
                        // succeeds, while devices that never match show the UDID error without
                        // further rounds.
                        if (num > 0) {
                            // Each search result occupies 170 bytes, the first 40 hold the UDID
                            for (int i = 0; i < num; i++) {
                                // Record i covers bytes 170*i to 170*i+169. For example, i = 2
                                // copies bytes 340 to 509.
                                byte[] data = Arrays.copyOfRange(buf, 170 * i, 170 * i + 170);
                                byte[] dst_name = new byte[40];
                                System.arraycopy(data, 0, dst_name, 0, 40);
                                String deviceUDID = AddDeviceHelp.parseName(dst_name);
                                if (deviceUDID.equals(mQrUdid)) {
                                    apScanFinish(true);
                                    return;
                                }
                            }
                            mAddDeviceHelp.dismissLoading();
                            showSingleDialog(
                                    R.string.tips_udid_error,
                                    new VsaasDialogImp() {
                                        @Override
                                        public void onSingleClick(VsaasDialog dialog) {
                                            mZXingView.startSpotAndShowRect();
                                        }
                                    });
                            return;
                        }
                    }
                    // Reached only when every round found no device.
                    apScanFinish(false);
                },
                0);
    }

    private void bleScanMode() {
        // The counter lives in this Runnable, so every call gets a fresh ten checks. They are
        // spaced 2 s apart, for about 20 s in total.
        ThreadPoolUtils.schedule(
                new Runnable() {

                    private int mCheckCount = 10;

                    @Override
                    public void run() {
                        boolean connect = false;
                        while (mCheckCount > 0) {
                            for (Device device : mDevices) {
                                LogUtils.i(
                                        TAG, "bleScanMode device.name = " + device.name);
                                // The first device whose name equals the QR's BLE name is stored
                                // in BleManager for the next screen. Wi-Fi setup then opens in
                                // non-AP, non-QR mode.
                                if (device.device != null && device.name.equals(mQrBleName)) {
                                    BleManager.setBluetoothDevice(device.device);
                                    connect = true;
                                    toWifiSettingActivity(mQrUdid, false, false);
                                    // This break only leaves the for loop. The connect flag ends
                                    // the while loop on the next line.
                                    break;
                                }
                            }

                            if (connect) break;
                            // The sleep follows each failed check, including the last one, so a
                            // failure is reported 2 s after the final check.
                            --mCheckCount;
                            SystemClock.sleep(2000);
                        }
                        // Loading is dismissed on both outcomes, but the failure dialog only shows
                        // when nothing matched.
                        mAddDeviceHelp.dismissLoading();

                        if (!connect) {
                            showSingleDialog(
                                    R.string.tips_ble_connect_failed,
                                    new VsaasDialogImp() {
                                        @Override
                                        public void onSingleClick(VsaasDialog dialog) {
                                            mZXingView.startSpotAndShowRect();
                                        }
                                    });
                        }
                    }
                },
                0);
    }

    private void ethScanMode() {
        // No scan happens here. The helper binds at once with the QR's UDID and PIN code, an empty
        // string and true.
        mAddDeviceHelp.binding(
                mQrUdid,
                mQrPinCode,
                "",
                true);
    }

    /**
     * Result code 100 routes this screen's OK result to onActivityResult, which then finishes this
     * activity.
     */
    private void toWifiSettingActivity(String udid, boolean isApMode, boolean isQrCode) {
        Intent intent = new Intent(this, WifiSettingActivity.class);
        intent.putExtra("ap_mode", isApMode);
        intent.putExtra("device_uid", udid);
        intent.putExtra("is_qrcode", isQrCode);
        startActivityForResult(intent, 100);
    }
}
