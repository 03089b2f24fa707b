/*
 * Lets the user choose a Wi-Fi network for the device named by the "device_uid" extra and send it
 * new credentials. On creation it asks the device, through HestiaCommand, for its visible networks
 * and its current SSID, and fills the row list and the SSID field from the replies. Tapping a row
 * copies its SSID into the field. The connect button sends a setWifi command with the field's SSID
 * and the password, and the screen closes once a reply arrives. Replies come back in callbacks,
 * which post their list and text changes to the UI thread with runOnUiThread.
 */
package com.tutk.hestia.activity.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.tutk.hestia.base.BaseActivity;
import com.tutk.hestia.custom.widget.DividerItemDecoration;
import com.tutk.hestia.dialog.VsaasDialogImp;
import com.tutk.hestia.object.WifiInfo;
import com.tutk.hestia.utils.DensityUtil;
import com.tutk.hestia.utils.HestiaCommand;
import com.tutk.hestia.utils.NetWorkUtils;
import com.tutk.kalayapp.R;
import com.tutk.vsaasmodule.dialog.VsaasDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeNetworkActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Backing list for ChangeWifiAdapter; the row count and each row's text come from here.
     */
    private final ArrayList<WifiInfo> mList = new ArrayList<>();
    /**
     * Target device for every command sent from this screen; it stays null if the intent carries
     * no extras.
     */
    private String mUDID;
    /**
     * SSID reported by getCurrentWifi, null until that reply arrives; rows whose SSID equals it
     * are drawn selected.
     */
    private String mCurrentSSID;
    private ChangeWifiAdapter mChangeWifiAdapter;
    /**
     * tv_ssid holds the SSID that will be sent, typed by the user or copied from a tapped row;
     * edit_pwd holds the password.
     */
    private EditText tv_ssid, edit_pwd;
    private Button btn_connect;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_wifi);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mUDID = bundle.getString("device_uid");
        }

        tv_ssid = findViewById(com.tutk.hausetopia.android.R.id.tv_ssid);
        // Keeps the connect button enabled only while the SSID field has text; btn_connect is
        // assigned later in onCreate, before any text change can reach this watcher.
        tv_ssid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btn_connect.setEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edit_pwd = findViewById(com.tutk.hausetopia.android.R.id.edit_pwd);
        CheckBox cb_see = findViewById(com.tutk.hausetopia.android.R.id.cb_see);
        cb_see.setOnCheckedChangeListener(mSeeCheckListener);


        ImageView image_reload = findViewById(R.id.image_reload);
        image_reload.setOnClickListener(this);

        btn_connect = findViewById(com.tutk.hausetopia.android.R.id.btn_connect);
        btn_connect.setOnClickListener(this);

        mChangeWifiAdapter = new ChangeWifiAdapter();
        RecyclerView recycler_view = findViewById(com.tutk.hausetopia.android.R.id.recycler_view);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(staggeredGridLayoutManager);
        recycler_view.setAdapter(mChangeWifiAdapter);
        recycler_view.addItemDecoration(new DividerItemDecoration(this, 2, DensityUtil.dp2px(this, 0.5f), getResources().getColor(R.color.black)));

        // The two queries run at once and their replies may arrive in either order; a row's
        // selection uses whatever mCurrentSSID holds when that row is bound.
        queryWifiList();
        getCurrentWifi();
    }

    /**
     * Switches the password field between visible and masked input, keeping TYPE_CLASS_TEXT in
     * both cases.
     */
    private CompoundButton.OnCheckedChangeListener mSeeCheckListener = (buttonView, isChecked) -> edit_pwd.setInputType(isChecked
            ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.tutk.hausetopia.android.R.id.btn_connect) {
            // Without a network connection a dialog is shown first, and setWifi runs only from its
            // single button; passing true makes setWifi check for an empty password.
            if (!NetWorkUtils.isConnected(this)) {
                showNetWorkDialog(new VsaasDialogImp() {
                    @Override
                    public void onSingleClick(VsaasDialog dialog) {
                        setWifi(true);
                    }
                });
            } else {
                setWifi(true);
            }

        } else if (id == R.id.image_reload) {
            queryWifiList();
        }
    }

    /**
     * The loading dialog stays up until a reply arrives; a null reply only dismisses it and leaves
     * the SSID field unchanged.
     */
    private void getCurrentWifi() {
        showLoadingDialog();
        try {
            JSONObject object = new JSONObject();
            object.put("func", "getCurrentWifi");
            HestiaCommand.sendCommand(mUDID, object.toString(), (jsonObject, errorID) -> {
                dismissLoadingDialog();
                if (jsonObject == null) {
                    return;
                }
                try {
                    // getString throws when "ssid" is absent, so in that case neither mCurrentSSID
                    // nor the field changes.
                    mCurrentSSID = jsonObject.getString("ssid");
                    runOnUiThread(() -> tv_ssid.setText(mCurrentSSID));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void queryWifiList() {
        // Empties the visible list while a reload is pending; if the reply is null, the list stays
        // empty.
        mList.clear();
        mChangeWifiAdapter.notifyDataSetChanged();
        try {
            JSONObject object = new JSONObject();
            object.put("func", "queryWifiList");
            JSONObject args = new JSONObject();
            args.put("list", "WifiArray");
            object.put("args", args);
            HestiaCommand.sendCommand(mUDID, object.toString(), (jsonObject, errorID) -> {
                if (jsonObject == null) {
                    return;
                }
                final ArrayList<WifiInfo> parsed = new ArrayList<>();
                try {
                    JSONArray list = jsonObject.getJSONArray("list");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject object1 = list.getJSONObject(i);
                        WifiInfo wifiInfo = new WifiInfo();
                        // Keys that are missing or null leave the matching WifiInfo field at its
                        // default value.
                        if (!object1.isNull("ssid")) {
                            wifiInfo.ssid = object1.getString("ssid");
                        }
                        if (!object1.isNull("enctype")) {
                            wifiInfo.enctype = object1.getInt("enctype");
                        }
                        if (!object1.isNull("signal")) {
                            wifiInfo.signal = object1.getString("signal");
                        }
                        // Entries are collected here, and mList is only changed on the UI thread.
                        parsed.add(wifiInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The post sits after the catch, so if parsing stops at a bad entry, the entries
                // read before it are still shown.
                runOnUiThread(() -> {
                    mList.clear();
                    mList.addAll(parsed);
                    mChangeWifiAdapter.notifyDataSetChanged();
                });

            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With see_dialog true and an empty password, a confirm dialog is shown and its left button
     * calls again with false. That second call skips the check, so the command is sent with pwd
     * "".
     */
    private void setWifi(boolean see_dialog) {
        if (see_dialog && edit_pwd.getText().toString().isEmpty()) {
            showOkCancelDialog(R.string.tips_set_wifi_empty, new VsaasDialogImp() {
                @Override
                public void onLeftClick(VsaasDialog dialog) {
                    setWifi(false);
                }
            });
            return;
        }
        showLoadingDialog();
        //setWifi
        String ssid = tv_ssid.getText().toString();
        String pwd = edit_pwd.getText().toString();
        try {
            JSONObject object = new JSONObject();
            object.put("func", "setWifi");
            JSONObject args = new JSONObject();
            args.put("ssid", ssid);
            args.put("pwd", pwd);
            object.put("args", args);
            // Any reply closes the screen, whatever errorID is and even when jsonObject is null.
            HestiaCommand.sendCommand(mUDID, object.toString(), (jsonObject, errorID) -> {
                dismissLoadingDialog();
                finish();
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class ChangeWifiAdapter extends RecyclerView.Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.holor_wifi_set, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            String ssid = mList.get(position).ssid;
            holder.tv_ssid.setText(ssid);
            // The row is highlighted when its SSID equals the current one; while mCurrentSSID is
            // null, equals returns false for every row.
            holder.tv_ssid.setSelected(ssid.equals(mCurrentSSID));
            // A new listener is made on each bind and captures this row's SSID.
            holder.itemView.setOnClickListener(new OnClick(ssid));
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        private class OnClick implements View.OnClickListener {
            private String mSSID;

            OnClick(String SSID) {
                this.mSSID = SSID;
            }

            @Override
            public void onClick(View v) {
                // Only fills the field; the change is sent when the connect button is pressed.
                tv_ssid.setText(mSSID);
            }
        }
    }


    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_ssid;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_ssid = itemView.findViewById(com.tutk.hausetopia.android.R.id.tv_ssid);
        }
    }
}
