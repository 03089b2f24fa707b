/*
 * Backs the device list RecyclerView: it binds each device row (name, connection-state dot, type
 * icon, firmware badge, edit and delete controls) from the device list held by DeviceUtils, and
 * the base adapter supplies advertisement rows. While attached, it listens for connection events,
 * stores each device's new state, sends mapping and storage queries when a device comes online,
 * and refreshes the affected rows on the UI thread. Edit mode copies display names into a
 * position-keyed SparseArray. Per-row text watchers write into it, and updateDevice reads it to
 * push a rename to the cloud APIs. Row taps open the settings or live-view screen, and delete taps
 * confirm through a dialog before calling the registered OnDeleteListener.
 */
package com.tutk.hestia.activity.devicelist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tutk.hestia.activity.MainActivity;
import com.tutk.hestia.activity.liveview.LiveViewActivity;
import com.tutk.hestia.activity.ota.OtaUpgradeActivity;
import com.tutk.hestia.activity.setting.SettingActivity;
import com.tutk.hestia.api.HestiaApi;
import com.tutk.hestia.base.BaseFragment;
import com.tutk.hestia.HestiaApplication;
import com.tutk.hestia.custom.observer.ConnectObserver;
import com.tutk.hestia.dialog.VsaasDialogImp;
import com.tutk.hestia.object.DeviceInfo;
import com.tutk.hestia.object.LocalDeviceInfo;
import com.tutk.hestia.settings.HestiaConfigs;
import com.tutk.hestia.utils.DeviceUtils;
import com.tutk.hestia.utils.HestiaCommand;
import com.tutk.hestia.utils.IPCameraControlHelp;
import com.tutk.hestia.utils.LogUtils;
import com.tutk.hestia.utils.SPUtil;
import com.tutk.kalayapp.R;
import com.tutk.vsaasmodule.advertisement.AdvertisementAdapter;
import com.tutk.vsaasmodule.advertisement.AdvertisementHolder;
import com.tutk.vsaasmodule.api.VsaasInstance;
import com.tutk.vsaasmodule.dialog.VsaasDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListAdapter extends AdvertisementAdapter<DeviceListAdapter.ViewHolder> {

    private static final String TAG = "HestiaDeviceListAdapter";
    /**
     * Held weakly so the adapter does not keep a destroyed fragment alive; its referent is used
     * for inflation, drawables, toasts, dialogs and starting activities.
     */
    private WeakReference<Fragment> mFragmentWeakReference;
    OnDeleteListener mOnDeleteListener;
    /**
     * Per-uid flag checked when a device comes online; a missing or false entry makes the connect
     * callback send the mapping command.
     */
    private HashMap<String, Boolean> mapMapping = new HashMap<>();
    private boolean isEdit = false;
    /**
     * Edited names keyed by device index; setEditDevice fills it, MyTextWatcher writes to it and
     * updateDevice reads it.
     */
    private SparseArray<String> mSparseArray = new SparseArray<>();

    public DeviceListAdapter(Fragment fragment) {
        // Seeds the base adapter with the device list from DeviceUtils; rows are looked up again
        // through DeviceUtils by index when bound.
        super(DeviceUtils.getDeviceInfos());
        mFragmentWeakReference = new WeakReference<>(fragment);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Paired with the unregister in onDetachedFromRecyclerView, so connection events stop
        // reaching this adapter once it leaves the list.
        ConnectObserver.registerObserver(mConnectListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        ConnectObserver.unRegisterObserver(mConnectListener);
    }

    /**
     * 当视图回收的时候 从ViewHolder中移除Text监听器
     *
     * @param holder vh
     */
    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        if (null != holder.edit_name) {
            // The tag holds the watcher added in onBindNormalHolder. Removing it keeps a reused
            // EditText from carrying a watcher for its old position, which would otherwise copy
            // the next bind's setText into the wrong slot of mSparseArray.
            holder.edit_name.removeTextChangedListener((TextWatcher) (holder.edit_name.getTag()));
        }
    }

    @Override
    public ViewHolder onCreateNormalHolder(ViewGroup parent, int viewType) {
        View view = mFragmentWeakReference.get().getLayoutInflater().inflate(R.layout.holder_device_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public ViewHolder onCreateAdvertisementHolder(ViewGroup parent, int viewType) {
        // Advertisement rows reuse ViewHolder, so any view id absent from this layout comes back
        // null from findViewById; this is why onViewRecycled checks edit_name for null.
        View view = mFragmentWeakReference.get().getLayoutInflater().inflate(R.layout.holder_device_advertisment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindNormalHolder(ViewHolder holder, int listPosition) {
        // Turns the adapter position into an index in the device list. The DeviceUtils lookup, the
        // text watcher and mSparseArray all use this same index.
        int position = getListPosition(listPosition);

        DeviceInfo deviceInfo = DeviceUtils.getDeviceInfo(position);
        MyTextWatcher textWatcher = new MyTextWatcher(position);

        holder.tv_name.setText(deviceInfo.displayName);
        // setText runs before the new watcher is attached, so filling in the stored name does not
        // fire afterTextChanged.
        holder.edit_name.setText(mSparseArray.get(position));
        holder.edit_name.setTag(textWatcher);
        holder.edit_name.addTextChangedListener(textWatcher);

        int state = deviceInfo.state;
        // The same flag also shows the delete button and disables the info button further down.
        if (isEdit) {
            holder.tv_name.setVisibility(View.GONE);
            holder.edit_name.setVisibility(View.VISIBLE);
        } else {
            holder.tv_name.setVisibility(View.VISIBLE);
            holder.edit_name.setVisibility(View.GONE);
        }
        /*
         * 开启当前设备点位图
         */
        holder.tv_name.setOnClickListener(v -> toLiveView(v.getContext(), deviceInfo));
        String str = "";
        // The state picks the dot and a debug suffix. Online and gateway-online show green with no
        // suffix, and sleep or awakening show the sleep dot. Any other negative state is gray with
        // an error suffix (for example, -3 gives " - error: -3"). A non-negative state that is not
        // matched above is gray with "Connecting...".
        if (state == DeviceInfo.STATE_ONLINE || state == DeviceInfo.STATE_ONLINE_GATEWAY) {
            holder.imageState.setImageDrawable(ContextCompat.getDrawable(mFragmentWeakReference.get().getContext(), R.drawable.green_roun));

        } else if (state == DeviceInfo.STATE_SLEEP || state == DeviceInfo.STATE_AWAKENING) {
            str = " - sleep: " + state;
            holder.imageState.setImageDrawable(ContextCompat.getDrawable(mFragmentWeakReference.get().getContext(), R.drawable.sleep_roun));

        } else {
            if (state < 0) {
                holder.imageState.setImageDrawable(ContextCompat.getDrawable(mFragmentWeakReference.get().getContext(), R.drawable.gray_roun));
                str = " - error: " + state;
            } else {
                holder.imageState.setImageDrawable(ContextCompat.getDrawable(mFragmentWeakReference.get().getContext(), R.drawable.gray_roun));
                str = " - Connecting..." + state;
            }
        }

        holder.btn_delete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        holder.btn_info.setEnabled(!isEdit);
        // Numeric parts are compared as numbers, so "10.0" sorts above "9.0".
        boolean isChanged = OtaUpgradeActivity.compareVersion(deviceInfo.newFwVer, deviceInfo.currentFwVer) > 0;
        // The info button is shown as selected only when compareVersion rates newFwVer above
        // currentFwVer, meaning it returns a positive value.
        holder.btn_info.setSelected(isChanged);

        if (HestiaConfigs.IsDebug) {
            holder.tv_state.setText(str);

        } else {
            // In non-debug builds the text is cleared explicitly, so a recycled row does not keep
            // a suffix from an earlier bind.
            holder.tv_state.setText("");
        }

        /*
         * 获取设备的图标
         */
        switch (deviceInfo.deviceType) {
            // Unknown types fall to the default and get the camera icon, the same as
            // "doorbellCam"; "BULB" and "light" share the light icon.
            case "doorbellCam":
                holder.image_device_type.setImageResource(R.mipmap.ic_list_cam);
                break;
            case "BULB":
            case "light":
                holder.image_device_type.setImageResource(R.mipmap.ic_list_light);
                break;
            case "smartPlug":
                holder.image_device_type.setImageResource(R.mipmap.ic_list_plug);
                break;
            case "gateway":
                holder.image_device_type.setImageResource(R.mipmap.ic_list_gateway);
                break;
            case "doorDetector":
                holder.image_device_type.setImageResource(R.mipmap.ic_list_door);
                break;
            case "motionDetector":
                holder.image_device_type.setImageResource(R.mipmap.ic_list_pir);
                break;
            default:
                holder.image_device_type.setImageResource(R.mipmap.ic_list_cam);
                break;
        }

        /**
         * 设备信息 跳转到 OTA 升级页面
         */
        holder.btn_info.setOnClickListener(v -> {
            // The OTA screen receives the uid under "device_uid" and is started without a request
            // code, unlike the screens opened by toLiveView.
            Intent intent = new Intent(v.getContext(), OtaUpgradeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("device_uid", deviceInfo.UDID);
            intent.putExtras(bundle);
            mFragmentWeakReference.get().startActivity(intent);
        });

        /**
         * 点击 item 去对应的 动态图列表
         */
        holder.itemView.setOnClickListener((View view) -> {
            toLiveView(view.getContext(), deviceInfo);
        });

        // Assumes the fragment is a BaseFragment. Only the dialog's right button reaches the
        // listener, and nothing happens if no listener has been set.
        holder.btn_delete.setOnClickListener(view -> ((BaseFragment) mFragmentWeakReference.get()).showOkCancelDialog(R.string.tips_delete_device,
                new VsaasDialogImp() {
                    @Override
                    public void onRightClick(VsaasDialog dialog) {
                        if (mOnDeleteListener != null) {
                            mOnDeleteListener.delete(deviceInfo.UDID);
                        }
                    }
                }));
    }

    public interface OnDeleteListener {
        void delete(String uid);
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.mOnDeleteListener = listener;
    }

    /**
     * Entering edit mode rebuilds mSparseArray with keys 0..n-1 from the current display names;
     * leaving keeps the old entries. notifyDataSetChanged rebinds every row so each one picks up
     * the new visibility.
     */
    public void setEditDevice(boolean edit) {
        isEdit = edit;
        if (edit) {
            mSparseArray.clear();
            for (int i = 0; i < DeviceUtils.getDeviceInfos().size(); i++) {
                DeviceInfo deviceInfo = DeviceUtils.getDeviceInfos().get(i);
                mSparseArray.put(i, deviceInfo.displayName);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Does nothing in edit mode. Gateway, bulb, plug and sensor types open SettingActivity with
     * request code 102. Every other type opens LiveViewActivity with code 105, but only when a
     * layout profile is saved under "device_layout_profile" plus the UDID.
     */
    private void toLiveView(Context context, DeviceInfo deviceInfo) {
        //编辑模式不跳转
        if (isEdit) return;

        Intent intent;
        int resultCode;
        switch (deviceInfo.deviceType) {
            case "gateway":
            case "BULB":
            case "smartPlug":
            case "doorDetector":
            case "motionDetector":
                intent = new Intent(context, SettingActivity.class);
                resultCode = 102;
                break;
            default:
                //没有布局配置的设备 不跳转到实时画面
                String config = (String) SPUtil.get("device_layout_profile" + deviceInfo.UDID, "");
                if (TextUtils.isEmpty(config)) return;
                intent = new Intent(context, LiveViewActivity.class);
                resultCode = 105;
                break;
        }

        //判断设备 是否在本地设备列表中
        if (isAlreadyLocalDeviceList(deviceInfo.UDID, context)) {
            String udidKey = (String) SPUtil.get("udid_key", "");
            //只有与保存的 udid_key 匹配的设备才跳转
            if (deviceInfo.UDID.contains(udidKey) && !udidKey.isEmpty()) {
                Bundle bundle = new Bundle();
                bundle.putString("device_uid", deviceInfo.UDID);
                intent.putExtras(bundle);
                mFragmentWeakReference.get().startActivityForResult(intent, resultCode);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("device_uid", deviceInfo.UDID);
            intent.putExtras(bundle);
            mFragmentWeakReference.get().startActivityForResult(intent, resultCode);
        }
    }

    /**
     * 判断设备 是否在本地设备列表中
     *
     * @param deviceUUID 设备ID
     * @return true - 在列表中， false - 不在列表中
     */
    private boolean isAlreadyLocalDeviceList(String deviceUUID, Context context) {
        boolean alreadyConfig = false;
        List<LocalDeviceInfo> deviceInfoList = SPUtil.getLocalUdidList(context);
        for (LocalDeviceInfo localDeviceInfo : deviceInfoList) {
            if (deviceUUID.contains(localDeviceInfo.getUDID())) {
                alreadyConfig = true;
            }
        }
        return alreadyConfig;
    }

    /**
     * 获取存储空间信息 (总容量和剩余容量)
     */
    private void getStorageInfo(DeviceInfo deviceInfo) {
        if(deviceInfo == null) {
            LogUtils.e(TAG, "[getStorageInfo]-Parameter error");
            return;
        }
        JSONObject jsonObject = null;
        try {
            JSONObject json = new JSONObject();
            json.put("value", "sdcard");

            jsonObject = new JSONObject();
            jsonObject.put("func", "getStorageInfo");
            jsonObject.put("args", json);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        HestiaCommand.sendCommand(deviceInfo.UDID, jsonObject.toString(), (data, errorCode) -> {
            if (data != null) {
                if (errorCode != 200) {
                    return;
                }
                try {
                    if (data.has("totalSize"))
                        SPUtil.put("device_total_size" + deviceInfo.UDID, data.optInt("totalSize"));
                    if (data.has("freeSize"))
                        SPUtil.put("device_free_size" + deviceInfo.UDID, data.optInt("freeSize"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /*
             * 电池的摄像头需要断开IPC
             */
            if (deviceInfo.isBatteryCam && (HestiaApplication.getTopActivity() instanceof MainActivity)) {
                IPCameraControlHelp.sendCommandDisconnect(deviceInfo.UDID);
            }
        });
    }

    /**
     * Reads the edited name for this index. An empty name shows a toast, and a name equal to the
     * current one returns quietly; neither sends a request. Otherwise displayName is changed
     * locally first, then sent through apiUpdateList and updateFwVer along with the firmware
     * version and credential.
     */
    public void updateDevice(DeviceInfo deviceInfo, int position) {
        String name = mSparseArray.get(position);
        if (TextUtils.isEmpty(name)) {
            ((BaseFragment) mFragmentWeakReference.get()).showToast(R.string.tips_device_name_can_not_empty);
            return;
        }

        //不改变 设备名称 不需要请求
        if (name.equals(deviceInfo.displayName)) return;

        deviceInfo.displayName = name;

        VsaasInstance.INSTANCE.apiUpdateList(deviceInfo.UDID, deviceInfo.displayName);
        /**
         * 更改设备 name 调用更新fwver接口
         */
        try {
            JSONObject params = new JSONObject();
            params.put("udid", deviceInfo.UDID);
            params.put("fwVer", deviceInfo.currentFwVer);
            params.put("displayName", deviceInfo.displayName);
            params.put("credential", deviceInfo.nebulaSecretKey);
            HestiaApi.updateFwVer(params, deviceInfo.UDID, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // OkHttp callbacks run off the main thread, and the fragment may already be
                    // gone, so the weak reference is checked before the toast.
                    Fragment fragment = mFragmentWeakReference.get();
                    if (fragment == null) return;
                    ((BaseFragment) fragment).showToast(R.string.tips_chane_device_name_failed);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    ResponseBody body = response.body();
                    // body.string() reads the whole body and is used only for this log line.
                    LogUtils.i(TAG, "[updateFwVer]- result = " + ((body != null) ? body.string() : null));
                    Fragment fragment = mFragmentWeakReference.get();
                    if (fragment == null) return;
                    ((BaseFragment) fragment).showToast(R.string.tips_chane_device_name_successful);
                    FragmentActivity activity = fragment.getActivity();
                    if (activity != null)
                        activity.runOnUiThread(() -> notifyDataSetChanged());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up each row's views once per inflation; fields whose view is missing from the inflated
     * layout stay null.
     */
    class ViewHolder extends AdvertisementHolder {
        private TextView tv_name;
        private ImageView imageState;
        private ImageView image_device_type;
        private EditText edit_name;
        private ImageButton btn_info;
        private ImageButton btn_delete;
        private TextView tv_state;

        ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            imageState = itemView.findViewById(R.id.imageState);
            image_device_type = itemView.findViewById(R.id.image_device_type);
            edit_name = itemView.findViewById(R.id.edit_name);
            btn_info = itemView.findViewById(R.id.btn_info);
            btn_delete = itemView.findViewById(R.id.btn_delete);
            tv_state = itemView.findViewById(R.id.tv_state);
        }
    }

    /**
     * setValueAt addresses by index rather than key. It hits the right entry because setEditDevice
     * inserts keys 0..n-1 in order, which makes each key equal to its index.
     */
    public class MyTextWatcher implements TextWatcher {
        private int mPosition;

        public MyTextWatcher(int position) {
            mPosition = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            mSparseArray.setValueAt(mPosition, s.toString());
        }
    }

    private ConnectObserver.ConnectListener mConnectListener = new ConnectObserver.ConnectListener() {
        @Override
        public void connectCallback(String uid, int channel, String arg1, String arg2, int state) {
            LogUtils.e(TAG, "[connectCallback]--- state:" + state);
            // Only channel 0 events change list state; events on other channels are ignored.
            if (channel != 0) {
                return;
            }
            DeviceInfo deviceInfo = DeviceUtils.getDeviceInfo(uid);
            if (deviceInfo == null) {
                return;
            }
            // The new state is written to the shared DeviceInfo and mirrored through
            // setGatewayUDIDState before the rows refresh, so the next bind reads it.
            deviceInfo.state = state;

            /**
             * 同步保存设备连接状态
             */
            DeviceUtils.setGatewayUDIDState(deviceInfo.UDID, state);

            // A negative state other than STATE_DISCONNECT tears down the camera connection. An
            // online state sends the mapping command, unless mapMapping holds true for this uid,
            // and then queries storage.
            if (state != DeviceInfo.STATE_DISCONNECT && state < 0) {
                deviceInfo.IPCamera.disconnect();
            } else if (state == DeviceInfo.STATE_ONLINE || state == DeviceInfo.STATE_ONLINE_GATEWAY) {

                Boolean ret = mapMapping.get(uid);
                if (null == ret || !ret) {
                    //走mapping流程
                    String ownerToken = deviceInfo.dmToken;
                    HestiaApi.mappingCommand(deviceInfo.UDID, ownerToken);
                }
                getStorageInfo(deviceInfo);
            }

            // Without an activity there is no way to reach the UI thread, so the row refresh is
            // skipped, while the state above has already been saved.
            FragmentActivity activity = mFragmentWeakReference.get().getActivity();
            if (activity == null) {
                return;
            }
            List<DeviceInfo> deviceInfos = DeviceUtils.getDeviceInfos();
            // Every list index carrying this uid is refreshed. Its index is converted by
            // getHolderPosition into an adapter position, which accounts for advertisement rows,
            // and notifyItemChanged is posted through runOnUiThread.
            for (int i = 0; i < deviceInfos.size(); i++) {
                if (deviceInfos.get(i).UDID.equals(uid)) {
                    int holderPosition = getHolderPosition(i);
                    activity.runOnUiThread(() -> notifyItemChanged(holderPosition));
                }
            }
        }

        @Override
        public void connectResult(String uid, int channel, int result) {
            // On this connect result on channel 0 the device is disconnected right away.
            if (result == -100001 && channel == 0) {
                DeviceInfo deviceInfo = DeviceUtils.getDeviceInfo(uid);
                // A uid that is not in the device list is ignored.
                if (deviceInfo == null) {
                    return;
                }
                IPCameraControlHelp.sendCommandDisconnect(deviceInfo.UDID);
            }
        }
    };
}
