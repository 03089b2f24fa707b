/*
 * Shows one device's firmware and storage details and lets the user start an over-the-air firmware
 * upgrade. onCreate reads the device id from the intent extras and loads the device record. It
 * fills missing versions, model and vendor from SPUtil values keyed by a name plus the id, picks
 * an icon by device type, and shows the update button only when the latest version compares
 * greater than the current one. Confirming an update registers the connection listener, then
 * either sends an upgradeFirmware JSON command through HestiaCommand when the device is online, or
 * shows a loading dialog and requests a reconnection. onDestroy unregisters the listener and
 * disconnects battery cameras.
 */
package com.tutk.hestia.activity.ota;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tutk.hestia.base.BaseActivity;
import com.tutk.hestia.custom.observer.ConnectObserver;
import com.tutk.hestia.dialog.VsaasDialogImp;
import com.tutk.hestia.object.DeviceInfo;
import com.tutk.hestia.utils.DeviceUtils;
import com.tutk.hestia.utils.HestiaCommand;
import com.tutk.hestia.utils.IPCameraControlHelp;
import com.tutk.hestia.utils.LogUtils;
import com.tutk.hestia.utils.SPUtil;
import com.tutk.kalayapp.R;
import com.tutk.vsaasmodule.dialog.VsaasDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;

public class OtaUpgradeActivity extends BaseActivity {
    
    @BindView(R.id.btn_back)
    ImageButton btn_back;

    @BindView(R.id.tv_mode)
    TextView tv_mode;

    @BindView(R.id.tv_vendor)
    TextView tv_vendor;

    @BindView(R.id.tv_total_size)
    TextView tv_total_size;

    @BindView(R.id.tv_free_size)
    TextView tv_free_size;

    @BindView(R.id.tv_current_version)
    TextView tv_current_version;

    @BindView(R.id.tv_latest_version)
    TextView tv_latest_version;

    @BindView(R.id.tv_ota_update)
    TextView tv_ota_update;

    @BindView(R.id.tv_update_tips)
    TextView tv_update_tips;

    @BindView(R.id.image_type)
    ImageView image_type;

    /**
     * Loaded once in onCreate; onCreate writes fallback versions back into it, and upgradeFirmware
     * and onDestroy later read its state, firmware URL and battery flag.
     */
    private DeviceInfo deviceInfo;
    
    /**
     * Taken from the "device_uid" extra; it is also the suffix of the SPUtil keys read here and
     * the id the listener filters on.
     */
    private String mUDID;
    /**
     * Registered only after the user confirms an upgrade and unregistered in onDestroy;
     * connectResult events are ignored.
     */
    private ConnectObserver.ConnectListener mConnectListener = new ConnectObserver.ConnectListener() {
        @Override
        public void connectResult(String s, int i, int i1) {
        }
        
        @Override
        public void connectCallback(String udid, int channel, String arg1, String arg2, int state) {
            // Only channel 0 events for this screen's device are handled; everything else is
            // ignored.
            if (channel != 0)
                return;
            if (!udid.equals(mUDID))
                return;
            
            // Runs for every state of this device, so the loading dialog shown before a
            // reconnection closes on success as well; only a negative state adds the failure
            // dialog that finishes the screen.
            dismissLoadingDialog();
            if(state < 0 ){ //failed
                showSingleDialog(R.string.tips_ota_failed, new VsaasDialogImp() {
                    @Override
                    public void onSingleClick(VsaasDialog dialog) {
                        OtaUpgradeActivity.this.finish();
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ota);

        ButterKnife.bind(this);

        // Without extras mUDID stays null and that null is passed on to DeviceUtils.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mUDID = bundle.getString("device_uid");
        }

        DeviceUtils.setUnCheckUdid(mUDID);
        deviceInfo = DeviceUtils.getDeviceInfo(mUDID);
        
        LogUtils.i(TAG, "udid = " + mUDID + ", currentFwVersion = " + deviceInfo.currentFwVer + ", model = " + deviceInfo.model + ", vendor = " + deviceInfo.vendor);
        
        // Empty versions from the device record are replaced by stored copies written back into
        // deviceInfo, so the comparison below and the display both use them.
        if (TextUtils.isEmpty(deviceInfo.newFwVer)) {
            deviceInfo.newFwVer = (String) SPUtil.get("device_fw_new_version" + deviceInfo.UDID, "");
        }
        
        if (TextUtils.isEmpty(deviceInfo.currentFwVer)) {
            deviceInfo.currentFwVer = (String) SPUtil.get("device_fw_current_version" + deviceInfo.UDID, "");
        }
        
        // Model and vendor fallbacks go only to the text views; deviceInfo keeps its empty values.
        if (TextUtils.isEmpty(deviceInfo.model)) {
            tv_mode.setText((String) SPUtil.get("device_model" + mUDID, ""));
        } else {
            tv_mode.setText(deviceInfo.model);
        }
        
        if (TextUtils.isEmpty(deviceInfo.vendor)) {
            tv_vendor.setText((String) SPUtil.get("device_vendor" + mUDID, ""));
        } else {
            tv_vendor.setText(deviceInfo.vendor);
        }

        // "BULB" and "light" share the light icon; "doorbellCam" and any type not listed fall
        // through to the camera icon.
        switch (deviceInfo.deviceType){
            case "BULB":
            case "light":
                image_type.setImageResource(R.mipmap.ic_list_light);
                break;
            case "smartPlug":
                image_type.setImageResource(R.mipmap.ic_list_plug);
                break;
            case "motionDetector":
                image_type.setImageResource(R.mipmap.ic_list_pir);
                break;
            case "gateway":
                image_type.setImageResource(R.mipmap.ic_list_gateway);
                break;
            case "doorDetector":
                image_type.setImageResource(R.mipmap.ic_list_door);
                break;
            case "doorbellCam":
            default:
                image_type.setImageResource(R.mipmap.ic_list_cam);
        }

        tv_current_version.setText(deviceInfo.currentFwVer);
        tv_latest_version.setText(deviceInfo.newFwVer);
        
        // Dot- or colon-separated numeric parts are compared as numbers, so "1.10" sorts after
        // "1.9:b7". Both versions must be non-null, which the fallbacks above ensure only when
        // SPUtil returns the "" default.
        boolean hasNewVer = compareVersion(deviceInfo.newFwVer, deviceInfo.currentFwVer) > 0;
        // Equal or older versions, e.g. "1.2" against "1.2", gray out the latest version, clear
        // the tips text and hide the update button.
        if (!hasNewVer) {
            tv_latest_version.setTextColor(getResources().getColor(R.color.gray));
            tv_update_tips.setText("");
        }
        tv_ota_update.setVisibility(hasNewVer ? View.VISIBLE : View.GONE);

        LogUtils.e(TAG,"[getStorageInfo]-Parameter DEVICE_TOTAL_SIZE:"+SPUtil.get("device_total_size" + mUDID, "0"));
        LogUtils.e(TAG,"[getStorageInfo]-Parameter DEVICE_FREE_SIZE:"+SPUtil.get("device_free_size" + mUDID, "0"));
        
        // A missing key yields the "0" default and shows "0 MB"; the empty check covers a stored
        // empty string. Any other stored text is shown as is, e.g. "512" becomes "512 MB".
        if (TextUtils.isEmpty((String) SPUtil.get("device_total_size" + mUDID, "0"))) {
            tv_total_size.setText("0 MB");
        } else {
            tv_total_size.setText(SPUtil.get("device_total_size" + mUDID, "0") + " MB");
        }
        if (TextUtils.isEmpty((String) SPUtil.get("device_free_size" + mUDID, "0"))) {
            tv_free_size.setText("0 MB");
        } else {
            tv_free_size.setText(SPUtil.get("device_free_size" + mUDID, "0") + " MB");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ConnectObserver.unRegisterObserver(mConnectListener);

        // Battery cameras get an explicit disconnect command when this screen closes.
        if(deviceInfo.isBatteryCam) {
            IPCameraControlHelp.sendCommandDisconnect(mUDID);
        }
    }

    /**
     * The generated view binding attaches click listeners to both views and routes them here.
     */
    @OnClick({R.id.btn_back, R.id.tv_ota_update})
    public void onViewClicked(View view){
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;
                
            case R.id.tv_ota_update:
                showOkCancelDialog(R.string.tips_ota_update, new VsaasDialogImp() {
                    @Override
                    public void onRightClick(VsaasDialog dialog) {
                        // Registered before upgradeFirmware so that the result of a reconnection
                        // started in its offline branch reaches the listener.
                        ConnectObserver.registerObserver(mConnectListener);
                        upgradeFirmware();
                    }
                });
                break;
        }
    }

    /**
     * Splits both strings on '.' or ':' and compares token pairs in order, returning the first
     * nonzero result; its sign, not its size, carries the meaning. All-digit pairs compare as
     * BigInteger, so long digit runs cannot overflow. Other pairs compare as strings, so "10"
     * against "9a" is negative because '1' < '9'. A token missing from the shorter version becomes
     * "", so "1.2.0" is newer than "1.2" because "" sorts before "0".
     */
    public static int compareVersion(String a, String b) {
        String[] pa = a.split("[.:]");
        String[] pb = b.split("[.:]");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            String x = i < pa.length ? pa[i] : "";
            String y = i < pb.length ? pb[i] : "";
            int c;
            if (x.matches("\\d+") && y.matches("\\d+")) {
                c = new BigInteger(x).compareTo(new BigInteger(y));
            } else {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private void upgradeFirmware() {
        // Only states 50 and 2 allow sending the command directly; otherwise reconnect first
        boolean isOn = deviceInfo.state == DeviceInfo.STATE_ONLINE || deviceInfo.state == DeviceInfo.STATE_ONLINE_GATEWAY;
        if (isOn) {
            JSONObject command = null;
            try {
                // Builds {"func":"upgradeFirmware","args":{"url":<lastFwVerUrl>,"auto":true}} for
                // the device.
                JSONObject args = new JSONObject();
                args.put("url", deviceInfo.lastFwVerUrl);
                args.put("auto", true);
                command = new JSONObject();
                command.put("func", "upgradeFirmware");
                command.put("args", args);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HestiaCommand.sendCommand(mUDID, command.toString(), (obj, error) -> {
                // Success needs a response object whose statusCode is 200; a null object, a
                // missing key or any other code shows the failure text. The error argument is not
                // read, and either dialog finishes the screen when closed.
                boolean success = false;
                if (obj != null) {
                    try {
                        int statusCode = obj.getInt("statusCode");
                        success = statusCode == 200;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                showSingleDialog(success ? R.string.tips_ota_tips : R.string.tips_ota_failed, new VsaasDialogImp() {
                    @Override
                    public void onSingleClick(VsaasDialog dialog) {
                        OtaUpgradeActivity.this.finish();
                    }
                });
            });
        } else {
            // Offline devices get only a reconnection request on channel 0 here, and the loading
            // dialog stays up until the listener receives a callback.
            showLoadingDialog();
            IPCameraControlHelp.sendCommandstartReconnection(mUDID, 0, true);
        }
    }
}
