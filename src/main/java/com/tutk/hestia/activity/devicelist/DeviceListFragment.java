/*
 * Shows the account's devices in a one-column list, with pull-to-refresh, an edit mode for
 * deleting, and an add button. Every reload first disconnects all devices through
 * DeviceUtils.removeAll; the disconnect listener then posts GET_DEVICE_CODE to mHandler, which
 * makes sure an email is stored before getDeviceList fetches the server list. getDeviceList merges
 * the server entries, and in debug mode the locally stored ones, into the list DeviceUtils holds.
 * It then sends three profile requests per device, counting replies in mResponseCount against
 * mRequestTotalCount under mProfileObject. When the counts match, notifyUiChanged refreshes the
 * adapter and the cloud flag, and it may open the live view named in the arguments. A type 2
 * arguments bundle instead binds a new device first, then reloads.
 */
package com.tutk.hestia.activity.devicelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tutk.hestia.activity.MainActivity;
import com.tutk.hestia.activity.adddevice.AddDeviceActivity;
import com.tutk.hestia.activity.liveview.LiveViewActivity;
import com.tutk.hestia.api.HestiaApi;
import com.tutk.hestia.api.HestiaCallback;
import com.tutk.hestia.base.BaseFragment;
import com.tutk.hestia.widget.MyStaggeredGridLayoutManager;
import com.tutk.hestia.dialog.VsaasDialogImp;
import com.tutk.hestia.object.DeviceInfo;
import com.tutk.hestia.object.LocalDeviceInfo;
import com.tutk.hestia.settings.HestiaConfigs;
import com.tutk.hestia.utils.AnalyticsUtils;
import com.tutk.hestia.utils.DeviceUtils;
import com.tutk.hestia.utils.LogUtils;
import com.tutk.hestia.utils.SPUtil;
import com.tutk.hestia.utils.WindowUtils;
import com.tutk.kalayapp.R;
import com.tutk.kalaymodule.avmodule.accessory.IPCamera;
import com.tutk.kalaymodule.avmodule.basis.ClientAccessory;
import com.tutk.vsaasmodule.api.VsaasInstance;
import com.tutk.vsaasmodule.dialog.VsaasDialog;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The loading dialog, toasts, other dialogs, TAG and runOnUiThread used throughout are inherited
 * helpers, not declared in this class.
 */
public class DeviceListFragment extends BaseFragment {
    private SwipeRefreshLayout layout_refresh;
    private ImageButton btn_edit;
    /**
     * True while rows are in delete mode. The edit button toggles it; resetEdit, onActivityResult
     * and deleting the last device clear it.
     */
    private boolean isEditDevice = false;
    /**
     * Set to three times the device count in getDeviceList. For example, two devices give 6, and
     * the UI completes only when mResponseCount reaches 6.
     */
    private int mRequestTotalCount;
    /**
     * Reset to 0 per load; each profile callback increments it once, under mProfileObject,
     * whatever the outcome.
     */
    private int mResponseCount;
    private ConstraintLayout layout_add_device_tips, layout_bg;
    private TextView tv_title;
    /**
     * Serializes the look-up-then-add of DeviceInfo entries in DeviceUtils, so a udid gets at most
     * one entry per pass.
     */
    private final Object mSyncObject = new Object();
    public DeviceListAdapter mHestiaDeviceListAdapter;
    /**
     * Handed to DeviceUtils.removeAll by both disconnect methods. The list reload starts here, one
     * second after the disconnect, not in the callers.
     */
    private ClientAccessory.OnDisconnectListener mOnDisconnectListener = new ClientAccessory.OnDisconnectListener() {
        @Override
        public void onDisconnect() {
            mHandler.sendEmptyMessageDelayed(GET_DEVICE_CODE, 1000);
        }
    };
    /**
     * Lock for the response counter and the completion check, because profile callbacks arrive on
     * network threads.
     */
    private final Object mProfileObject = new Object();
    /**
     * Passed to MainActivity through checkCloudView. When MainActivity reports the end, the
     * one-shot layout listener is registered so visibility is recomputed after the next layout.
     */
    private MainActivity.OnViewStatesListener mOnViewStatesListener = new MainActivity.OnViewStatesListener() {
        @Override
        public void onEnd() {
            btn_edit.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
    };
    /**
     * Runs on the next layout pass only, because it removes itself. With 0 devices the title is
     * invisible, the edit button is gone and the add-device tips show. With any devices the
     * reverse applies. It also closes the loading dialog.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            tv_title.setVisibility(DeviceUtils.getDeviceListSize() == 0 ? View.INVISIBLE : View.VISIBLE);
            btn_edit.setVisibility(DeviceUtils.getDeviceListSize() == 0 ? View.GONE : View.VISIBLE);
            layout_add_device_tips.setVisibility(DeviceUtils.getDeviceListSize() == 0 ? View.VISIBLE : View.GONE);
            dismissLoadingDialog();
            if (btn_edit.getViewTreeObserver().isAlive())
                btn_edit.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
    };
    /**
     * what codes for mHandler; DELETE_DEVICE_CODE carries the udid as msg.obj, and GET_DEVICE_CODE
     * carries nothing.
     */
    static final int DELETE_DEVICE_CODE = 0, GET_DEVICE_CODE = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_device_list, container, false);
        AnalyticsUtils.INSTANCE.setClassLog(DeviceListFragment.class.getName());
        layout_refresh = view.findViewById(R.id.layout_refresh);
        btn_edit = view.findViewById(R.id.btn_edit);
        tv_title = view.findViewById(R.id.tv_title);
        ImageButton btn_add = view.findViewById(R.id.btn_add);
        RecyclerView recycler_view = view.findViewById(com.tutk.hausetopia.android.R.id.recycler_view);
        layout_add_device_tips = view.findViewById(R.id.layout_add_device_tips);
        layout_bg = view.findViewById(R.id.layout_bg);

        // Both the spinner offset and the pull distance are a third of the display height; for
        // example, a 1920 px display gives 640 px.
        layout_refresh.setProgressViewOffset(false, 0, WindowUtils.getDefaultDisplayHeight(layout_refresh.getContext()) / 3);
        layout_refresh.setDistanceToTriggerSync(WindowUtils.getDefaultDisplayHeight(layout_refresh.getContext()) / 3);
        layout_refresh.setOnRefreshListener(() -> {
            // The swipe spinner is hidden at once; disconnectWithGetDevice shows the loading
            // dialog in its place until the list is rebuilt.
            layout_refresh.setRefreshing(false);
            disconnectWithGetDevice();
        });

        btn_edit.setOnClickListener(v -> {
            if (null != mHestiaDeviceListAdapter) {
                // Toggling requires the adapter. On leaving edit mode, each DeviceInfo is pushed
                // back to the adapter at its list index, so rows re-render from the current data.
                isEditDevice = !isEditDevice;
                mHestiaDeviceListAdapter.setEditDevice(isEditDevice);
                btn_edit.setImageResource(isEditDevice ? R.drawable.btn_edit_ok : R.drawable.btn_edit);

                if (!isEditDevice) {
                    for (int i = 0; i < DeviceUtils.getDeviceInfos().size(); i++) {
                        DeviceInfo deviceInfo = DeviceUtils.getDeviceInfos().get(i);
                        mHestiaDeviceListAdapter.updateDevice(deviceInfo, i);
                    }
                }
            }

            // The soft keyboard is hidden from the button's window only when edit mode ends, and
            // even if the adapter was null.
            if (!isEditDevice) {
                Activity activity = getActivity();
                if (activity != null) {
                    final InputMethodManager manager = ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
                    if (manager != null) {
                        manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        });

        btn_add.setOnClickListener(v -> {
            // Adding is ignored in edit mode. The result comes back to onActivityResult with
            // REQUEST_ADD_DEVICE.
            if (isEditDevice)
                return;
            startActivityForResult(new Intent(getContext(), AddDeviceActivity.class), HestiaConfigs.REQUEST_ADD_DEVICE);
        });

        mHestiaDeviceListAdapter = new DeviceListAdapter(this);
        // Deleting a row routes its udid to deleteDevice, which ends by posting
        // DELETE_DEVICE_CODE.
        mHestiaDeviceListAdapter.setOnDeleteListener(s -> deleteDevice(s));
        recycler_view.setLayoutManager(new MyStaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recycler_view.setAdapter(mHestiaDeviceListAdapter);

        // The arguments are processed only while the process-wide MainActivity.sDeviceFragmentInit
        // flag is unset; see initBundle.
        initBundle(getArguments());

        return view;
    }

    /**
     * Called from outside to leave edit mode. It does nothing unless edit mode is on, and unlike
     * the edit button it does not rebind the rows.
     */
    public void resetEdit() {
        if ((null != mHestiaDeviceListAdapter) && (isEditDevice)) {
            isEditDevice = false;
            mHestiaDeviceListAdapter.setEditDevice(false);
            btn_edit.setImageResource(R.drawable.btn_edit);
        }
    }

    /**
     * One-shot flag set on the non-bind path of initBundle. The first completed load in
     * notifyUiChanged consumes it to open LiveViewActivity from the arguments.
     */
    private boolean mCheckBundle;

    /**
     * Returns at once when MainActivity.sDeviceFragmentInit is already true, and sets the flag on
     * the first pass. Any later bundle, including one from onNewIntent, is therefore ignored while
     * the flag stays set.
     */
    private void initBundle(Bundle bundle) {
        if (MainActivity.sDeviceFragmentInit) {
            return;
        } else {
            MainActivity.sDeviceFragmentInit = true;
        }

        // With no bundle, type stays -1. With a bundle lacking "type", Bundle.getInt gives 0.
        // Either way the else branch runs, so only type 2 takes the bind path.
        int type = -1;
        String device_uid = "", udid1 = "";
        if (bundle != null) {
            type = bundle.getInt("type");
            device_uid = bundle.getString("device_uid");
            udid1 = bundle.getString("udid");
        }

        LogUtils.i(TAG, "----initBundle------type = " + type + " testUdid = " + device_uid + " udid1 = " + udid1);

        // Bind path: the udid profile is fetched to learn the device type, and then the device is
        // added on the server. Only a network failure of the profile call stops the bind.
        if (type == 2) {
            String udid = bundle.getString("udid");
            String fwVer = bundle.getString("fwVer");
            String displayName = bundle.getString("displayName");
            String credential = bundle.getString("credential");
            showLoadingDialog();
            String decodedUdid = Uri.decode(udid);
            // for "gateway:node" UIDs the profile is looked up by the node part
            udid1 = decodedUdid.contains(":") ? decodedUdid.split(":")[1] : udid;

            HestiaApi.getUdidProfile(udid1, fwVer, new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    LogUtils.e(TAG, "[getUdidProfile] initBundle onFailure " + e.toString());
                    dismissLoadingDialog();
                    showToast(R.string.tips_bind_failed);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    final String result = null != response.body() ? response.body().string() : null;
                    LogUtils.i(TAG, "[getUdidProfile] initBundle result = " + result);
                    String type = null;
                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        // The type is copied into the add request only when a description object
                        // is present and its type is non-empty. Otherwise the request carries just
                        // the four base fields.
                        if (jsonObject.has("description")) {
                            JSONObject description = jsonObject.getJSONObject("description");
                            type = description.getString("type");
                        }

                        JSONObject obj = new JSONObject();
                        obj.put("udid", udid);
                        obj.put("fwVer", fwVer);
                        obj.put("displayName", displayName);
                        obj.put("credential", credential);

                        if (!TextUtils.isEmpty(type)) {
                            obj.put("type", type);
                            LogUtils.i(TAG, "addServerDevice---JSONObject:" + obj.toString());
                        }
                        addServerDevice(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.i(TAG, "addServerDevice---JSONException");
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("udid", udid);
                            obj.put("fwVer", fwVer);
                            obj.put("displayName", displayName);
                            obj.put("credential", credential);
                            LogUtils.i(TAG, "addServerDevice---JSONObject:" + obj.toString());
                            addServerDevice(obj);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
        } else {
            // Non-bind path: the live view may be opened once the list has loaded, then the
            // disconnect-and-reload cycle starts.
            mCheckBundle = true;
            disconnectWithGetDeviceList();
        }
    }


    /**
     * Re-registers the one-shot layout listener so visibility is recomputed on the next layout.
     * The null check covers calls made before onCreateView has bound the views.
     */
    @Override
    public void onUpdateView() {
        super.onUpdateView();
        if (null == btn_edit)
            return;
        btn_edit.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    /**
     * Extras go through initBundle, so they are acted on only if the init flag is still unset.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        LogUtils.i(TAG, "----onNewIntent------");
        if (bundle != null) {
            initBundle(bundle);
        }
    }

    /**
     * Posts the bind request built in initBundle. A network failure gives a failure toast and a
     * reload. Any non-400 reply gives a success or failure toast, chosen by isSuccessful, and a
     * reload. The 400 case is handled separately below.
     */
    private void addServerDevice(JSONObject jsonObject) {
        LogUtils.i(TAG, "addServerDevice");
        HestiaApi.addDevice(jsonObject, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                LogUtils.e(TAG, "[addDevice] onFailure " + e.toString());
                dismissLoadingDialog();
                showToast(R.string.tips_bind_failed);
                disconnectWithGetDeviceList();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Dismissed first, so every reply path, including the 400 early return, closes the
                // loading dialog.
                dismissLoadingDialog();

                final String result = null != response.body() ? response.body().string() : null;
                // On 400, err_code 3003 shows the device-in-use dialog and reloads only after its
                // button is clicked. Any other err_code gives a toast and a reload. With no
                // err_code, or an unparseable body, nothing more happens.
                if (response.code() == 400) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("err_code")) {
                            if ((jsonObject.getString("err_code")).equals("3003")) {
                                showSingleDialog(R.string.tips_device_being_used_tips, new VsaasDialogImp() {
                                    @Override
                                    public void onSingleClick(VsaasDialog vsaasDialog) {
                                        disconnectWithGetDeviceList();
                                    }
                                });
                            } else {
                                showToast(R.string.tips_bind_failed);
                                disconnectWithGetDeviceList();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.i(TAG, "addServerDevice---JSONException");
                    }
                    return;
                } else {
                    LogUtils.i(TAG, "addServerDevice---onResponse response.code():" + response.code());
                    LogUtils.i(TAG, "addServerDevice---onResponse response.message():" + response.message());
                    showToast(response.isSuccessful() ? R.string.tips_bind_success : R.string.tips_bind_failed);
                    disconnectWithGetDeviceList();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears DeviceUtils' unchecked-udid value each time the fragment resumes.
        DeviceUtils.setUnCheckUdid(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i(TAG, "onActivityResult: " + requestCode + " " + resultCode);
        // RESULT_DELETE reloads the list for any request code, in addition to RESULT_OK from the
        // add-device screen.
        if (resultCode == HestiaConfigs.RESULT_DELETE) {
            disconnectWithGetDeviceList();
            VsaasInstance.INSTANCE.apiGetDeviceList();
        }

        if (requestCode == HestiaConfigs.REQUEST_ADD_DEVICE) {
            if (resultCode == Activity.RESULT_OK) {
                disconnectWithGetDeviceList();
                VsaasInstance.INSTANCE.apiGetDeviceList();
            }
        }

        // Whatever the request or result, returning from another screen leaves edit mode and
        // restores the edit icon.
        if (mHestiaDeviceListAdapter != null) {
            isEditDevice = false;
            mHestiaDeviceListAdapter.setEditDevice(false);
            btn_edit.setImageResource(R.drawable.btn_edit);
        }
    }

    /**
     * Reached only from the network error dialog for codes 500 or 401. New refresh and access
     * tokens are stored with the current time, then the reload cycle restarts. If the reply cannot
     * be parsed, only the stack trace is printed.
     */
    private void refreshToken() {
        HestiaApi.refreshHestiaToken(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                LogUtils.e(TAG, "[refreshHestiaToken] onFailure " + e.toString());
                dismissLoadingDialog();
                showNetworkError(-1);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                final String result;
                try {
                    result = null != response.body() ? response.body().string() : null;
                    LogUtils.i(TAG, "[refreshHestiaToken]- result = " + result);

                    JSONObject object = new JSONObject(result);
                    String refresh_token = object.getString("refresh_token");
                    String access_token = object.getString("access_token");

                    SPUtil.put("refresh_token", refresh_token);
                    SPUtil.put("access_token", access_token);
                    SPUtil.put("token_time", System.currentTimeMillis());

                    disconnectWithGetDeviceList();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns immediately. The list is fetched later by mOnDisconnectListener. Unlike
     * disconnectWithGetDevice, it shows no dialog and sends no adapter removal notice.
     */
    public void disconnectWithGetDeviceList() {
        DeviceUtils.removeAll(true, false, mOnDisconnectListener);
    }

    public void getDeviceList() {
        LogUtils.e(TAG, "[getDeviceList] start ");
        showLoadingDialog();
        // Kept at -1 until checkCloudView sets 0 or 1 after all profile replies are in.
        MainActivity.sCloudRequestResult = -1;
        // Archived events are re-requested only when the previous result is not -1 and the stored
        // "archived_evtnt_count" is 0; the result is reset to -1 before the call.
        if (MainActivity.sArchivedRequestResult != -1 && ((int) SPUtil.get("archived_evtnt_count", 0) == 0)) {
            MainActivity.sArchivedRequestResult = -1;
            VsaasInstance.INSTANCE.apiGetArchivedEventList();
        }

        HestiaApi.getDeviceList(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                LogUtils.e(TAG, "[getDeviceList] onFailure " + e.toString());
                dismissLoadingDialog();
                showNetworkError(-1);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                final String result = null != response.body() ? response.body().string() : null;
                LogUtils.i(TAG, "[getDeviceList]- result = " + result);

                // Server udids collected here let the debug merge below skip local entries the
                // server already lists.
                Set<String> nebulaUdidsOnServer = new HashSet<>();
                try {
                    JSONArray data = new JSONObject(result).getJSONArray("data");

                    String accessToken = (String) SPUtil.get("access_token", "");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject deviceInfoObject = data.getJSONObject(i);
                        // Entries without a udid are skipped. But displayName, dmToken, credential
                        // and type are read with getString, so one entry lacking any of them
                        // throws. That aborts the whole pass into the catch, which shows the error
                        // dialog.
                        if (!deviceInfoObject.has("udid")) {
                            continue;
                        }

                        String udid = deviceInfoObject.getString("udid");
                        String displayName = deviceInfoObject.getString("displayName");
                        String fwVer = "";
                        if (deviceInfoObject.has("fwVer")) {
                            fwVer = deviceInfoObject.getString("fwVer");
                        }
                        // Keeps only the text before the first colon; for example, "1.2.3:b7"
                        // becomes "1.2.3". An absent fwVer stays "".
                        fwVer = fwVer.split(":")[0];

                        DeviceInfo deviceInfo;
                        // An existing DeviceInfo is reused, and only a missing one is created and
                        // added. For "G1:N7" the gateway is G1 and the node is N7, and the
                        // IPCamera is built for G1. A plain udid gives a camera for the udid
                        // itself.
                        synchronized (mSyncObject) {
                            deviceInfo = DeviceUtils.getDeviceInfo(udid);
                            if (deviceInfo == null) {
                                deviceInfo = new DeviceInfo();
                                if (udid.contains(":")) {
                                    deviceInfo.gatewayUID = udid.split(":")[0];
                                    deviceInfo.nodeUID = udid.split(":")[1];
                                }
                                deviceInfo.IPCamera = new IPCamera(getContext(), TextUtils.isEmpty(deviceInfo.gatewayUID) ? udid : deviceInfo.gatewayUID, "", 0, "", "", 0, "", "", null);
                                DeviceUtils.addDevice(deviceInfo);
                            }
                        }

                        // Reused entries are overwritten in place on every load, and each is
                        // marked disconnected until the auto-connect thread reconnects it.
                        deviceInfo.accessToken = accessToken;
                        deviceInfo.state = DeviceInfo.STATE_DISCONNECT;
                        deviceInfo.dmToken = deviceInfoObject.getString("dmToken");
                        deviceInfo.UDID = udid;
                        deviceInfo.nebulaSecretKey = deviceInfoObject.getString("credential");
                        deviceInfo.avToken = "0000";
                        deviceInfo.authkey = "admin";
                        deviceInfo.identity = "0000";
                        deviceInfo.currentFwVer = fwVer;
                        deviceInfo.displayName = displayName;
                        deviceInfo.deviceType = deviceInfoObject.getString("type");

                        SPUtil.put("device_fw_current_version" + deviceInfo.UDID, deviceInfo.newFwVer);
                        // Type is cached per UDID so other screens can read it without a device
                        // object.
                        SPUtil.put("device_type" + deviceInfo.UDID, deviceInfo.deviceType);
                        nebulaUdidsOnServer.add(udid);
                    }

                    // Debug mode only: devices saved locally are merged into the same list, with
                    // fields taken from the stored LocalDeviceInfo rather than from the server.
                    if ((boolean) SPUtil.get("debug_mode", HestiaConfigs.IsDebug)) {
                        ArrayList<LocalDeviceInfo> arrayList = SPUtil.getLocalUdidList(getActivity());
                        for (LocalDeviceInfo localDeviceInfo : arrayList) {
                            String udid = localDeviceInfo.getUDID();
                            String displayName = localDeviceInfo.getDisplayName();
                            String currentFwVer = localDeviceInfo.getCurrentFwVer();
                            String deviceType = localDeviceInfo.getDeviceType();

                            currentFwVer = currentFwVer.split(":")[0];

                            boolean isRepeat = false;
                            for (String deviceUuid : nebulaUdidsOnServer) {
                                if (deviceUuid.equals(udid)) {
                                    isRepeat = true;
                                }
                            }
                            // A local entry the server already lists is removed from the stored
                            // local list instead of being added twice.
                            if (isRepeat) {
                                SPUtil.removeLocalUdid(getActivity(), udid);
                                break;
                            }

                            DeviceInfo deviceInfo;
                            synchronized (mSyncObject) {
                                deviceInfo = DeviceUtils.getDeviceInfo(udid);
                                if (deviceInfo == null) {
                                    deviceInfo = new DeviceInfo();
                                    if (udid.contains(":")) {
                                        deviceInfo.gatewayUID = udid.split(":")[0];
                                        deviceInfo.nodeUID = udid.split(":")[1];
                                    }
                                    deviceInfo.IPCamera = new IPCamera(getContext(), TextUtils.isEmpty(deviceInfo.gatewayUID) ? udid : deviceInfo.gatewayUID, "", 0, "", "", 0, "", "", null);
                                    DeviceUtils.addDevice(deviceInfo);
                                }
                            }

                            deviceInfo.accessToken = accessToken;
                            deviceInfo.state = DeviceInfo.STATE_DISCONNECT;
                            deviceInfo.UDID = udid;
                            deviceInfo.nebulaSecretKey = localDeviceInfo.getNebulaSecretKey();
                            deviceInfo.avToken = "0000";
                            deviceInfo.authkey = "admin";
                            deviceInfo.identity = "0000";
                            deviceInfo.currentFwVer = currentFwVer;
                            deviceInfo.displayName = displayName;
                            deviceInfo.deviceType = deviceType;

                            SPUtil.put("device_fw_current_version" + deviceInfo.UDID, deviceInfo.newFwVer);
                            SPUtil.put("device_type" + deviceInfo.UDID, deviceInfo.deviceType);
                        }
                    }

                    // Sorting happens before the counts and the indexed loop below, so request
                    // order follows the sorted list.
                    Collections.sort(DeviceUtils.getDeviceInfos(), DeviceUtils.DEVICE_INFO_COMPARATOR);
                    DeviceUtils.synmapping(result);

                    // three profile requests per device: layout, firmware, udid profile
                    final int deviceListSize = DeviceUtils.getDeviceListSize();
                    mRequestTotalCount = deviceListSize * 3;
                    mResponseCount = 0;
                    // With no devices nothing is requested, so completion is triggered directly to
                    // show the empty-state UI. The auto-connect thread is not started in this
                    // case.
                    if (mRequestTotalCount == 0) {
                        notifyUiChanged();
                        return;
                    }
                    for (int i = 0; i < deviceListSize; i++) {
                        DeviceInfo deviceInfo = DeviceUtils.getDeviceInfo(i);

                        getLayoutProfile(deviceInfo);
                        getFwVer(deviceInfo);
                        getUdidProfile(deviceInfo);
                    }

                    // Started right after the requests are sent, without waiting for their
                    // replies.
                    DeviceUtils.startAutoConnectThread();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure shows the error dialog with the HTTP status, so a 401 or 500
                    // leads to a token refresh when the dialog is clicked.
                    dismissLoadingDialog();
                    showNetworkError(response.code());
                }
            }
        });
    }

    /**
     * Queries by nodeUID when the device has one, else by UDID, with the stripped firmware
     * version. Each path, whether local, network reply, failure or parse error, counts exactly one
     * response.
     */
    private void getLayoutProfile(DeviceInfo deviceInfo) {
        HestiaApi.getUIProfileTargetLanguage(TextUtils.isEmpty(deviceInfo.nodeUID) ? deviceInfo.UDID : deviceInfo.nodeUID, deviceInfo.currentFwVer, new HestiaCallback() {

            @Override
            public void onLocalResponse(String udidProfile) {
                parsInUiProfile(udidProfile);
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                LogUtils.e(TAG, "[getLayoutProfile] onFailure " + e.toString());
                synchronized (mProfileObject) {
                    mResponseCount++;
                    notifyUiChanged();
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                final String result = null != response.body() ? response.body().string() : null;
                if (result != null) {
                    try {
                        // optString yields "" when "hestiaui" is absent, so an empty profile is
                        // stored and still counted.
                        String uiProfile = new JSONObject(result).optString("hestiaui");

                        parsInUiProfile(uiProfile);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        synchronized (mProfileObject) {
                            mResponseCount++;
                            notifyUiChanged();
                        }
                    }

                } else {
                    // A reply with no body is routed to onFailure, so it is counted once there
                    // rather than twice.
                    onFailure(call, new IOException("response no body"));
                }
            }

            // Stores the profile under "device_layout_profile" plus UDID, with null written as "".
            private void parsInUiProfile(String uiProfile) {
                if (uiProfile == null)
                    uiProfile = "";
                SPUtil.put("device_layout_profile" + deviceInfo.UDID, uiProfile);

                synchronized (mProfileObject) {
                    mResponseCount++;
                    notifyUiChanged();
                }
            }
        });
    }

    /**
     * Always queried by the full UDID. A missing newestFwVer or otaUrl becomes "", and a parse
     * error leaves the old values but still counts a response.
     */
    private void getFwVer(DeviceInfo deviceInfo) {
        HestiaApi.getLastFW(deviceInfo.UDID, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                LogUtils.e(TAG, "[getFwVer] onFailure " + e.toString());
                synchronized (mProfileObject) {
                    mResponseCount++;
                    notifyUiChanged();
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                final String result = null != response.body() ? response.body().string() : null;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    deviceInfo.newFwVer = jsonObject.optString("newestFwVer");
                    deviceInfo.lastFwVerUrl = jsonObject.optString("otaUrl");

                    SPUtil.put("device_fw_new_version" + deviceInfo.UDID, deviceInfo.newFwVer);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                synchronized (mProfileObject) {
                    mResponseCount++;
                    notifyUiChanged();
                }
            }
        });
    }

    /**
     * Queried by nodeUID when present, else by UDID. Both the local and the network path end in
     * parseInUdidProfile, which counts the response.
     */
    private void getUdidProfile(DeviceInfo deviceInfo) {
        HestiaApi.getUdidProfile(TextUtils.isEmpty(deviceInfo.nodeUID) ? deviceInfo.UDID : deviceInfo.nodeUID, deviceInfo.currentFwVer, new HestiaCallback() {
            @Override
            public void onLocalResponse(String udidProfile) {
                parseInUdidProfile(deviceInfo, udidProfile);
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                LogUtils.e(TAG, "[getUdidProfile] onFailure " + e.toString());
                synchronized (mProfileObject) {
                    mResponseCount++;
                    notifyUiChanged();
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                final String result = null != response.body() ? response.body().string() : null;
                parseInUdidProfile(deviceInfo, result);
            }

            private void parseInUdidProfile(DeviceInfo deviceInfo, String result) {
                LogUtils.i(TAG, "getUdidProfile result " + result);
                try {
                    JSONObject response = new JSONObject(result);
                    JSONObject description = response.optJSONObject("description");
                    // Accepts the profile either nested under "description" or at the top level.
                    if (description == null) {
                        description = response;
                    }
                    // type and functionSets are required: without either, a JSONException skips
                    // every field update below, but the response is still counted.
                    String type = description.getString("type");
                    String model = description.optString("model");
                    String manufacturer = description.optString("manufacturer");
                    JSONArray functionSets = description.getJSONArray("functionSets");
                    boolean isBatteryCam = false;
                    boolean isCloudRecording = false;
                    // "powerSaving" must match exactly, while "cloudrecording" ignores case. For
                    // example, ["powerSaving","CloudRecording"] sets both flags true, and an empty
                    // array leaves both false.
                    for (int i = 0; i < functionSets.length(); i++) {
                        if (!isBatteryCam && "powerSaving".equals(functionSets.getString(i)))
                            isBatteryCam = true;
                        if (!isCloudRecording && "cloudrecording".equalsIgnoreCase(functionSets.getString(i)))
                            isCloudRecording = true;
                    }

                    deviceInfo.deviceType = type;
                    deviceInfo.vendor = manufacturer;
                    deviceInfo.model = model;
                    deviceInfo.isBatteryCam = isBatteryCam;
                    deviceInfo.isCloudRecording = isCloudRecording;
                    SPUtil.put("device_type" + deviceInfo.UDID, type);
                    SPUtil.put("device_vendor" + deviceInfo.UDID, deviceInfo.vendor);
                    SPUtil.put("device_model" + deviceInfo.UDID, deviceInfo.model);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                synchronized (mProfileObject) {
                    mResponseCount++;
                    notifyUiChanged();
                }
            }
        });
    }

    /**
     * Used by pull-to-refresh. It shows the loading dialog, tells the adapter that count rows from
     * position 0 are removed, and leaves the reload to mOnDisconnectListener.
     */
    public void disconnectWithGetDevice() {
        showLoadingDialog();
        int count = DeviceUtils.removeAll(true, false, mOnDisconnectListener);
        mHestiaDeviceListAdapter.notifyItemRangeRemoved(0, count);
    }

    /**
     * Called under mProfileObject from profile callbacks, or directly when there are no devices.
     * It acts only on the call that makes the counts equal, for example the sixth reply for two
     * devices.
     */
    private void notifyUiChanged() {
        LogUtils.i(TAG, "mResponseCount = " + mResponseCount + " mRequestTotalCount = " + mRequestTotalCount);
        if (mResponseCount != mRequestTotalCount) {
            return;
        }
        // The adapter refresh and the cloud check run on the UI thread. The cloud check passes
        // mOnViewStatesListener so the visibility listener runs after MainActivity finishes.
        runOnUiThread(() -> {
            mHestiaDeviceListAdapter.notifyDataSetChanged();
            checkCloudView(mOnViewStatesListener);
        });
        dismissLoadingDialog();
        // The live view opens at most once per non-bind initBundle, and only when the arguments
        // hold a device_uid. The whole arguments bundle is forwarded as extras.
        if (!mCheckBundle)
            return;
        mCheckBundle = false;
        Bundle bundle = getArguments();
        if (bundle == null)
            return;
        if (bundle.getString("device_uid") == null)
            return;

        Intent intent = new Intent(getContext(), LiveViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Variant that notifies MainActivity without a completion listener.
     */
    private void checkCloudView() {
        checkCloudView(null);
    }

    /**
     * Sets MainActivity.sCloudRequestResult to 1 as soon as any device records to the cloud,
     * otherwise 0. MainActivity is then notified only if it hosts this fragment.
     */
    private void checkCloudView(MainActivity.OnViewStatesListener onViewStatesListener) {
        int cloudRequestResult = 0;
        List<DeviceInfo> deviceInfos = DeviceUtils.getDeviceInfos();
        for (int j = 0; j < deviceInfos.size(); j++) {
            DeviceInfo info = deviceInfos.get(j);
            if (info.isCloudRecording) {
                cloudRequestResult = 1;
                break;
            }
        }

        MainActivity.sCloudRequestResult = cloudRequestResult;
        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).notifyFragmentChanged(onViewStatesListener);
        }
    }

    /**
     * Two paths. A device found in the stored local list is removed locally with no network call.
     * Any other device is removed from the cloud list and deleted on the server. Both paths finish
     * on mHandler with DELETE_DEVICE_CODE.
     */
    private void deleteDevice(String udid) {
        showLoadingDialog();
        boolean isRemove = false;
        ArrayList<LocalDeviceInfo> arrayList = SPUtil.getLocalUdidList(getActivity());

        // Placeholder used only when no stored UDID contains udid; in that case isRemove stays
        // false and the server path runs.
        LocalDeviceInfo localDeviceInfo = new LocalDeviceInfo();
        // Matches by substring, and when several entries match, the last one is removed.
        for (LocalDeviceInfo deviceInfo : arrayList) {
            if (deviceInfo.getUDID().contains(udid)) {
                isRemove = true;
                localDeviceInfo = deviceInfo;
            }
        }
        if (isRemove) {
            arrayList.remove(localDeviceInfo);
            SPUtil.putLocalUdidList(getActivity(), arrayList);

            // The udid, mapped by DeviceUtils.getDebugAddUdid, is recorded in the stored add-udid
            // set as well.
            HashSet<String> set = SPUtil.getAddUdidList(getActivity());
            set.add(DeviceUtils.getDebugAddUdid(udid));
            SPUtil.putAddUdidList(getActivity(), set);

            mHandler.obtainMessage(DELETE_DEVICE_CODE, udid).sendToTarget();
            return;
        }

        VsaasInstance.INSTANCE.apiRemoveList(udid);
        HestiaApi.deleteDevice(udid, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                LogUtils.e(TAG, "[deleteDevice] onFailure " + e.toString());
                dismissLoadingDialog();
                showNetworkError(-1);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                LogUtils.e(TAG, "delete_Device: response.body() = " + response.code());
                // Any HTTP reply, whatever its status, removes the device locally. Only a
                // transport failure shows the error dialog.
                mHandler.obtainMessage(DELETE_DEVICE_CODE, udid).sendToTarget();
            }
        });
    }

    /**
     * Bound to the main looper so list and button updates posted from network threads run on the
     * UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DELETE_DEVICE_CODE:
                    // Removes the device from DeviceUtils and leaves edit mode only when the list
                    // becomes empty. The cloud check then triggers the visibility update through
                    // mOnViewStatesListener.
                    final String udid = msg.obj.toString();
                    DeviceUtils.removeDevice(udid);
                    if (DeviceUtils.getDeviceListSize() == 0) {
                        isEditDevice = false;
                    }
                    btn_edit.setImageResource(isEditDevice ? R.drawable.btn_edit_ok : R.drawable.btn_edit);
                    mHestiaDeviceListAdapter.setEditDevice(isEditDevice);
                    checkCloudView(mOnViewStatesListener);
                    break;
                case GET_DEVICE_CODE:
                    // The list is fetched only once an email is stored. Otherwise account info is
                    // requested and GET_DEVICE_CODE is re-posted after success or failure, so this
                    // repeats until an email is saved.
                    if (SPUtil.get("email", "").toString().isEmpty()) {
                        HestiaApi.getAccountInfo(new okhttp3.Callback() {
                            @Override
                            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                mHandler.obtainMessage(GET_DEVICE_CODE).sendToTarget();
                            }

                            @Override
                            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                final String result;
                                try {
                                    result = null != response.body() ? response.body().string() : null;
                                    SPUtil.put("email", new JSONObject(result).getString("email"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                mHandler.obtainMessage(GET_DEVICE_CODE).sendToTarget();
                            }
                        });
                    } else {
                        getDeviceList();
                    }
                    break;
            }
        }
    };

    /**
     * -1 marks transport failures. On the dialog's click, 500 or 401 refreshes the token, which
     * then reloads, and any other code reloads directly.
     */
    private void showNetworkError(int errorCode) {
        LogUtils.e(TAG, "showNetworkError: errorCode = " + errorCode);
        showNetWorkDialog(new VsaasDialogImp() {
            @Override
            public void onSingleClick(VsaasDialog vsaasDialog) {
                if (errorCode == 500 || errorCode == 401) {
                    refreshToken();
                } else {
                    dismissLoadingDialog();
                    disconnectWithGetDeviceList();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the one-shot layout listener in case it is still registered when the view goes
        // away.
        btn_edit.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    /**
     * Source-only IntDef listing the two mHandler message codes for lint checks on values it
     * annotates.
     */
    @IntDef({DELETE_DEVICE_CODE, GET_DEVICE_CODE})
    @Retention(RetentionPolicy.SOURCE)
    private @interface MessageResultCode {
    }
}
