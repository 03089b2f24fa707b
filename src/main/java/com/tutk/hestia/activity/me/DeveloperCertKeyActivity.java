/*
 * Lets a developer pick which registered device, or which hand-entered UDID, the app treats as the
 * active debug device, then fetches and stores that device's UI-layout and device profiles. Rows 0
 * and 1 of the list are a fixed Disabled entry and an add-UDID entry, and rows from 2 on map to
 * mObjectList, with mSelect holding the selected row position. Picking a device row runs
 * getProfile: it reads a local layout JSON or else asks the server, then connect either sends a
 * getProfile command to an online device or starts a reconnection under a 30-second loading
 * timeout. The connection listener sends that command once a usable state arrives, and the device
 * profile falls back to a server lookup. All results go into SPUtil keys such as udid_key,
 * profile_layout and profile_device, which onBindViewHolder reads back to enable and colour each
 * row.
 */
package com.tutk.hestia.activity.me;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tutk.hestia.api.HestiaApi;
import com.tutk.hestia.base.BaseActivity;
import com.tutk.hestia.custom.observer.ConnectObserver;
import com.tutk.hestia.custom.thread.ThreadTimerClock;
import com.tutk.hestia.custom.widget.CustomRadioButton;
import com.tutk.hestia.widget.MyStaggeredGridLayoutManager;
import com.tutk.hestia.object.DeviceInfo;
import com.tutk.hestia.object.ServerUdidProfile;
import com.tutk.hestia.utils.DeviceUtils;
import com.tutk.hestia.utils.HestiaCommand;
import com.tutk.hestia.utils.IPCameraControlHelp;
import com.tutk.hestia.utils.SPUtil;
import com.tutk.hestia.utils.ThreadPoolUtils;
import com.tutk.hestia.utils.WindowUtils;
import com.tutk.kalayapp.R;
import com.tutk.vsaasmodule.util.StoragePathUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class DeveloperCertKeyActivity extends BaseActivity {

    /**
     * UDIDs typed in by hand that match no registered device; every change is written back through
     * SPUtil.putAddUdidList so the rows come back on the next launch.
     */
    private HashSet<String> mAddList = new HashSet<>();
    /**
     * Backing list for adapter rows 2 and up, so row position p shows mObjectList.get(p - 2);
     * sort() can reorder it.
     */
    private List<CertKeyObject> mObjectList = new ArrayList<>();
    private ConstraintLayout mLayoutProgress;
    /**
     * Set while a reconnection wait is running; startTimeoutThread creates it and
     * stopTimeoutThread stops it and sets it back to null.
     */
    private ThreadTimerClock mThreadTimerClock;
    /**
     * Mirrors whether the progress overlay is showing; on Back, a true value clears the stored
     * selection before finishing.
     */
    private boolean mIsLoading;
    /**
     * Adapter row position of the selected row, not a list index: 0 is Disabled, 1 is the add-UDID
     * row, and 2 or more is mObjectList.get(mSelect - 2).
     */
    private int mSelect;
    /**
     * Becomes true once getProfile persists a device key, so finish() reports RESULT_OK to the
     * caller.
     */
    private boolean mIsSelectChanged;
    CertKeyAdapter mCertKeyAdapter;

    /**
     * Receives both the keyboard action and the OK button from a bound row; it always moves
     * mSelect to that row, but only row 1 with at least 20 characters adds a UDID, so text from
     * other rows is ignored.
     */
    private OnAddUdidListener mOnAddUdidListener = new OnAddUdidListener() {
        @Override
        public void onClick(int position, String udid) {
            mSelect = position;
            if (position == 1 && !udid.isEmpty() && udid.length() >= 20) {
                addDebugUdid(udid);
            }
        }
    };

    /**
     * Completes the reconnection started by connect(): when a device reports a new state, the
     * command goes out only for the row that is still selected.
     */
    ConnectObserver.ConnectListener mConnectListener = new ConnectObserver.ConnectListener() {
        @Override
        public void connectCallback(String udid, int channel, String arg1, String arg2, int state) {
            // With Disabled selected, nothing should be fetched, so every callback is ignored.
            if(mSelect == 0){
                return;
            }
            Log.d("tobias", "state: " + state);
            CertKeyObject object = new CertKeyObject();
            boolean find = false;
            for (CertKeyObject obj: mObjectList) {
                // Both sides go through DeviceUtils.getDebugAddUdid, so the callback's UDID and a
                // stored key match even if only their processed forms are equal.
                if (DeviceUtils.getDebugAddUdid(obj.udidKey).equals(DeviceUtils.getDebugAddUdid(udid))) {
                    object = obj;
                    find = true;
                    break;
                }
            }
            // The object must be found and must still sit at the selected row (index mSelect - 2),
            // so a late callback for a row the user has left starts no fetch; the states -1, 1, 2
            // and 49 are skipped and any other state triggers the command.
            if (find && mObjectList.indexOf(object) == mSelect - 2 && state != -1 && state != 1 &&
                    state != 2 && state != 49) {
                Log.d("tobias", "sendGetProfileCommand: " + object.udidKey);
                sendGetProfileCommand(object);
            }
        }

        @Override
        public void connectResult(String udid, int channel, int result) {

        }
    };

    /**
     * The listener is registered before initView so no state callback is missed; checkDebugMode
     * must follow initView because it searches mObjectList, which initView fills with devices and
     * stored UDIDs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer_cert_key);
        ConnectObserver.registerObserver(mConnectListener);
        initView();
        checkDebugMode();
    }

    /**
     * getDevices runs first so parseLocalAddUdidList can drop stored UDIDs that already belong to
     * a device; the adapter must exist before parseLocalAddUdidList, which calls
     * notifyDataSetChanged on it.
     */
    private void initView() {
        getDevices();
        mLayoutProgress = findViewById(R.id.layout_progress_bar);
        mCertKeyAdapter = new CertKeyAdapter();
        mCertKeyAdapter.setListener(mOnAddUdidListener);
        RecyclerView recyclerView = findViewById(com.tutk.hausetopia.android.R.id.recycler_view);
        RecyclerView.LayoutManager stagLayoutManager = new MyStaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(stagLayoutManager);
        recyclerView.setAdapter(mCertKeyAdapter);
        parseLocalAddUdidList();
    }

    /**
     * Restores the previous selection from the stored udid_key and re-fetches its profiles; with
     * no match the stored keys are cleared and mSelect stays 0, the Disabled row.
     */
    private void checkDebugMode() {
        String udidKey = (String) SPUtil.get("udid_key", "");
        Log.d("tobias", "udidKey: " + udidKey);
        String profileDevice = (String) SPUtil.get("profile_device", "");
        boolean profileLayout = hasLayoutProfile();
        for (int i = 0; i < mObjectList.size(); i++) {
            CertKeyObject object = mObjectList.get(i);
            if (object.udidKey.equals(udidKey)) {
                Log.d("tobias", "equals udidKey: " + object.udidKey);
                // List index to row position: a key found at index 1 selects row 3, since rows 0
                // and 1 are fixed.
                mSelect = i + 2;
                SPUtil.put("udid_key", udidKey);
                // Seeds the flags from what is already stored, so the profile buttons can be
                // enabled before the new fetch finishes.
                object.getDeviceProfileSuccess = !TextUtils.isEmpty(profileDevice);
                object.getLayoutProfileSuccess = profileLayout;
                getProfile(object);
                return;
            }
        }
        disabledUdid();
    }

    /**
     * Rebuilds the device part of the list from DeviceUtils, one entry per DeviceInfo, with its
     * display name and full UDID.
     */
    private void getDevices() {
        List<DeviceInfo> deviceInfos = DeviceUtils.getDeviceInfos();
        mObjectList.clear();
        for (DeviceInfo info: deviceInfos) {
            CertKeyObject object = new CertKeyObject();
            object.displayName = info.displayName;
            object.udidKey = info.UDID;
            mObjectList.add(object);
        }
    }

    /**
     * profile_layout is written first as a string and then as a boolean, so it ends up false.
     * hasLayoutProfile() treats that as no stored layout.
     */
    private void disabledUdid() {
        SPUtil.put("udid_key", "");
        SPUtil.put("profile_device", "");
        SPUtil.put("profile_layout", "");
        SPUtil.put("profile_layout", false);
    }

    /**
     * The result is only set when getProfile changed the stored key; otherwise the caller gets the
     * default result.
     */
    @Override
    public void finish() {
        if (mIsSelectChanged) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the observer stops calling into a destroyed
        // activity.
        ConnectObserver.unRegisterObserver(mConnectListener);
    }

    /**
     * Shows the overlay and dismisses it after about 30 seconds unless stopTimeoutThread runs
     * first; while it shows, row taps are ignored.
     */
    private void startTimeoutThread() {
        showLoading();
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // The clock is built inside subscribe, so it starts on an io scheduler thread; the
                // field is shared with stopTimeoutThread, which may null it at any time.
                mThreadTimerClock = new ThreadTimerClock();
                mThreadTimerClock.start();
                mThreadTimerClock.setThreadListener(s -> {
                    // stopTimeoutThread may have cleared the field between ticks, so a stale tick
                    // does nothing.
                    if (mThreadTimerClock == null) {
                        return;
                    }

                    // Run time is in milliseconds: past 30,000 the listener is detached so
                    // onComplete is sent only once, and the overlay is hidden on the main thread.
                    if (mThreadTimerClock.getRunTime() > 30 * 1000) {
                        mThreadTimerClock.setThreadListener(null);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object object) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }
    /**
     * Cancels the 30-second wait and hides the overlay; if no clock is running, onComplete is not
     * sent, so the overlay is left as it is.
     */
    private void stopTimeoutThread() {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                if (mThreadTimerClock != null) {
                    mThreadTimerClock.setThreadListener(null);
                    mThreadTimerClock.stopThread();
                    mThreadTimerClock = null;
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object object) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /**
     * Both loading methods touch a view, so they must run on the main thread; the Rx chains here
     * call dismissLoading from onComplete, which is observed on the main thread.
     */
    private void showLoading() {
        mIsLoading = true;
        mLayoutProgress.setVisibility(View.VISIBLE);
    }

    private void dismissLoading() {
        mIsLoading = false;
        mLayoutProgress.setVisibility(View.GONE);
    }

    /**
     * Callback from the adapter rows to the activity, carrying the row position and the text typed
     * into that row.
     */
    private interface OnAddUdidListener {
        void onClick(int position, String udid);
    }

    /**
     * Adds a typed UDID as a nameless row, re-sorts, saves it in mAddList and persists the set; if
     * it is already present a dialog appears instead.
     */
    private void addDebugUdid(String udid) {
        boolean find = false;
        for (CertKeyObject obj: mObjectList) {
            // This is a substring test on full keys, so a 20-character prefix of a registered
            // device's UDID counts as already present.
            if (obj.udidKey.contains(udid)) {
                find = true;
            }
        }
        if (!find) {
            CertKeyObject object = new CertKeyObject();
            object.displayName = "";
            object.udidKey = udid;
            mObjectList.add(object);
            sort();
            mCertKeyAdapter.notifyDataSetChanged();
            mAddList.add(udid);
            SPUtil.putAddUdidList(this, mAddList);
        } else {
            showSingleDialog(R.string.text_udid_is_already, null);
        }
    }

    /**
     * Shows two fixed rows ahead of mObjectList; every binding re-reads mSelect and the SPUtil
     * profile keys, so notifyDataSetChanged is how state changes reach the screen.
     */
    class CertKeyAdapter extends RecyclerView.Adapter<ViewHolder> {

        private OnAddUdidListener mOnAddUdidListener;

        private CertKeyAdapter() {
        }

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.holder_udid_cert_key, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The position is captured at bind time, which is why data changes use
            // notifyDataSetChanged so every row is rebound with fresh positions.
            holder.itemView.setOnClickListener(new OnClick(position));
            holder.radio_btn.setChecked(position == mSelect);
            holder.edit_udid.setImeOptions(EditorInfo.IME_ACTION_DONE);
            if (position == mSelect) {
                holder.edit_udid.requestFocus();
            }

            // Focusing the text field counts as tapping its row, so starting to type selects the
            // add-UDID row.
            holder.edit_udid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        holder.itemView.callOnClick();
                    }
                }
            });

            holder.edit_udid.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    // The GO action only hides the keyboard; any other editor action, including
                    // the DONE set above, takes the text, clears the field and hands it to the
                    // listener.
                    if ((i == EditorInfo.IME_ACTION_GO)) {
                        InputMethodManager imm = (InputMethodManager)textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if(imm.isActive()){
                            imm.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0);
                        }
                        return true;
                    } else if (mOnAddUdidListener != null){
                        String udid = holder.edit_udid.getText().toString();
                        holder.edit_udid.setText("");
                        mOnAddUdidListener.onClick(position, udid);
                    }
                    return false;
                }
            });

            holder.edit_udid.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The OK button stays disabled until at least 20 characters are typed, the
                    // same minimum the activity listener checks.
                    if (editable.length() >= 20) {
                        holder.tv_ok.setEnabled(true);
                    } else {
                        holder.tv_ok.setEnabled(false);
                    }
                }
            });
            holder.tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WindowUtils.closeKeybord(DeveloperCertKeyActivity.this, view);
                    if (mOnAddUdidListener != null){
                        String udid = holder.edit_udid.getText().toString();
                        holder.edit_udid.setText("");
                        mOnAddUdidListener.onClick(position, udid);
                    }
                }
            });
            // Row 0 is the Disabled choice: only its label and radio button remain.
            if (position == 0) {
                holder.tv_cert_key.setText("Disabled");
                holder.tv_display_name.setVisibility(View.GONE);
                holder.tv_ui_profile.setVisibility(View.GONE);
                holder.tv_device_profile.setVisibility(View.GONE);
                holder.tv_ok.setVisibility(View.GONE);
                holder.edit_udid.setVisibility(View.GONE);
            } else if (position == 1) {
                holder.tv_ok.setEnabled(false);
                holder.tv_cert_key.setText("Add UDID (first 20 Characters)");
                holder.tv_ok.setVisibility(View.VISIBLE);
                holder.edit_udid.setVisibility(View.VISIBLE);
                holder.tv_display_name.setVisibility(View.GONE);
                holder.tv_ui_profile.setVisibility(View.GONE);
                holder.tv_device_profile.setVisibility(View.GONE);
            } else {
                holder.tv_display_name.setVisibility(View.VISIBLE);
                holder.tv_ui_profile.setVisibility(View.VISIBLE);
                holder.tv_device_profile.setVisibility(View.VISIBLE);
                holder.tv_ok.setVisibility(View.GONE);
                holder.edit_udid.setVisibility(View.GONE);
                // Rows 2 and up show an mObjectList entry; the label goes through
                // DeviceUtils.getDebugAddUdid rather than showing the raw key.
                CertKeyObject object = mObjectList.get(position - 2);
                holder.tv_cert_key.setText(DeviceUtils.getDebugAddUdid(object.udidKey));
                holder.tv_display_name.setText(object.displayName);
                // A profile button is only enabled on the selected row whose matching fetch
                // succeeded; unselected rows always end up disabled.
                holder.tv_ui_profile.setEnabled(position == mSelect && object.getLayoutProfileSuccess);
                holder.tv_device_profile.setEnabled(position == mSelect && object.getDeviceProfileSuccess);
                String profileLayout = SPUtil.get("profile_layout", "").toString();
                String profileDevice = SPUtil.get("profile_device", "").toString();
                // On the selected row with a loaded layout profile, the background shows whether
                // profile_layout holds a string: empty gives the gray/green selector, otherwise
                // the orange one.
                if (!object.getLayoutProfileSuccess && position == mSelect) {
                    holder.tv_ui_profile.setEnabled(false);
                } else if (object.getLayoutProfileSuccess && position == mSelect) {
                    if (profileLayout.isEmpty()) {
                        holder.tv_ui_profile.setBackgroundResource(R.drawable.selector_color_gray_green);
                    } else {
                        holder.tv_ui_profile.setBackgroundResource(R.drawable.bg_select_color_orange);
                    }
                    holder.tv_ui_profile.setEnabled(true);
                } else {
                    holder.tv_ui_profile.setEnabled(position == mSelect && object.getLayoutProfileSuccess);
                }

                // Same rule for the device profile, keyed on the stored profile_device string.
                if (!object.getDeviceProfileSuccess && position == mSelect) {
                    holder.tv_device_profile.setEnabled(false);
                } else if (object.getDeviceProfileSuccess && position == mSelect) {
                    if (profileDevice.isEmpty()) {
                        holder.tv_device_profile.setBackgroundResource(R.drawable.selector_color_gray_green);
                    } else {
                        holder.tv_device_profile.setBackgroundResource(R.drawable.bg_select_color_orange);
                    }
                    holder.tv_device_profile.setEnabled(true);
                } else {
                    holder.tv_device_profile.setEnabled(position == mSelect && object.getDeviceProfileSuccess);
                }
            }
        }

        public void setListener(OnAddUdidListener listener) {
            mOnAddUdidListener = listener;
        }

        @Override
        public int getItemCount() {
            // Two fixed rows plus one per entry: with three devices the list shows five rows.
            return mObjectList.size() + 2;
        }

        /**
         * Row tap handler that switches the selection and starts a profile fetch for the new
         * device row.
         */
        private class OnClick implements View.OnClickListener {

            private int mPosition;
            OnClick(int position) {
                mPosition = position;
            }
            @Override
            public void onClick(View view) {

                // Taps are ignored while the overlay is up, so a second fetch cannot start during
                // a reconnection wait, and re-tapping the current row does nothing.
                if (mLayoutProgress.getVisibility() == View.VISIBLE) {
                    return;
                } else if (mSelect == mPosition) {
                    return;
                }
                mSelect = mPosition;
                // Stored profiles are cleared before any new fetch, so Disabled and the add row
                // leave nothing selected in storage.
                disabledUdid();
                // All success flags are reset so buttons on the row being left disable themselves;
                // only the new row gets getProfile.
                if (mPosition != 0 && mPosition != 1) {
                    for (int i = 0; i < mObjectList.size(); i++) {
                        CertKeyObject object = mObjectList.get(i);
                        object.getDeviceProfileSuccess = false;
                        object.getLayoutProfileSuccess = false;
                        if (i == mPosition - 2) {
                            getProfile(object);
                        }
                    }
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Caches the views of one row layout, looked up once per created holder.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private CustomRadioButton radio_btn;
        private TextView tv_cert_key;
        private TextView tv_display_name;
        private TextView tv_ui_profile;
        private TextView tv_device_profile;
        private EditText edit_udid;
        private TextView tv_ok;
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            radio_btn = (CustomRadioButton) itemView.findViewById(R.id.radio_btn);
            tv_cert_key = (TextView) itemView.findViewById(R.id.tv_cert_key);
            tv_display_name = (TextView) itemView.findViewById(R.id.tv_display_name);
            tv_device_profile = (TextView) itemView.findViewById(R.id.tv_device_profile);
            tv_ui_profile = (TextView) itemView.findViewById(R.id.tv_ui_profile);
            edit_udid = (EditText) itemView.findViewById(R.id.edit_udid);
            tv_ok = (TextView) itemView.findViewById(R.id.tv_ok);
        }
    }

    /**
     * One device row: the full UDID key, a display name (empty for hand-added UDIDs) and whether
     * each profile type has loaded.
     */
    static class CertKeyObject {
        private String udidKey;
        private String displayName;
        private boolean getDeviceProfileSuccess;
        private boolean getLayoutProfileSuccess;

        private CertKeyObject() {
        }
    }

    /**
     * Orders rows by display name; hand-added UDIDs have an empty name and so sort ahead of named
     * devices, and both branches use the same comparator.
     */
    private void sort() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            List<CertKeyObject> list = mObjectList;
            list.sort(new Comparator<CertKeyObject>() {
                @Override
                public int compare(CertKeyObject o1, CertKeyObject o2) {
                    return o1.displayName.compareTo(o2.displayName);
                }
            });
        } else {
            Collections.sort(mObjectList, new Comparator<CertKeyObject>() {
                @Override
                public int compare(CertKeyObject o1, CertKeyObject o2) {
                    return o1.displayName.compareTo(o2.displayName);
                }
            });
        }
    }

    /**
     * Starts the layout-profile step for a device row: persist its key, try the local JSON file on
     * a pool thread, and otherwise ask the server; both paths end in connect().
     */
    private void getProfile(CertKeyObject object) {
        // Hand-added UDIDs have an empty name, so for them only udid_key is cleared and no fetch
        // is made.
        if (object.displayName.isEmpty()) {
            SPUtil.put("udid_key", "");
            return;
        }
        mIsSelectChanged = true;
        Log.d("tobias", "getProfile udid: " + object.udidKey);
        SPUtil.put("udid_key", object.udidKey);
        // The lambda can only capture effectively final locals, so the firmware version found in
        // the loop is passed out through this holder.
        AtomicReference<String> sTs =  new AtomicReference<>("");
        ThreadPoolUtils.schedule(() -> {
            // checkObj must run before saveLayoutProfile: it writes a boolean to profile_layout,
            // which saveLayoutProfile then replaces with a string, so hasLayoutProfile is true
            // only when the file parsed as JSON.
            String json = getLocalLayoutProfileJson(object.udidKey);
            JSONObject obj = checkObj(json);
            saveLayoutProfile(obj);
            List<DeviceInfo> list = DeviceUtils.getDeviceInfos();
            for (int i = 0; i < list.size(); i++) {
                DeviceInfo info = list.get(i);
                // Matches devices through getDebugAddUdid to get the firmware version for the
                // server request and, when the file parsed, to store its text under that device's
                // full UDID.
                if (DeviceUtils.getDebugAddUdid(info.UDID).equals(DeviceUtils.getDebugAddUdid(object.udidKey))) {
                    sTs.set(info.currentFwVer);
                    if (obj != null) {
                        SPUtil.put("device_layout_profile" + info.UDID, json);
                    }
                }
            }
            // When the local file gave no profile, the server is asked with the firmware found
            // above, or an empty string if no device matched.
            object.getLayoutProfileSuccess = hasLayoutProfile();
            if (!object.getLayoutProfileSuccess) {
                getServerLayoutProfile(object, sTs.get());
            } else {
                // The adapter and the loading view must be touched on the main thread, so the
                // refresh and connect go back to it from the pool thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCertKeyAdapter.notifyDataSetChanged();
                        connect(object);
                    }
                });
            }
        }, 0L);
    }
    /**
     * Returns quietly if the key belongs to no registered device, which is the case for hand-added
     * UDIDs.
     */
    final void connect(CertKeyObject object) {
        DeviceInfo info = DeviceUtils.getDeviceInfo(object.udidKey);
        if (info == null) {
            return;
        }
        // An online device (direct or through a gateway) is asked for its profile at once.
        if (info.state == DeviceInfo.STATE_ONLINE || info.state == DeviceInfo.STATE_ONLINE_GATEWAY) {
            Log.d("tobias", "connect STATE_ONLINE: " + object.udidKey);
            sendGetProfileCommand(object);
        } else {
            // Otherwise a reconnection is requested under the 30-second overlay; mConnectListener
            // sends the command when a usable state arrives, and sendGetProfileCommand stops the
            // timer.
            startTimeoutThread();
            IPCameraControlHelp.sendCommandstartReconnection(object.udidKey, 0, true);
        }
    }

    private void sendGetProfileCommand(CertKeyObject object) {
        // The timer is stopped first because a command is now going out, whether it was sent
        // directly or after a reconnection.
        stopTimeoutThread();
        JSONObject jsonLayout = new JSONObject();
        try {
            jsonLayout.put("func", "getProfile");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends {"func":"getProfile"} to the device; the callback decides between storing the
        // reply and falling back to the server.
        HestiaCommand.sendCommand(object.udidKey, jsonLayout.toString(), (deviceProfile, iRet) -> {
            DeviceInfo info = DeviceUtils.getDeviceInfo(object.udidKey);
            // Battery cameras are disconnected once the reply or failure arrives, whichever way
            // the rest of the callback goes.
            if (info != null && info.isBatteryCam) {
                IPCameraControlHelp.sendCommandDisconnect(object.udidKey);
            }
            // No reply means a server lookup, unless a device profile was already loaded for this
            // object.
            if (deviceProfile == null) {
                if(!object.getDeviceProfileSuccess) {
                    getServerUdidProfile(object, info);
                }
                return;
            }
            String s = deviceProfile.toString();
            Log.d("tobias", "sendCommand deviceProfile: " + s);
            // Any non-empty reply is stored as the device profile and marks the row loaded; the
            // check below then skips the server.
            if (!TextUtils.isEmpty(s)) {
                SPUtil.put("profile_device", s);
                object.getDeviceProfileSuccess = true;
                runOnUiThread(()->{
                    mCertKeyAdapter.notifyDataSetChanged();
                });
            }
            if (!object.getDeviceProfileSuccess) {
                getServerUdidProfile(object, info);
            }
        });

    }

    /**
     * Reads this device's layout profile from local storage, or returns null if the file is
     * missing or the read is interrupted or fails.
     */
    private static String getLocalLayoutProfileJson(String udidKey) {
        // The file name is built from the getDebugAddUdid form of the key, so the full UDID and
        // its processed form give the same file.
        String jsonPath = StoragePathUtils.INSTANCE.getTargetFilePath("profile", "tutk-dev_ui-profile_" + DeviceUtils.getDebugAddUdid(udidKey) + ".json");
        File file = new File(jsonPath);
        if (!file.exists()) {
            return null;
        } else {
            // The task runs the read and get() blocks this thread until it returns, so this must
            // not be called on the main thread; getProfile calls it from a pool thread.
            ProfileAsyncTask task = new ProfileAsyncTask();
            task.execute(jsonPath);
            try {
                return task.get();
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Reads a whole file into a string; a read error leaves whatever was read so far, which is
     * empty if the open itself failed.
     */
    private static class ProfileAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            String jsonPath = strings[0];
            FileInputStream fileInputStream = null;
            StringBuilder result = new StringBuilder();
            try {
                int readLength;
                // Reads 8192 bytes at a time and decodes each chunk with the platform default
                // charset before appending.
                byte[] tmp = new byte[8192];
                fileInputStream = new FileInputStream(jsonPath);
                while ((readLength = fileInputStream.read(tmp)) != -1) {
                    result.append(new String(tmp, 0, readLength));
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return result.toString();
        }
    }

    /**
     * Parses the string as a JSON object, returning null for null or invalid input, and records
     * the outcome as a boolean under profile_layout.
     */
    private JSONObject checkObj(String str) {
        JSONObject obj = null;
        if (str != null) {
            try {
                obj = new JSONObject(str);
            } catch (JSONException e) { }
        }
        boolean isSuccess = obj != null;
        SPUtil.put("profile_layout", isSuccess);
        return obj;
    }

    /**
     * True only when profile_layout holds a non-empty string; an empty string or the boolean
     * written by checkObj or disabledUdid both give false.
     */
    private static boolean hasLayoutProfile() {
        try {
            Object value = SPUtil.get("profile_layout", "");
            return value instanceof String && !((String) value).isEmpty();
        } catch (ClassCastException e) {
            return false;
        }
    }

    private void saveLayoutProfile(JSONObject obj) {
        // The key is cleared before the write, so a null object leaves an empty string rather than
        // the boolean from checkObj.
        SPUtil.put("profile_layout", "");
        if (obj != null) {
            SPUtil.put("profile_layout", obj.toString());
        }
    }

    /**
     * Restores the stored hand-added UDIDs as nameless rows, skipping any that now match a
     * registered device, then writes back the filtered set.
     */
    private void parseLocalAddUdidList() {
        HashSet<String> addList = SPUtil.getAddUdidList(DeveloperCertKeyActivity.this);
        Iterator<String> iterator = addList.iterator();
        while (iterator.hasNext()) {
            String udid = iterator.next();
            boolean find = false;
            for (CertKeyObject obj: mObjectList) {
                // Matches against the getDebugAddUdid form of each device key, so a stored prefix
                // of a registered UDID is not shown twice.
                if (udid.equals(DeviceUtils.getDebugAddUdid(obj.udidKey))) {
                    find = true;
                }
            }
            if (!find) {
                mAddList.add(udid);
                CertKeyObject object = new CertKeyObject();
                object.displayName = "";
                object.udidKey = udid;
                mObjectList.add(object);
            }
        }
        // Saving mAddList here drops skipped entries from storage, so a UDID that now matches a
        // device will not come back as a separate row.
        SPUtil.putAddUdidList(this, mAddList);
        sort();
        mCertKeyAdapter.notifyDataSetChanged();
    }

    /**
     * Asks the server for the layout profile using the full UDID and firmware version; success or
     * failure both end in parsInUiProfile and so in connect.
     */
    private void getServerLayoutProfile(CertKeyObject object, String fwVer) {
        Log.d("tobias", "getServerLayoutProfile: " + fwVer);
        HestiaApi.layoutProfile(object.udidKey, fwVer, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                String s = null;
                try {
                    s = responseBody.string();
                    Log.d("tobias", "getServerLayoutProfile body: " + s);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If reading the body fails, s stays null and is treated as an empty reply.
                parsInUiProfile(s, object);
            }

            @Override
            public void onError(Throwable e) {
                // A network failure is handled like an empty reply: the device profile step still
                // runs.
                parsInUiProfile(null, object);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Stores a non-empty server layout profile under device_layout_profile plus the full key and
     * marks the row loaded; in every case it goes on to connect.
     */
    private void parsInUiProfile(String s, CertKeyObject object) {
        if (s == null) s = "";
        if (s.isEmpty()) {
            connect(object);
            return;
        }
        object.getLayoutProfileSuccess = true;
        SPUtil.put("device_layout_profile" + object.udidKey, s);
        mCertKeyAdapter.notifyDataSetChanged();
        connect(object);
    }

    /**
     * Server fallback for the device profile; a network failure is only logged and the row's flag
     * stays as it was.
     */
    private void getServerUdidProfile(CertKeyObject object, DeviceInfo info) {
        Log.d("tobias", "getServerUdidProfile: " + info.currentFwVer);
        HestiaApi.udidProfile(object.udidKey, info.currentFwVer, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                String s = null;
                try {
                     s = responseBody.string();
                     Log.d("tobias", "getServerUdidProfile body: " + s);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                parseInUdidProfile(info, s, object);
            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, "[getUdidProfile] onFailure " + e.toString());
            }

            @Override
            public void onComplete() {
            }
        });

    }

    /**
     * Parses the server reply with Gson and, when type, model and manufacturer are all present and
     * non-empty, writes them and two feature flags onto the DeviceInfo and into SPUtil.
     */
    private void parseInUdidProfile(DeviceInfo info, String s, CertKeyObject object) {
        String mModel;
        String mDeviceType;
        String mVendor;
        boolean isCloudBattery = false;
        boolean isCloudRecording = false;
        try {
            Gson gson = new Gson();
            // A malformed body throws JsonSyntaxException, and a null body or missing description
            // or function sets causes a NullPointerException; both are caught below and mark the
            // row not loaded.
            ServerUdidProfile profile1 = gson.fromJson(s, new TypeToken<ServerUdidProfile>() {
            }.getType());
            mDeviceType = profile1.getDescription().getType();
            mModel = profile1.getDescription().getModel();
            mVendor = profile1.getDescription().getManufacturer();
            ArrayList<String> functionSets = profile1.getDescription().getFunctionSets();
            Log.d("tobias", "type" + profile1.getDescription().getType());
            // Scans the function set names: "powerSaving" must match exactly to set the battery
            // flag, while "cloudrecording" is matched ignoring case.
            for (int i = 0; i < functionSets.size(); i++) {
                if (isCloudBattery == false && "powerSaving".equals(functionSets.get(i)))
                    isCloudBattery = true;
                if (isCloudRecording == false && "cloudrecording".equalsIgnoreCase(functionSets.get(i))) {
                    isCloudRecording = true;
                }
            }

            // Empty required fields are sent to the shared catch by throwing, so nothing is
            // written to the DeviceInfo or storage.
            if (mDeviceType.isEmpty() || mModel.isEmpty() || mVendor.isEmpty()) {
                throw new JSONException("");
            }

            info.deviceType = mDeviceType;
            info.vendor = mVendor;
            info.model = mModel;
            info.isBatteryCam = isCloudBattery;
            info.isCloudRecording = isCloudRecording;
            SPUtil.put("device_type" + info.UDID, info.deviceType);
            SPUtil.put("device_vendor" + info.UDID, info.vendor);
            SPUtil.put("device_model" + info.UDID, info.model);

            object.getDeviceProfileSuccess = true;
        } catch (JsonSyntaxException | IllegalThreadStateException | JSONException | NullPointerException e) {
            Log.d("tobias", "type" + e);
            object.getDeviceProfileSuccess = false;
        }
        // Runs whether parsing worked or not, so the buttons show the result and any pending
        // timeout overlay is stopped.
        mCertKeyAdapter.notifyDataSetChanged();
        stopTimeoutThread();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back always finishes here; if a reconnection wait is still showing, the stored selection
        // is cleared first so a half-loaded device is not kept.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mIsLoading) {
                disabledUdid();
            }
            finish();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
}
