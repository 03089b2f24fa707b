/*
 * Sets up a new device's Wi-Fi connection in one of two ways. In AP mode it works over a LAN
 * session through VALIAPIs' LAN controller. Otherwise it talks to the device over BLE through
 * BleManager and BluetoothCtrl. onCreate reads the intent extras, starts a 60-second list timeout,
 * and opens the chosen link. That link fetches the device UDID and pin code, then its Wi-Fi list
 * into the parallel lists mSSIDs and mTypes, which checkRepeat de-duplicates. Tapping connect runs
 * onConnect and then settingWiFi: AP mode sends the region and credentials, then polls
 * connectivity before binding. BLE mode is a chain of request/response steps driven by
 * mBleListener: region and firmware version, then bind key, then Wi-Fi settings, then binding.
 */
package com.tutk.hestia.activity.adddevice;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tutk.IOTC.NebulaWiFiConfig;
import com.tutk.IOTC.TUTKRegion;
import com.tutk.VALI.BluetoothCtrl;
import com.tutk.VALI.VALIAPIs;
import com.tutk.VALI.aidl.OnBleListener;
import com.tutk.hestia.base.BaseActivity;
import com.tutk.hestia.bluetooth.BleManager;
import com.tutk.hestia.custom.thread.ThreadTimerClock;
import com.tutk.hestia.dialog.VsaasDialogImp;
import com.tutk.hestia.utils.DeviceUtils;
import com.tutk.hestia.utils.LogUtils;
import com.tutk.hestia.utils.NetWorkUtils;
import com.tutk.hestia.utils.WiFiManager;
import com.tutk.kalayapp.R;
import com.tutk.vsaasmodule.dialog.VsaasDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WifiSettingActivity extends BaseActivity implements View.OnClickListener {

    private SwipeRefreshLayout layout_refresh;

    /**
     * Kept index-aligned with mTypes: entry i in both lists describes the same network. The
     * ArrayAdapter wraps this list directly, so any add or remove must touch both lists, and the
     * screen only updates after notifyDataSetChanged.
     */
    private final List<String> mSSIDs = new ArrayList<>();
    private final List<Byte> mTypes = new ArrayList<>();

    private ListView list_view_ssid;
    private EditText tv_ssid;
    private EditText edit_pwd;
    private Button btn_connect;

    private BluetoothCtrl mBluetoothCtrl;
    private AddDeviceHelp mAddDeviceHelp;
    private BleManager mBleManager;

    /**
     * Starts as the intent's "device_uid" extra and is replaced by the UDID the device reports.
     */
    private String mUDID;
    private String mPinCode;
    /**
     * Filled only by IOCTRL_NEBULA_BIND_RESP. It stays "" when the device rejects the bind
     * request, and binding then goes ahead with the empty key.
     */
    private String mSecretKey = "";
    private String mFWVersion = "";
    private String mDeviceName = "";
    private String mType = "";
    /**
     * Set only by tapping a list row. A typed-in SSID keeps the last tapped value, or 0 if no row
     * was tapped.
     */
    private byte mCurrentEncType;

    private boolean mIsQrCode;
    /**
     * Chooses the LAN path or the BLE path for the whole screen. It defaults to true when the
     * "ap_mode" extra is absent.
     */
    private boolean mApMode;

    /**
     * Null means no list timeout is running. The timer listener checks this field, so clearing it
     * stops the timeout work.
     */
    private ThreadTimerClock mThreadTimerClock;

    private BluetoothDevice mBleCurrentDevice;

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = this::refresh;

    /**
     * Copies the SSID and encryption type from the same index, which relies on the two lists
     * staying aligned.
     */
    private AdapterView.OnItemClickListener mClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            tv_ssid.setText(mSSIDs.get(position));
            mCurrentEncType = mTypes.get(position);
        }
    };

    private CompoundButton.OnCheckedChangeListener mSeeCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            edit_pwd.setInputType(isChecked
                    ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    };

    /**
     * Receives each BLE reply after BluetoothCtrl.restoreIOCtrl has decoded its type. Each branch
     * usually writes the next request, which makes this listener the engine of the BLE sequence.
     */
    private OnBleListener mBleListener = new OnBleListener() {
        // Set on the first IOCTRL_SETWIFI_RESP with result 2 and never cleared, so repeated
        // success replies schedule binding only once.
        boolean mIsBinding = false;

        @Override
        public void onRestoreIOCtrl(int type, byte[] bytes, int length) {

            LogUtils.i(TAG, "bluetooth mBleListener onRestoreIOCtrl type = " + type);
            if (type == NebulaWiFiConfig.NebulaIOCtrlType.IOCTRL_SSIDLIST_RESP.getValue()) {

                //解析
                LogUtils.i(TAG, "bluetooth ---IOCTRL_SSIDLIST_RESP--- ");
                // Each record is 32 bytes of SSID, 1 byte of encryption type and 1 skipped byte, a
                // 34-byte stride. For a 100-byte payload, records start at 0 and 34; at 68 the
                // check 68+33 > 100 breaks, giving 2 networks.
                int startIndex = 0;
                List<String> ssids = new ArrayList<>();
                List<Byte> types = new ArrayList<>();
                while (startIndex < bytes.length) {
                    byte[] ssid = new byte[32];
                    byte[] enctype = new byte[1];
                    if (startIndex + ssid.length + enctype.length > bytes.length) {
                        break;
                    }
                    System.arraycopy(bytes, startIndex, ssid, 0, ssid.length);
                    startIndex = startIndex + ssid.length;
                    System.arraycopy(bytes, startIndex, enctype, 0, enctype.length);
                    // The extra +1 skips the pad byte that follows the encryption type in each
                    // record.
                    startIndex = startIndex + enctype.length + 1;

                    String newSSID = AddDeviceHelp.parseName(ssid);
                    ssids.add(newSSID);
                    types.add(enctype[0]);
                }

                // The lists are changed on the UI thread, the same thread the adapter reads them
                // from. New networks are appended, so refresh must clear the lists before asking
                // again.
                runOnUiThread(() -> {
                    mSSIDs.addAll(ssids);
                    mTypes.addAll(types);
                    checkRepeat();
                });
            } else if (type == NebulaWiFiConfig.NebulaIOCtrlType.IOCTRL_UDID_RESP.getValue()) {

                // The reply is a 40-byte UDID followed by a 10-byte pin code, so anything shorter
                // than 50 bytes is dropped.
                if (bytes == null || bytes.length < 40 + 10) {
                    LogUtils.i(TAG, "bluetooth ---IOCTRL_UDID_RESP--- invalid length");
                    return;
                }
                byte[] udidBytes = new byte[40];
                System.arraycopy(bytes, 0, udidBytes, 0, udidBytes.length);
                String deviceRealUdid = new String(udidBytes);
                // The check applies only when a UDID came in with the intent. A null or empty
                // mUDID accepts whatever the device reports; a different UDID ends the screen
                // through the dialog.
                if (!TextUtils.isEmpty(mUDID) && !deviceRealUdid.equals(mUDID)) {
                    showSingleDialog(R.string.tips_udid_error, new VsaasDialogImp() {
                        @Override
                        public void onSingleClick(VsaasDialog vsaasDialog) {
                            finish();
                        }
                    });
                    return;
                }
                LogUtils.i(TAG, "bluetooth ---IOCTRL_UDID_RESP--- deviceRealUdid = " + deviceRealUdid);
                mUDID = deviceRealUdid;

                byte[] pinCodeBytes = new byte[10];
                System.arraycopy(bytes, 40, pinCodeBytes, 0, pinCodeBytes.length);
                mPinCode = AddDeviceHelp.parseName(pinCodeBytes);

                //获取网络列表
                bluetoothRecvWiFiList();

            } else if (type == NebulaWiFiConfig.NebulaIOCtrlType.IOCTRL_SETWIFI_RESP.getValue()) {

                // The result code sits at byte 33 of the reply, so fewer than 34 bytes cannot be
                // read. Only result 2 leads to binding; other values are only logged.
                if (bytes == null || bytes.length < 34) {
                    LogUtils.i(TAG, "bluetooth ---IOCTRL_SETWIFI_RESP--- invalid length");
                    return;
                }
                byte[] data = new byte[1];
                System.arraycopy(bytes, 33, data, 0, 1);
                mAddDeviceHelp.addLoadingMessage("bluetooth IOCTRL_SETWIFI_RESP result =  " + data[0]);
                LogUtils.i(TAG, "bluetooth ---IOCTRL_SETWIFI_RESP--- result = " + data[0]);
                if (data[0] == 2) {
                    if (mIsBinding) return;

                    mIsBinding = true;
                    // Binding runs 2000 ms later through scheduleRunnable, using the UDID, the pin
                    // code and whatever secret key the bind step stored.
                    scheduleRunnable(() -> mAddDeviceHelp.binding(mUDID, mPinCode, mSecretKey, false), 2000);
                }

            } else if (type == NebulaWiFiConfig.NebulaIOCtrlType.IOCTRL_NEBULA_BIND_RESP.getValue()) {

                mAddDeviceHelp.addLoadingMessage("bluetooth IOCTRL_NEBULA_BIND_RESP");
                // Keeps the text up to and including the last '='. If the payload has no '=',
                // lastIndexOf returns -1 and the key becomes substring(0, 0), an empty string.
                mSecretKey = new String(bytes);
                mSecretKey = mSecretKey.substring(0, mSecretKey.lastIndexOf("=") + 1);

                bluetoothSetWifi();

            } else if (type == NebulaWiFiConfig.NebulaIOCtrlType.IOCTRL_NOT_SUPPORT_MSG.getValue()) {
                // Byte 0 names the request the device refused. A refused bind request still moves
                // on to sending Wi-Fi settings, just without a secret key.
                if (bytes == null || bytes.length < 1) {
                    LogUtils.i(TAG, "bluetooth ---IOCTRL_NOT_SUPPORT_MSG--- invalid length");
                    return;
                }
                LogUtils.i(TAG, "bluetooth ---IOCTRL_NOT_SUPPORT_MSG--- result = " + bytes[0]);
                byte command = bytes[0];
                mAddDeviceHelp.addLoadingMessage("bluetooth IOCTRL_NOT_SUPPORT_MSG bytes[0] = " + command);
                if (command == NebulaWiFiConfig.NebulaIOCtrlType.IOCTRL_NEBULA_BIND_REQ.getValue()) {

                    bluetoothSetWifi();
                }

            } else if (type == NebulaWiFiConfig.NebulaIOCtrlType.IOTYPE_GETFWVERSION_RESP.getValue()) {
                // The version is the text before the first zero byte (see ByteToString). Receiving
                // it triggers the bind request, the next step in the chain.
                mFWVersion = ByteToString(bytes);

                mAddDeviceHelp.addLoadingMessage("bluetooth IOTYPE_GETFWVERSION_RESP fwVersion = " + mFWVersion);
                mAddDeviceHelp.addLoadingMessage("bluetooth start getNebulaBind");
                LogUtils.i(TAG, "bluetooth ---IOTYPE_GETFWVERSION_RESP--- result = " + mFWVersion);

                byte[] data = new byte[8];
                // getNebulaBind fills the 8-byte command. A negative result means nothing is
                // written, so no bind reply will come back.
                int result = mBluetoothCtrl.getNebulaBind(data);
                LogUtils.i(TAG, "bluetooth mBluetoothCtrl.getNebulaBind : result " + result);
                if (result >= 0) {
                    mBleManager.writeBleDevice(data, err -> {
                        mAddDeviceHelp.addLoadingMessage("bluetooth getNebulaBind response " + err);
                        LogUtils.i(TAG, "bluetooth mBluetoothCtrl.getNebulaBind onResponse: " + err);
                    });
                }

                mAddDeviceHelp.addLoadingMessage("Api start getUdidProfile");


            }
        }

    };

    /**
     * Counts GATT disconnects since the last successful connect. onGATTConnected resets it, so it
     * limits reconnect tries in a row.
     */
    private int bleConnectNum = 0;
    private BleManager.GATTCallback mGattCallback = new BleManager.GATTCallback() {
        @Override
        public void onServiceConnected(ComponentName name) {
            LogUtils.i(TAG, "BleManager onServiceConnected");
            // The GATT connection can only start once the BLE service is bound. The target is the
            // device BleManager.getBluetoothDevice returned in bluetoothConnect.
            mBleManager.connect(mBleCurrentDevice);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.i(TAG, "BleManager onServiceDisconnected");
        }

        @Override
        public void onGATTConnected() {
            LogUtils.i(TAG, "BleManager onGATTConnected");
            bleConnectNum = 0;
        }

        @Override
        public void onGATTDisconnected() {
            LogUtils.i(TAG, "BleManager onGATTDisconnected" + "  bleConnectNum:" + bleConnectNum);
            // After the first drop (count 1) it closes and reconnects once. A second drop before
            // any connect (count 2) stops the spinner and the timeout instead of retrying.
            runOnUiThread(() -> {
                mBleManager.disconnect();
                mBleManager.close();
                bleConnectNum++;
                if (bleConnectNum < 2) {

                    mBleManager.connect(mBleCurrentDevice);
                } else {
                    WifiSettingActivity.this.notifyDataSetChanged();
                    layout_refresh.setRefreshing(false);
                    stopTimeoutThread();
                }
            });
        }

        @Override
        public void onGATTServiceDiscovered(BluetoothGattService service) {
            LogUtils.i(TAG, "BleManager onGATTServiceDiscovered service = null? is " + (service == null));
            // getCharacteristic returns null for a UUID the service lacks, and such nulls are
            // passed to BleManager as they are.
            if (service != null) {

                //5) get the characteristics of the service
                BluetoothGattCharacteristic bluetoothGattCharacteristic = service.getCharacteristic(UUID.fromString("7fab3b99-b548-425a-bc6e-939ab47cfaa0"));
                BluetoothGattCharacteristic bleBindingCharChanaldg = service.getCharacteristic(UUID.fromString("e9723dc2-d239-4176-9acc-3932ae086afd"));

                //6)set the data channel for read and write
                mBleManager.setReadWriteGattCharacteristic(bluetoothGattCharacteristic);

                //7)set change notify data channel for Bluetooth device's state
                mBleManager.setNetStatusGattCharacteristic(bleBindingCharChanaldg);

                //8) send command to get bluetooth deviceudid
                byte[] command = new byte[8];
                // The UDID request starts the BLE sequence. Its reply comes through
                // onDataAvailable into the IOCTRL_UDID_RESP branch.
                mBluetoothCtrl.getUDID(command);
                bluetoothSendCommand(command);
            }
        }

        @Override
        public void onDataAvailable(String udid, byte[] data) {
            LogUtils.w(TAG, "BleManager onDataAvailable udid = " + udid + " data = " + new String(data) + " thread id = " + Thread.currentThread().getId());
            // restoreIOCtrl decodes the raw notification and calls mBleListener with its type. A
            // negative result means the data could not be decoded, and a failure dialog is shown
            // on the UI thread.
            int result = mBluetoothCtrl.restoreIOCtrl(udid, data, data.length, mBleListener);
            if (result < 0) {
                runOnUiThread(() -> showSingleDialog(R.string.text_get_wifi_failed, null));
            }
        }


    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_setting);

        layout_refresh = findViewById(R.id.layout_refresh);
        layout_refresh.setColorSchemeResources(R.color.colorPrimary);
        layout_refresh.setOnRefreshListener(mRefreshListener);
        layout_refresh.setRefreshing(true);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.holder_wifiset_list, mSSIDs);

        list_view_ssid = findViewById(R.id.list_view_ssid);
        list_view_ssid.setAdapter(adapter);
        list_view_ssid.setOnItemClickListener(mClickListener);

        CheckBox cb_see = findViewById(com.tutk.hausetopia.android.R.id.cb_see);
        cb_see.setOnCheckedChangeListener(mSeeCheckListener);

        tv_ssid = findViewById(com.tutk.hausetopia.android.R.id.tv_ssid);
        tv_ssid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The connect button follows the SSID field: it is enabled only while the field
                // holds at least one character.
                btn_connect.setEnabled(s.length() > 0);
            }
        });

        edit_pwd = findViewById(com.tutk.hausetopia.android.R.id.edit_pwd);
        btn_connect = findViewById(com.tutk.hausetopia.android.R.id.btn_connect);
        btn_connect.setOnClickListener(this);
        ImageView image_reload = findViewById(R.id.image_reload);
        image_reload.setOnClickListener(this);

        mBluetoothCtrl = VALIAPIs.Companion.getBluetoothCtrl();
        mAddDeviceHelp = new AddDeviceHelp(this);

        mApMode = getIntent().getBooleanExtra("ap_mode", true);
        mUDID = getIntent().getStringExtra("device_uid");
        mIsQrCode = getIntent().getBooleanExtra("is_qrcode", false);

        LogUtils.i(TAG, "onCreate AP_Mode = " + mApMode + " mUDID = " + mUDID);

        // Started before connecting, so a device that never answers still gets the spinner stopped
        // after 60 seconds.
        startTimeoutThread();

        if (mApMode) {
            apModeConnect();
        } else {
            bluetoothConnect();
        }
    }

    private void startTimeoutThread() {
        // The timer calls this listener, which compares the elapsed time to 60,000 ms. The null
        // check drops calls that arrive after stopTimeoutThread has cleared the field. refresh
        // does not restart this timer.
        mThreadTimerClock = new ThreadTimerClock();
        mThreadTimerClock.start();
        mThreadTimerClock.setThreadListener(vsaasThreadTimer -> {
            if (mThreadTimerClock == null) return;

            if (mThreadTimerClock.getRunTime() > 1000 * 60) {//60s
                runOnUiThread(() -> {
                    notifyDataSetChanged();
                    layout_refresh.setRefreshing(false);
                });
                stopTimeoutThread();
            }
        });
    }

    private void stopTimeoutThread() {
        // The listener is cleared before the thread is stopped and the field is nulled, so calling
        // this again does nothing.
        if (mThreadTimerClock != null) {
            mThreadTimerClock.setThreadListener(null);
            mThreadTimerClock.stopThread();
            mThreadTimerClock = null;
        }
    }

    @Override
    public void onClick(View v) {
        int resID = v.getId();
        if (resID == com.tutk.hausetopia.android.R.id.btn_connect) {
            scheduleRunnable(this::onConnect, 0);
        } else if (resID == R.id.image_reload) {
            refresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBleManager != null) {
            mBleManager.disconnect();
            mBleManager.unregisterCallback(this);
            mBleManager.unbindBleService(this);
            mBleManager.close();
        }
    }

    /**
     * Checks run in order: hide the keyboard, reject a device that already exists, confirm an
     * empty password, then require an SSID. Confirming the empty-password dialog's left button
     * goes straight to settingWiFi.
     */
    private void onConnect() {
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        if (isAlreadyExists(mUDID)) {
            showSingleDialog(R.string.tips_the_device_already_exists, null);
            return;
        }

        String pwd = edit_pwd.getText().toString();
        if (pwd.isEmpty()) {
            showOkCancelDialog(R.string.tips_set_wifi_password_empty, new VsaasDialogImp() {
                @Override
                public void onLeftClick(VsaasDialog vsaasDialog) {
                    scheduleRunnable(WifiSettingActivity.this::settingWiFi, 0);
                }
            });

            return;
        }

        String ssid = tv_ssid.getText().toString();
        if (ssid.isEmpty()) {
            showSingleDialog(R.string.tips_add_setwifi_ssid_empty, null);
            return;
        }

        settingWiFi();
    }

    private boolean isAlreadyExists(String udid) {
        // A device counts as existing when DeviceUtils has stored info for that UDID.
        return DeviceUtils.getDeviceInfo(udid) != null;
    }

    /**
     * Shows the loading view and starts the helper's own timeout before sending. In BLE mode only
     * the first requests are sent here; mBleListener sends the rest as replies arrive.
     */
    private void settingWiFi() {
        mAddDeviceHelp.showLoading();
        mAddDeviceHelp.startTimeoutThread();
        if (mApMode) {
            apModeSetWifi();
        } else {
            bluetoothGetFwVersion();
        }
    }

    /**
     * Empties both lists and redraws before asking again, because list replies only append. In AP
     * mode a failed query shows a dialog that closes the screen.
     */
    private void refresh() {
        mSSIDs.clear();
        mTypes.clear();
        notifyDataSetChanged();
        if (mApMode) {
            scheduleRunnable(() -> {
                if (!apModeRecvWiFiList()) {
                    showSingleDialog(R.string.tips_no_wifi, new VsaasDialogImp() {
                        @Override
                        public void onSingleClick(VsaasDialog vsaasDialog) {
                            finish();
                        }
                    });
                }
            }, 0);
        } else {

            bluetoothRecvWiFiList();
        }
    }

    /**
     * Sets the ListView height to the sum of its measured rows plus dividers, so every row is laid
     * out. For example, 3 rows of 48 px with 2 px dividers give 144 + 2×2 = 148 px.
     */
    private void notifyDataSetChanged() {
        runOnUiThread(() -> {
            ListAdapter listAdapter = list_view_ssid.getAdapter();
            if (listAdapter == null) {
                return;
            }

            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, list_view_ssid);
                listItem.measure(0, 0);  //计算子项view 的宽高
                totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
            }

            ViewGroup.LayoutParams params = list_view_ssid.getLayoutParams();
            params.height = totalHeight + list_view_ssid.getDividerHeight() * (listAdapter.getCount() - 1);
            list_view_ssid.setLayoutParams(params);

            ((BaseAdapter) list_view_ssid.getAdapter()).notifyDataSetChanged();
        });
    }

    /**
     * Removes entry i when a later entry has the same name or entry i is empty, so the last
     * duplicate is kept. The i-- re-checks the entry that shifts into slot i. For example,
     * ["A","B","A"] drops index 0 and becomes ["B","A"].
     */
    private void checkRepeat() {
        for (int i = 0; i < mSSIDs.size(); i++) {
            String ssid = mSSIDs.get(i);
            for (int j = i + 1; j < mSSIDs.size(); j++) {
                if (ssid.equals(mSSIDs.get(j)) || TextUtils.isEmpty(ssid)) {
                    mSSIDs.remove(i);
                    mTypes.remove(i);
                    i--;
                    break;
                }
            }
        }

        // A finished list ends the loading state: the spinner and the 60-second timeout both stop.
        runOnUiThread(() -> {
            notifyDataSetChanged();
            layout_refresh.setRefreshing(false);

            stopTimeoutThread();
        });
    }

    /**
     * ap模式连接
     */
    private void apModeConnect() {
        // With a null mUDID nothing is started, and only the 60-second timeout stops the spinner.
        LogUtils.i(TAG, "apModeConnect");
        if (mUDID != null) {
            scheduleRunnable(() -> {
                // Opens the LAN session to the device with a 10 timeout. Any failure in this step,
                // the UDID and pin read, or the list fetch shows a dialog that closes the screen.
                int result = VALIAPIs.Companion.getLanCtrl().connect(mUDID, "888888ii", 10);

                LogUtils.i(TAG, "getLanCtrl().connect result " + result);
                if (result >= 0) {
                    result = apModeRecvUdidAndPinCode() ? 0 : -1;
                }

                if (result < 0) {
                    showSingleDialog(R.string.tips_no_wifi, new VsaasDialogImp() {
                        @Override
                        public void onSingleClick(VsaasDialog vsaasDialog) {
                            finish();
                        }
                    });
                }

            }, 0);
        }
    }

    private boolean apModeRecvUdidAndPinCode() {
        // Asks for the UDID, then reads a reply of up to 60 bytes. Bytes 0–39 are the UDID and
        // bytes 40–49 the pin code. Unlike the BLE path, the reported UDID replaces mUDID without
        // comparing it to the intent value.
        int result = VALIAPIs.Companion.getLanCtrl().getUDID();
        LogUtils.i(TAG, "apModeRecvUdidAndPinCode getLanCtrl().getUDID() result " + result);
        if (result < 0) return false;

        byte[] udidBytes = new byte[48 + 12];
        result = VALIAPIs.Companion.getLanCtrl().recvIOCtrl(0, udidBytes, udidBytes.length, 10);
        LogUtils.i(TAG, "apModeRecvUdidAndPinCode getLanCtrl().recvIOCtrl result " + result);
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < udidBytes.length; i++) {
            stringBuilder.append(udidBytes[i]).append(" ");
        }
        LogUtils.i(TAG, "apModeRecvUdidAndPinCode getLanCtrl().recvIOCtrl getUDIDBytes " + stringBuilder.toString());
        if (result < 0) return false;

        byte[] UDIDBytes = new byte[40];
        System.arraycopy(udidBytes, 0, UDIDBytes, 0, UDIDBytes.length);
        mUDID = new String(UDIDBytes);
        LogUtils.i(TAG, "apModeRecvUdidAndPinCode mUDID:" + mUDID);

        byte[] pinCodeBytes = new byte[10];
        System.arraycopy(udidBytes, 40, pinCodeBytes, 0, pinCodeBytes.length);
        mPinCode = AddDeviceHelp.parseInPinCode(pinCodeBytes);
        LogUtils.i(TAG, "apModeRecvUdidAndPinCode mPinCode:" + mPinCode + " ");
        // Success also requires the Wi-Fi list fetch, so a connect only counts once a list has
        // been read.
        return apModeRecvWiFiList();
    }

    /**
     * Reads up to 1020 bytes of 34-byte records: 33 bytes of SSID and 1 byte of encryption type.
     * So count = min(result, 1020) / 34, at most 30; a result of 170 gives 5 records.
     */
    private boolean apModeRecvWiFiList() {
        int result = VALIAPIs.Companion.getLanCtrl().getWiFiList(10);
        LogUtils.i(TAG, "apModeRecvWiFiList getLanCtrl().getWiFiList result " + result);
        if (result < 0) return false;

        byte[] wifiBytes = new byte[1020];
        result = VALIAPIs.Companion.getLanCtrl().recvIOCtrl(0, wifiBytes, wifiBytes.length, 10);
        LogUtils.i(TAG, "apModeRecvWiFiList getLanCtrl().recvIOCtrl result " + result);
        if (result < 0) return false;

        int count = Math.min(result, wifiBytes.length) / 34;
        int startIndex = 0;
        List<String> ssids = new ArrayList<>();
        List<Byte> types = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            byte[] ssid = new byte[33];
            byte[] enctype = new byte[1];
            System.arraycopy(wifiBytes, startIndex, ssid, 0, ssid.length);
            startIndex = startIndex + ssid.length;
            System.arraycopy(wifiBytes, startIndex, enctype, 0, enctype.length);
            startIndex = startIndex + enctype.length;

            String newSSID = AddDeviceHelp.parseName(ssid);
            ssids.add(newSSID);
            types.add(enctype[0]);
            LogUtils.i(TAG, "apModeRecvWiFiList ssid " + newSSID);
            LogUtils.i(TAG, "apModeRecvWiFiList enctype " + enctype[0]);
        }

        runOnUiThread(() -> {
            mSSIDs.addAll(ssids);
            mTypes.addAll(types);
            checkRepeat();
        });

        return true;
    }

    /**
     * Sends the region and waits for a 1-byte reply, then sends the SSID and password. A failure
     * at any of these steps returns early. The last 34-byte reply is read with a 1 timeout, and
     * its byte 33 is only logged.
     */
    private void apModeSetWifi() {
        LogUtils.i(TAG, "apModeSetWifi");
        int result = VALIAPIs.Companion.getLanCtrl().setRegion(TUTKRegion.REGION_CN.getValue());
        LogUtils.i(TAG, "apModeSetWifi getLanCtrl().setRegion result " + result);
        mAddDeviceHelp.addLoadingMessage("apModeSetWifi setRegion result = " + result);
        if (result < 0) return;

        byte[] udidData = new byte[1];
        result = VALIAPIs.Companion.getLanCtrl().recvIOCtrl(0, udidData, udidData.length, 10);
        LogUtils.i(TAG, "apModeSetWifi getLanCtrl().recvIOCtrl result " + result);
        if (result < 0) return;

        result = VALIAPIs.Companion.getLanCtrl().setWiFi(
                tv_ssid.getText().toString(), edit_pwd.getText().toString(), 0);
        LogUtils.i(TAG, "apModeSetWifi getLanCtrl().setWiFi result " + result);
        mAddDeviceHelp.addLoadingMessage("apModeSetWifi setWiFi result = " + result);
        if (result < 0) return;

        udidData = new byte[34];
        result = VALIAPIs.Companion.getLanCtrl().recvIOCtrl(0, udidData, udidData.length, 1);

        LogUtils.i(TAG, "apModeSetWifi getLanCtrl().recvIOCtrl result " + result + " udidData[33] = " + udidData[33]);

        // This runs only on Android 10 and later and only for the QR-code flow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && mIsQrCode) {
            WiFiManager.INSTANCE.disableAutoNetwork(getApplication());
        }

        LogUtils.i(TAG, "set wifi end");
        // Waits 5000 ms, then checks connectivity up to 20 times, one second apart. Binding starts
        // on the first connected check. If none of the 20 checks succeeds, the loop ends without
        // binding.
        scheduleRunnable(() -> {
            for (int i = 0; i < 20; i++) {
                boolean isConnect = NetWorkUtils.isConnected(WifiSettingActivity.this);
                LogUtils.i(TAG, "apModeSetWifi isConnectNetwork " + isConnect + " check net count = " + i);
                mAddDeviceHelp.addLoadingMessage("apModeSetWifi isConnectNetwork = " + isConnect + " check net count = " + i);
                if (isConnect) {
                    LogUtils.i(TAG, "go to binding");
                    mAddDeviceHelp.binding(mUDID, mPinCode, mSecretKey, false);
                    break;
                } else {
                    SystemClock.sleep(1000);
                }
            }
        }, 5000);

    }


    //bluetooth
    private void bluetoothConnect() {
        // This only binds the BLE service and registers mGattCallback. The actual connect happens
        // in onServiceConnected.
        LogUtils.i(TAG, "bluetooth bluetoothConnect");
        mBleCurrentDevice = BleManager.getBluetoothDevice();

        mBleManager = new BleManager(this);
        mBleManager.bindBleService(this);
        mBleManager.registerCallback(this, mGattCallback);
    }

    /**
     * Runs the same teardown as onDestroy: disconnect, unregister the callback, unbind the
     * service, then close.
     */
    public void bluetoothDisconnect() {
        LogUtils.i(TAG, "bluetooth bluetoothDisconnect getBluetoothDevice: " + BleManager.getBluetoothDevice());
        if (mBleManager != null) {
            mBleManager.disconnect();
            mBleManager.unregisterCallback(this);
            mBleManager.unbindBleService(this);
            mBleManager.close();
        }
    }

    private void bluetoothRecvWiFiList() {
        byte[] command = new byte[5];
        // Builds the 5-byte list request with the parameter 30. The result is only logged, and the
        // command is written either way.
        int result = mBluetoothCtrl.getWifiList(command, (byte) 30);
        LogUtils.i(TAG, "bluetooth bluetoothRecvWiFiList result = " + result);
        bluetoothSendCommand(command);
    }

    private void bluetoothSendCommand(byte[] bytes) {
        LogUtils.i(TAG, "bluetooth bluetoothSendCommand");
        // setNotificationChannelCallback is called only when the write reports success.
        mBleManager.writeBluetoothCommand(bytes, result -> {
            LogUtils.i(TAG, "bluetooth bluetoothSendCommand is " + result);
            if (result) {
                mBleManager.setNotificationChannelCallback();
            }
        });
    }

    /**
     * Runs after the bind reply, or after the device refuses the bind request. The 71-byte command
     * is built from the current SSID and password fields and mCurrentEncType, and it is written
     * only if building it succeeded.
     */
    private void bluetoothSetWifi() {
        mAddDeviceHelp.addLoadingMessage("bluetooth start setWifi ");
        LogUtils.i(TAG, "bluetooth bluetoothSetWifi secretKey empty = " + mSecretKey.isEmpty());
        byte[] data = new byte[71];
        int result = mBluetoothCtrl.setWiFi(data, tv_ssid.getText().toString(), edit_pwd.getText().toString(), mCurrentEncType);
        LogUtils.i(TAG, "bluetooth mBluetoothCtrl.setWiFi result: " + result);
        LogUtils.i(TAG, "bluetooth bluetoothSetWifi ssid " + tv_ssid.getText().toString());
        LogUtils.i(TAG, "bluetooth bluetoothSetWifi pwd length " + edit_pwd.getText().length());
        LogUtils.i(TAG, "bluetooth bluetoothSetWifi enctype " + mCurrentEncType);
        if (result >= 0) {
            mBleManager.writeBleDevice(data, err -> {
                mAddDeviceHelp.addLoadingMessage("bluetooth setWiFi response " + err);
                LogUtils.i(TAG, "bluetooth mBluetoothCtrl.setWiFi onResponse: " + err);
            });
        }
    }

    /**
     * Writes the region command and then the firmware-version request one after the other without
     * waiting for a reply. The version reply in mBleListener continues the sequence.
     */
    private void bluetoothGetFwVersion() {

        mAddDeviceHelp.addLoadingMessage("bluetooth start setRegion");
        byte[] data = new byte[5];
        int result = mBluetoothCtrl.setRegion(data, TUTKRegion.REGION_CN.getValue());
        LogUtils.i(TAG, "bluetooth mBluetoothCtrl.setRegion : result " + result);
        if (result >= 0) {
            mBleManager.writeBleDevice(data, err1 -> {
                mAddDeviceHelp.addLoadingMessage("bluetooth setRegion response " + err1);
                LogUtils.i(TAG, "bluetooth mBluetoothCtrl.setRegion onResponse: " + err1);
            });
        }

        mAddDeviceHelp.addLoadingMessage("bluetooth start getFWVersion ");
        data = new byte[8];
        result = mBluetoothCtrl.getFWVersion(data);
        LogUtils.i(TAG, "bluetooth mBluetoothCtrl.getFWVersion : result " + result);
        if (result >= 0) {
            mBleManager.writeBleDevice(data, err -> {
                mAddDeviceHelp.addLoadingMessage("bluetooth getFWVersion response " + err);
                LogUtils.i(TAG, "bluetooth mBluetoothCtrl.getFWVersion onResponse: " + err);
            });
        }
    }

    private String ByteToString(byte[] byteArray) {
        StringBuilder stringBuilder = new StringBuilder();
        int index = 0;
        while (index < byteArray.length) {
            if (byteArray[index] == 0) break;
            stringBuilder.append((char) (byteArray[index]));
            index++;
        }
        return stringBuilder.toString();
    }
}
