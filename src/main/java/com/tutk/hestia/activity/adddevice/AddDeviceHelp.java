/*
 * Runs the add-device flow for one camera. A binding overload opens the IPCamera connection and
 * arms a 60-second timeout, and the connection listener reads the device profile with
 * sendNebulaCommand. getProfileForDm and addDeviceForDm then register the device through
 * HestiaApi, and a naming dialog updates the name and, for cloud-recording devices, registers it
 * with VsaasInstance before sending the cloud settings back to the camera. In debug mode the
 * device can instead be stored in a local list kept by SPUtil. The flow ends in bindSuccess or
 * bindFailed, and the casts there require mContext to be a BaseActivity.
 */
package com.tutk.hestia.activity.adddevice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tutk.VALI.aidl.OnConnectionListener;
import com.tutk.hestia.api.HestiaApi;
import com.tutk.hestia.base.BaseActivity;
import com.tutk.hestia.custom.thread.ThreadTimerClock;
import com.tutk.hestia.dialog.VsaasDialogImp;
import com.tutk.hestia.object.DeviceInfo;
import com.tutk.hestia.object.LocalDeviceInfo;
import com.tutk.hestia.settings.HestiaConfigs;
import com.tutk.hestia.utils.DeviceUtils;
import com.tutk.hestia.utils.LogUtils;
import com.tutk.hestia.utils.SPUtil;
import com.tutk.kalayapp.R;
import com.tutk.kalaymodule.avmodule.accessory.IPCamera;
import com.tutk.vsaasmodule.api.VsaasApi;
import com.tutk.vsaasmodule.api.VsaasInstance;
import com.tutk.vsaasmodule.dialog.VsaasDialog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.HashSet;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State such as the cloud flags and mAddVsaasDmCount only ever turns true or grows, so each
 * binding attempt is meant to run on a fresh instance.
 */
public class AddDeviceHelp {
    private final static String TAG = "AddDeviceHelp";
    /**
     * Optional caller hook. When it is null, bindFailed shows its own dialog instead. It is
     * cleared after it fires and also by bindSuccess.
     */
    private BindFailedListener mBindFailedListener = null;

    public interface BindFailedListener {
        void bindFailed();
    }

    /**
     * Optional hook that receives the cloud-recording flag. When it is null, bindSuccess puts the
     * flag in the result intent and finishes the activity.
     */
    private BindSuccessListener mBindSuccessListener = null;

    public interface BindSuccessListener {
        /**
         * Receives mIsCloudRecording as set from the server profile's functionSets.
         */
        void bindSuccess(boolean isSupportCloud);
    }

    /**
     * Cast to Activity and BaseActivity for runOnUiThread, dialogs, results and finish, so it must
     * be an activity.
     */
    Context mContext;
    /**
     * Created anew by each binding call. Later steps send commands on it, and both end paths
     * disconnect it.
     */
    private IPCamera mIPCamera;
    /**
     * Set only by the four-argument binding. It picks the failure message and decides whether
     * dismissing that message restarts AddDeviceActivity or finishes with RESULT_CANCELED.
     */
    private boolean mIsDeviceCameraAdd;
    /**
     * Turned true when the profile's functionSets contain cloudrecording in any case. It decides
     * whether the naming dialog goes on to VsaasInstance registration and whether
     * updateDeviceForDm ends the flow itself.
     */
    boolean mIsCloudRecording;
    /**
     * True when the profile's functions list has a cloudRecordingEndpoint entry. It makes
     * onGetDevicesSuccess send setCloudRecordingEndpoint instead of setVsaasInfo.
     */
    private boolean mIsCloudRecordingEndpoint;
    /**
     * Null when no timeout is armed, which the tick listener checks before acting.
     */
    private ThreadTimerClock mThreadTimerClock;

    /**
     * Created and registered on the first VsaasInstance attempt, then reused for retries. It is
     * removed when the retries give up or the device list is fetched.
     */
    private VsaasListenerSimple mVsaasListener;
    /**
     * Counts VsaasInstance attempts. addDeviceForVsaasDm stops making attempts once it reaches
     * three.
     */
    private int mAddVsaasDmCount = 0;

    /**
     * Decodes the bytes with the platform default charset and strips every NUL and newline
     * wherever they occur. For example, the bytes of "Cam\0\0" give "Cam".
     */
    public static String parseName(byte[] temp) {
        byte[] str = new byte[temp.length];
        ByteBuffer buffer = ByteBuffer.wrap(temp);
        buffer.get(str, 0, temp.length);
        String strTemp = new String(str);
        LogUtils.i(TAG, "parseName start = " + new String(temp));
        strTemp = strTemp.replace("\0", "").replace("\n", "");
        LogUtils.i(TAG, "parseName end = " + strTemp);
        return strTemp;
    }


    /**
     * Cuts the decoded string at the first NUL, so trailing padding is dropped: "1234\0\0" gives
     * "1234". A NUL at index 0, or no NUL at all, leaves the string whole, because the cut needs
     * an index above zero.
     */
    public static String parseInPinCode(byte[] byteInpinCode) {
        String strInpinCode = new String(byteInpinCode);
        LogUtils.i(TAG, "parseInPinCode start = " + new String(byteInpinCode));
        int startIndex = strInpinCode.indexOf(0);
        if (startIndex > 0) {
            strInpinCode = strInpinCode.substring(0, startIndex);
        }
        LogUtils.i(TAG, "parseInPinCode end = " + strInpinCode);
        return strInpinCode;
    }

    /**
     * Only stores the context. Listeners should be set before binding, because the end paths read
     * them.
     */
    public AddDeviceHelp(Context activity) {
        mContext = activity;
    }


    /**
     * Starts a bind with the given pin code and credential key. Stopping and then starting the
     * timer replaces any clock left from an earlier call, which gives a fresh 60-second window.
     */
    public void binding(String udid, String pinCode, String credentialKey, boolean isDeviceCameraAdd) {
        LogUtils.i(TAG, "start binding(): udid = " + udid + " pincode = " + pinCode);
        addLoadingMessage("Vali start bindWithUDID udid = " + udid + " pinCode = " + pinCode);
        mIsDeviceCameraAdd = isDeviceCameraAdd;
        // Only the context and udid are given real values here; the other constructor arguments
        // are empty or zero.
        mIPCamera = new IPCamera(mContext, udid, "", 0, "",
                "", 0, "", "",
                null);
        // ret is only logged. Progress and results arrive later through mOnConnectionListener.
        int ret = mIPCamera.bindWithUDID(udid, "00000000", 0,
                "admin", "password", pinCode, credentialKey, mOnConnectionListener);
        stopTimeoutThread();
        startTimeoutThread();
        LogUtils.i(TAG, "ipCamera.bindWithUDID ret: " + ret);
    }

    /**
     * Variant that connects with connectByNebula and the stored access token instead of a pin
     * code. mIsDeviceCameraAdd keeps its previous value, which is false on a new instance.
     */
    public void binding(String udid, String credentialKey) {
        LogUtils.i(TAG, "start binding(): udid = " + udid);
        addLoadingMessage("Vali start bindWithUDID udid = " + udid);
        // Falls back to an empty string when no token is saved.
        String token = (String) SPUtil.get("access_token", "");
        mIPCamera = new IPCamera(mContext, udid, "", 0, "",
                "", 0, "", "",
                null);
        int ret = mIPCamera.connectByNebula(udid, "admin", 0,
                "0000", "0000", HestiaConfigs.DEFAULT_AUTH_TYPE,
                credentialKey, token, true, true, mOnConnectionListener);
        stopTimeoutThread();
        startTimeoutThread();
        LogUtils.i(TAG, "ipCamera.bindWithUDID ret: " + ret);
    }


    public void setBindFailedListener(BindFailedListener listener) {
        mBindFailedListener = listener;
    }

    public void setBindSuccessListener(BindSuccessListener listener) {
        mBindSuccessListener = listener;
    }

    /**
     * Serves both binding overloads. Only state 2 moves the flow on; any other state is logged
     * and, in debug mode, shown in the loading dialog.
     */
    private final OnConnectionListener mOnConnectionListener = new OnConnectionListener() {

        @Override
        public void onConnectStateChanged(String udid, String secretKey, String contractId, int responseCode, int connectState) {

            LogUtils.i(TAG, "binding state: " + connectState);
            addLoadingMessage("Vali bindWithUDID state = " + connectState);
            if (connectState == 2) {
                final int MAX_NEBULA_DATA_SIZE = 45000;
                // Fixed-size buffer that the getProfile reply is written into and then read back
                // as a string.
                byte[] requestData = new byte[MAX_NEBULA_DATA_SIZE];

                try {
                    addLoadingMessage("Vali start NebulaCommand getProfile ");
                    JSONObject jsonTemp = new JSONObject();
                    jsonTemp.put("func", "getProfile");

                    LogUtils.i(TAG, "ipCamera.bindWithUDID sendNebulaCommand getProfile start");
                    int ret = mIPCamera.sendNebulaCommand(udid, jsonTemp.toString().getBytes(), requestData, requestData.length, 30);
                    addLoadingMessage("Vali end NebulaCommand getProfile result =  " + ret);

                    LogUtils.i(TAG, "ipCamera.bindWithUDID sendNebulaCommand getProfile result = " + ret + " " + new String(requestData));

                    // The reply wraps the profile: its content field is itself a JSON string,
                    // which is parsed a second time. A missing field throws a JSONException that
                    // is only printed, so the armed timeout is what later ends the attempt.
                    JSONObject jsonTemp2 = new JSONObject(new String(requestData));
                    String content = jsonTemp2.getString("content");
                    JSONObject contentJSON = new JSONObject(content);
                    String fwver = "0.0.0.0";
                    if (contentJSON.has("fwVer")) {
                        fwver = contentJSON.getString("fwVer").split(":")[0];
                    }
                    // The camera's own name and type are used only by the debug local-add
                    // fallback. The server's values are preferred otherwise.
                    String name = "";
                    if (contentJSON.has("name")) {
                        name = contentJSON.getString("name");
                    }
                    String type = "";
                    if (contentJSON.has("type")) {
                        type = contentJSON.getString("type");
                    }
                    LogUtils.i(TAG, "ipCamera.bindWithUDID udid:" + udid + " fwVer:" + fwver);
                    // secretKey from the state callback travels on as the credential in every
                    // later request.
                    getProfileForDm(udid, fwver, secretKey, name, type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Asks the server for the device profile by udid and firmware version. On success it sets the
     * cloud flags and passes the server's type and name to addDeviceForDm.
     */
    private void getProfileForDm(String udid, String fwver, String secretKey, String localDisplayName, String localDeviceType) {
        HestiaApi.getUdidProfile(udid, fwver, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(TAG, "[getUdidProfile] onFailure " + e.getMessage());
                addLoadingMessage("Api get udid profile for Server onFailure");
                // In debug mode a network failure still adds the device locally, but only if its
                // udid matches an entry in the saved add list.
                boolean isDebug = (boolean) SPUtil.get("debug_mode", HestiaConfigs.IsDebug);
                if (isDebug && isAlreadyAddDeviceList(udid)) {
                    addLocalDevice(udid, fwver, secretKey, localDisplayName, localDeviceType);
                } else {
                    bindFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                String result = null;
                if (body != null) {
                    result = body.string();
                }
                LogUtils.i(TAG, "[getUdidProfile] result " + result);
                try {
                    JSONObject object = new JSONObject(result);
                    object = object.getJSONObject("description");
                    final String udidType = object.getString("type");
                    final String displayName = object.getString("name");


                    // getJSONArray throws if functionSets is absent, which sends the flow to the
                    // catch below. The functions list is optional, read with optJSONArray.
                    JSONArray functionSets = object.getJSONArray("functionSets");
                    for (int i = 0; i < functionSets.length(); i++) {
                        // Case-insensitive match. The loop stops at the first hit, and nothing
                        // here ever clears a flag once it is set.
                        if ("cloudrecording".equalsIgnoreCase(functionSets.getString(i))) {
                            mIsCloudRecording = true;
                            break;
                        }
                    }
                    JSONArray funcs = object.optJSONArray("functions");
                    if (funcs != null) {
                        for (int i = 0; i < funcs.length(); i++) {
                            if ("cloudRecordingEndpoint".equalsIgnoreCase(funcs.getJSONObject(i).getString("func"))) {
                                mIsCloudRecordingEndpoint = true;
                                break;
                            }
                        }
                    }
                    // The request pairs the server's type and name with the camera's firmware and
                    // secret key. addDeviceForDm reads these same keys back for the naming dialog.
                    JSONObject jsonTemp = new JSONObject();
                    jsonTemp.put("udid", udid);
                    jsonTemp.put("fwVer", fwver);
                    jsonTemp.put("displayName", displayName);
                    jsonTemp.put("credential", secretKey);
                    jsonTemp.put("type", udidType);
                    addDeviceForDm(jsonTemp);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, "[getUdidProfile] onFailure " + e.getMessage());
                    // A malformed profile falls back to a local add in debug mode. Outside debug
                    // mode nothing follows, so the timeout clock ends the attempt.
                    boolean isDebug = (boolean) SPUtil.get("debug_mode", HestiaConfigs.IsDebug);
                    LogUtils.i(TAG, "getProfileForDm onResponse JSONException isDebug: " + isDebug);
                    if (isDebug) {
                        addLocalDevice(udid, fwver, secretKey, localDisplayName, localDeviceType);
                    }
                }
            }
        });
    }

    /**
     * Debug path that records the device in the local udid list instead of on the server. It
     * proceeds only when the udid matches the saved add list and no server device. If the udid is
     * already stored locally, it does nothing; every other case calls bindFailed.
     */
    private void addLocalDevice(String udid, String fwver, String secretKey, String localDisplayName, String localDeviceType) {
        if (isAlreadyAddDeviceList(udid) && !isAlreadyDeviceList(udid)) {
            if (!isAlreadyLocalDeviceList(udid)) {
                ArrayList<LocalDeviceInfo> localUdidList = SPUtil.getLocalUdidList(mContext);
                LocalDeviceInfo localDeviceInfo = new LocalDeviceInfo();
                localDeviceInfo.setUDID(udid);
                localDeviceInfo.setCurrentFwVer(fwver);
                localDeviceInfo.setDisplayName(localDisplayName);
                localDeviceInfo.setNebulaSecretKey(secretKey);
                localDeviceInfo.setDeviceType(localDeviceType);

                localUdidList.add(localDeviceInfo);
                // The timeout stops before the dialog, so naming has no time limit; the dialog's
                // click then calls bindSuccess.
                stopTimeoutThread();
                dismissLoading();
                SPUtil.putLocalUdidList(mContext, localUdidList);
                showLocalChangeDeviceNameDialog(udid, fwver, localDisplayName, secretKey);
                HashSet<String> addUdidList = SPUtil.getAddUdidList(mContext);
                // Removes the entry that DeviceUtils.getDebugAddUdid derives from this udid from
                // the saved add list.
                addUdidList.remove(DeviceUtils.getDebugAddUdid(udid));
                SPUtil.putAddUdidList(mContext, addUdidList);
            }
        } else {
            bindFailed();
        }
    }

    /**
     * True when any known DeviceInfo UDID occurs inside udid as a substring, not only on equality.
     * The loop keeps scanning after a match, but the result does not change.
     */
    private boolean isAlreadyDeviceList(String udid) {
        boolean isAlreadyAdd = false;
        List<DeviceInfo> deviceList = DeviceUtils.getDeviceInfos();
        for (DeviceInfo info : deviceList) {
            if (udid.contains(info.UDID)) {
                isAlreadyAdd = true;
            }
        }
        return isAlreadyAdd;
    }

    /**
     * Same substring test against the saved add list. An empty set gives false.
     */
    private boolean isAlreadyAddDeviceList(String udid) {
        boolean isAlreadyAdd = false;
        HashSet<String> addUdidList = SPUtil.getAddUdidList(mContext);
        for (String it : addUdidList) {
            if (udid.contains(it)) {
                isAlreadyAdd = true;
            }
        }
        return isAlreadyAdd;
    }

    /**
     * Same substring test against the locally stored devices.
     */
    private boolean isAlreadyLocalDeviceList(String udid) {
        boolean isAlreadyAdd = false;
        ArrayList<LocalDeviceInfo> localUdidList = SPUtil.getLocalUdidList(mContext);
        for (LocalDeviceInfo it : localUdidList) {
            if (udid.contains(it.getUDID())) {
                isAlreadyAdd = true;
            }
        }
        return isAlreadyAdd;
    }


    /**
     * Registers the device with the server using the body built in getProfileForDm. Every response
     * stops the timeout and the loading dialog before its code is checked. A 400 is examined for
     * err_code, any other failing code calls bindFailed, and a successful code shows the naming
     * dialog.
     */
    private void addDeviceForDm(JSONObject jsonObject) {
        LogUtils.i(TAG, "addDeviceForDm");
        addLoadingMessage("Api start add to DM Server cloudRecording = " + mIsCloudRecording);
        HestiaApi.addDevice(jsonObject, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(TAG, "[addDeviceForDm] onFailure " + e.getMessage());
                addLoadingMessage("Api add to DM Server onFailure");
                bindFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                String result = null;
                if (body != null) {
                    result = body.string();
                }
                addLoadingMessage("Api add to DM Server success response.code() = " + response.code());
                stopTimeoutThread();
                dismissLoading();
                if (response.code() == 400) {
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        if (resultJson.has("err_code")) {
                            // 3003: the device is already bound to another account
                            if (resultJson.getString("err_code").equals("3003")) {

                                failedWithAlreadyBind();
                            } else {
                                bindFailed();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.i(TAG, "addDeviceForDm---JSONException");
                    }
                } else if (!response.isSuccessful()) {
                    bindFailed();
                } else {
                    // A successful code goes on to the naming dialog with the values sent
                    // in the add request.
                    String udid = "";
                    String fwVer = "";
                    String displayName = "";
                    String secretKey = "";
                    try {
                        udid = jsonObject.getString("udid");
                        fwVer = jsonObject.getString("fwVer");
                        displayName = jsonObject.getString("displayName");
                        secretKey = jsonObject.getString("credential");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    showChangeDeviceNameDialog(udid, fwVer, displayName, secretKey);
                }
            }
        });
    }

    /**
     * Either adds the device (add true) or re-fetches the device list (add false). The failure
     * callbacks of VsaasListenerSimple call back in here, so each failure counts as one more
     * attempt. Example: three failed calls raise the count to 3, and the fourth call goes to the
     * else branch.
     */
    final void addDeviceForVsaasDm(String udid, String displayName, String fwVer, String deviceToken, boolean add) {
        LogUtils.i(TAG, " addDeviceForVsaasDm mAddVsaasDmCount = " + mAddVsaasDmCount);
        // retry up to three times, then finish the binding anyway
        if (mAddVsaasDmCount < 3) {
            mAddVsaasDmCount++;
            // The listener keeps the first call's arguments, and retries are driven from those
            // stored values.
            if (mVsaasListener == null) {
                mVsaasListener = new VsaasListenerSimple(udid, displayName, fwVer, deviceToken);
                VsaasInstance.INSTANCE.addListener(mVsaasListener);
            }
            if (add) {
                VsaasInstance.INSTANCE.apiAddDeviceList(udid, displayName, fwVer, deviceToken);
            } else {
                VsaasInstance.INSTANCE.apiGetDeviceList();
            }
        } else {
            VsaasInstance.INSTANCE.removeListener(mVsaasListener);
            bindSuccess();
        }
    }


    /**
     * Carries the udid, name, firmware and credential it was built with, so VsaasInstance
     * callbacks can re-enter addDeviceForVsaasDm with them.
     */
    private class VsaasListenerSimple extends VsaasInstance.VsaasListener {
        private String udid;
        private String deviceName;
        private String fwVer;
        private String credential;

        VsaasListenerSimple(String udid, String deviceName, String fwVer, String credential) {
            this.udid = udid;
            this.deviceName = deviceName;
            this.fwVer = fwVer;
            this.credential = credential;
        }

        @Override
        public void onAddDeviceFailed() {
            addDeviceForVsaasDm(udid, deviceName, fwVer, credential, true);
        }

        @Override
        public void onGetDevicesFailed() {
            // A failed list fetch retries the fetch, not the add.
            addDeviceForVsaasDm(udid, deviceName, fwVer, credential, false);
        }

        /**
         * Final cloud step. It removes itself, reads the token VsaasInstance holds for the udid,
         * sends it to the camera, and reports success. A JSONException or any camera reply still
         * ends in bindSuccess, and the reply is only logged.
         */
        @Override
        public void onGetDevicesSuccess(int count) {
            VsaasInstance.INSTANCE.removeListener(mVsaasListener);
            try {
                final int MAX_NEBULA_DATA_SIZE = 45000;
                byte[] requestData = new byte[MAX_NEBULA_DATA_SIZE];
                String dmToken = VsaasInstance.INSTANCE.getDeviceDmToken(udid);
                JSONObject argsOBJ = new JSONObject();
                JSONObject jsonTemp = new JSONObject();

                // Endpoint-capable devices get one stream URL with the token in its query string.
                // Other devices get the base URL and the token as separate args.
                if (mIsCloudRecordingEndpoint) {
                    argsOBJ.put("url", VsaasApi.INSTANCE.getVsaasBaseUrl() + "/vsaas/api/v1/stream/stream_url/" + udid + "?stoken=" + dmToken);
                    jsonTemp.put("args", argsOBJ);
                    jsonTemp.put("func", "setCloudRecordingEndpoint");
                } else {
                    argsOBJ.put("url", VsaasApi.INSTANCE.getVsaasBaseUrl());
                    argsOBJ.put("stoken", dmToken);
                    jsonTemp.put("args", argsOBJ);
                    jsonTemp.put("func", "setVsaasInfo");
                }
                LogUtils.e(TAG, "getVsaasInfoJson = " + jsonTemp.toString());
                mIPCamera.sendNebulaCommand(udid, jsonTemp.toString().getBytes(), requestData, requestData.length, 5);
                LogUtils.e(TAG, "getVsaasInfoJson response = " + new String(requestData));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bindSuccess();
        }

    }

    /**
     * Runs on the UI thread because it is reached from an OkHttp callback. The edit box starts
     * with the server's name, and leaving it empty keeps that name. Without cloud recording,
     * updateDeviceForDm ends the flow; with it, VsaasInstance registration does.
     */
    private void showChangeDeviceNameDialog(String udid, String fwver, String displayName, String secretKey) {
        ((Activity) mContext).runOnUiThread(() -> {
            new VsaasDialog(mContext)
                    .showEditDialog(R.string.tips_setting_device_name, null, null, R.string.ok, displayName)
                    .setOnClick(new VsaasDialogImp() {
                        @Override
                        public void onEditSingleClick(VsaasDialog dialog, String editTest) {
                            String deviceName = editTest;
                            if (TextUtils.isEmpty(deviceName)) {
                                deviceName = displayName;
                            }
                            updateDeviceForDm(udid, fwver, deviceName, secretKey);
                            if(mIsCloudRecording) {
                                showLoading();
                                addDeviceForVsaasDm(udid, deviceName, fwver, secretKey, true);
                            }
                        }

                    });

        });
    }

    /**
     * Local counterpart. It renames entries in the saved local list whose udid is exactly equal,
     * unlike the substring checks, and saves the list before bindSuccess.
     */
    private void showLocalChangeDeviceNameDialog(String udid, String fwver, String displayName, String secretKey) {
        ((Activity) mContext).runOnUiThread(() -> {
            new VsaasDialog(mContext)
                    .showEditDialog(R.string.tips_setting_device_name, null, null, R.string.ok, displayName)
                    .setOnClick(new VsaasDialogImp() {
                        @Override
                        public void onEditSingleClick(VsaasDialog dialog, String editTest) {
                            String deviceName = editTest;
                            if (TextUtils.isEmpty(deviceName)) {
                                deviceName = displayName;
                            }
                            ArrayList<LocalDeviceInfo> localUdidList = SPUtil.getLocalUdidList(mContext);
                            for (LocalDeviceInfo it : localUdidList) {
                                if (it.getUDID().equals(udid)) {
                                    it.setDisplayName(deviceName);
                                }
                            }
                            SPUtil.putLocalUdidList(mContext, localUdidList);
                            bindSuccess();
                        }
                    });

        });
    }

    /**
     * Sends the chosen name, firmware and credential through HestiaApi.updateFwVer. Success and
     * failure are handled alike: without cloud recording, either one calls bindSuccess; with it,
     * the result is ignored and the VsaasInstance path decides.
     */
    final void updateDeviceForDm(String udid, String fwver, String displayName, String secretKey) {
        try {

            JSONObject jsonTemp = new JSONObject();
            jsonTemp.put("udid", udid);
            jsonTemp.put("fwVer", fwver);
            jsonTemp.put("displayName", displayName);
            jsonTemp.put("credential", secretKey);
            HestiaApi.updateFwVer(jsonTemp, udid, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.e(TAG, "[updateDeviceForDm] onFailure " + e.getMessage());
                    if (!mIsCloudRecording) {
                        bindSuccess();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    LogUtils.i(TAG, "[updateDeviceForDm] success ");
                    if (!mIsCloudRecording) {
                        bindSuccess();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Common failure end. It stops the timer, hides loading, disconnects, and drops the success
     * listener so that a late success is not also reported. A set failure listener is called once
     * and cleared. Otherwise a dialog's button closes the Bluetooth link on WifiSettingActivity
     * and then restarts AddDeviceActivity through onStart or cancels and finishes.
     */
    private void bindFailed() {
        stopTimeoutThread();
        dismissLoading();
        if (mIPCamera != null) {
            mIPCamera.disconnect();
        }
        mBindSuccessListener = null;
        if (mBindFailedListener != null) {
            mBindFailedListener.bindFailed();
            mBindFailedListener = null;
        } else {
            BaseActivity activity = (BaseActivity) mContext;
            LogUtils.i(TAG, "showBindFailedDialog getSimpleName: " + activity);
            activity.showSingleDialog(mIsDeviceCameraAdd ? R.string.tips_bind_failed : R.string.tips_add_device_failed, new VsaasDialogImp() {
                @Override
                public void onSingleClick(VsaasDialog dialog) {
                    if (activity instanceof WifiSettingActivity) {
                        ((WifiSettingActivity) activity).bluetoothDisconnect();
                    }
                    if (mIsDeviceCameraAdd) {
                        if (activity instanceof AddDeviceActivity) {
                            ((AddDeviceActivity) activity).onStart();
                        }
                    } else {
                        ((Activity) mContext).setResult(Activity.RESULT_CANCELED);
                        ((Activity) mContext).finish();
                    }
                }
            });
        }
    }


    /**
     * Common success end. It does not stop the timer itself, because every path that reaches it
     * first passes through addDeviceForDm's response or addLocalDevice, which both stop it. The
     * cloud flag goes to the listener, or into the result intent with RESULT_OK.
     */
    final void bindSuccess() {
        dismissLoading();
        if (mIPCamera != null) {
            mIPCamera.disconnect();
        }
        mBindFailedListener = null;
        if (mBindSuccessListener != null) {
            mBindSuccessListener.bindSuccess(mIsCloudRecording);
            mBindSuccessListener = null;
        } else {
            Intent intent = new Intent();
            intent.putExtra("surpport_cloud ", mIsCloudRecording);
            ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
            ((Activity) mContext).finish();
        }

    }

    /**
     * Handles the already-bound error code. Both listeners are cleared, so the caller receives no
     * callback, and the dialog's button disconnects and finishes with RESULT_CANCELED.
     */
    private void failedWithAlreadyBind() {
        mBindFailedListener = null;
        mBindSuccessListener = null;
        ((BaseActivity) mContext).showSingleDialog(R.string.tips_device_being_used_tips, new VsaasDialogImp() {
            @Override
            public void onSingleClick(VsaasDialog dialog) {
                if (mIPCamera != null) {
                    mIPCamera.disconnect();
                }
                ((Activity) mContext).setResult(Activity.RESULT_CANCELED);
                ((Activity) mContext).finish();
            }
        });
    }

    /**
     * The listener compares the clock's run time on each event. Once it is over 60000 ms, it
     * unhooks itself, disconnects and calls bindFailed, which also stops and clears the clock. The
     * binding methods call stopTimeoutThread first so that only one clock is held.
     */
    public void startTimeoutThread() {
        mThreadTimerClock = new ThreadTimerClock();
        mThreadTimerClock.start();
        final long TIME_OUT_MILLISECOND = 60000;
        mThreadTimerClock.setThreadListener(event -> {
            // The listener reads the field rather than the event, so a tick after
            // stopTimeoutThread has nulled the field does nothing.
            if (mThreadTimerClock == null) {
                return;
            }
            if (mThreadTimerClock.getRunTime() > TIME_OUT_MILLISECOND) {
                mThreadTimerClock.setThreadListener(null);

                if (mIPCamera != null) {
                    mIPCamera.disconnect();
                }
                bindFailed();
            }

        });

    }

    /**
     * Unhooks the listener before stopping the thread, then clears the field that the tick
     * listener checks. With no clock set, it does nothing.
     */
    private void stopTimeoutThread() {
        if (mThreadTimerClock != null) {
            mThreadTimerClock.setThreadListener(null);
            mThreadTimerClock.stopThread();
            mThreadTimerClock = null;
        }
    }

    /**
     * Shown again when the naming dialog hands off to VsaasInstance registration.
     */
    public void showLoading() {
        ((BaseActivity) mContext).showLoadingDialog();
    }

    public void dismissLoading() {
        ((BaseActivity) mContext).dismissLoadingDialog();
    }

    /**
     * Shows progress text in the loading dialog only when the saved debug_mode flag, defaulting to
     * HestiaConfigs.IsDebug, is on. Otherwise the message is dropped.
     */
    public void addLoadingMessage(String message) {
        boolean isDebug = (boolean) SPUtil.get("debug_mode", HestiaConfigs.IsDebug);
        if (!isDebug) {
            return;
        }
        ((BaseActivity) mContext).setHandlerLoadingMessage(message);
    }

}
