/*
 * Builds a device settings screen at run time from a JSON layout profile cached in SPUtil,
 * inflating one row per layout entry (text, slider, radio group, switch or button) into
 * layout_root_view. Each row carries view tags for its unique key, property id and name, plus an
 * OnSettingListener that either shows a value or asks the device for it again. Once the rows are
 * built, getAllSettings sends one command and hands each row the value stored under its property
 * id. Results from child screens started with request code 102 come back through onActivityResult,
 * which finds the matching row by its unique tag. Every command is sent through HestiaCommand to
 * mUdid; switch rows wrap theirs in a forwardCommand when the device has a node UID.
 */
package com.tutk.hestia.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.tutk.hestia.api.HestiaApi;
import com.tutk.hestia.base.BaseActivity;
import com.tutk.hestia.dialog.VsaasDialogImp;
import com.tutk.hestia.object.DeviceInfo;
import com.tutk.hestia.object.SettingValue;
import com.tutk.hestia.settings.HestiaConfigs;
import com.tutk.hestia.utils.DeviceUtils;
import com.tutk.hestia.utils.HestiaCommand;
import com.tutk.hestia.utils.LogUtils;
import com.tutk.hestia.utils.SPUtil;
import com.tutk.kalayapp.R;
import com.tutk.vsaasmodule.api.VsaasInstance;
import com.tutk.vsaasmodule.dialog.VsaasDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {

    /**
     * Keys for built-in rows: getTextButtonItem checks for these and attaches a local action
     * instead of sending the row's set function.
     */
    private static final String UNIQUE_REMOVE_DEVICE = "Hausetopia_removeDevice";
    private static final String UNIQUE_SYNC_APP_TIME_TO_DEVICE = "Hausetopia_syncAppTimeToDevice";
    private static final String UNIQUE_GO_TO_DEVICE_WIFI_SETTING_PAGE = "Hausetopia_goToDeviceWifiSettingPage";

    /**
     * Values of the layout entry's "class" field that resolvingLayout maps to row builders; other
     * accepted classes, such as "sliderBar", are matched as literals in its switch.
     */
    private static final String CLASS_TEXT = "text";
    private static final String CLASS_TEXT_BUTTON = "textButton";
    private static final String CLASS_RADIO_GROUP = "radioGroup";
    private static final String CLASS_SWITCH = "switch";
    /**
     * Device UID from the intent extra "device_uid"; every command and child screen is aimed at
     * it.
     */
    private String mUdid;
    /**
     * Looked up from mUdid; a non-empty nodeUID selects the layout profile key and makes switch
     * rows forward their commands to that node.
     */
    private DeviceInfo mDeviceInfo;

    /**
     * Contract stored on each row under view_tag_listener: onResult receives a raw JSON value (or
     * a String from a child screen), and onReSendGetCommand makes the row query the device for its
     * own value.
     */
    public interface OnSettingListener {

        /**
         * 向 UI 設定資料
         *
         * @param value 所有的資料型別, 含陣列
         */
        void onResult(Object value);

        /**
         * 等同於 getXXXX()
         */
        void onReSendGetCommand();
    }

    // !!!! 所有的回傳都會是這裡
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both RadioGroupActivity and ChangeNetworkActivity are started with 102, so a result from
        // either is routed through the same search below.
        if (!(requestCode == 102 && resultCode == RESULT_OK)) return;
        if (data == null) return;
        String unique = data.getStringExtra("unique");
        String def_value = data.getStringExtra("def_value");

        LinearLayout parentLayout = findViewById(R.id.layout_root_view);
        int count = parentLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View childAt = parentLayout.getChildAt(i);
            // Rows are matched by their unique tag. Rows with an empty unique, such as generic
            // Button rows, can never be matched.
            String getUnique = (String) childAt.getTag(R.id.view_tag_unique);

            if (TextUtils.isEmpty(getUnique)) continue;
            if (!getUnique.equals(unique)) continue;

            // The first matching row takes the returned def_value String and the search stops, so
            // if two rows share a unique only the earlier one is updated.
            OnSettingListener listener = (OnSettingListener) childAt.getTag(R.id.view_tag_listener);
            listener.onResult(def_value);
            return;//跳出迴圈
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The device's nodeUID, when set, later replaces mUdid as the profile key and as the
            // forwarding target for switch commands.
            mUdid = extras.getString("device_uid");
            mDeviceInfo = DeviceUtils.getDeviceInfo(mUdid);
        }

        DeviceUtils.setUnCheckUdid(mUdid);

        LogUtils.i(TAG, "onCreate: mUdid = " + mUdid);
        // Profile key choice, e.g. an empty nodeUID makes this read the layout saved for mUdid
        // itself.
        requestLayoutInfo(TextUtils.isEmpty(mDeviceInfo.nodeUID) ? mUdid : mDeviceInfo.nodeUID);
    }

    /**
     * 設定回來時的設定資訊
     *
     * @param nodeID
     */
    private void requestLayoutInfo(String nodeID) {
        // The loading dialog opened here is closed either by the fallback branch below or when the
        // getAllSettings reply arrives.
        showLoadingDialog();

        // The cached profile is read with a default of "", and a profile that does not parse or
        // has no "setting" object ends in the catch below.
        String result = (String) SPUtil.get("device_layout_profile" + nodeID, "");
        LogUtils.i(TAG, "[requestLayoutInfo]- result = " + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject setting = jsonObject.getJSONObject("setting");
            //解析布局
            resolvingLayout(setting);
        } catch (JSONException e) {
            // Fallback: only a Remove Device row is added, with the literal property id "null".
            // getAllSettings is not called on this path, so the dialog is closed here. A
            // JSONException thrown partway through resolvingLayout also lands here, adding this
            // row after the rows already built.
            e.printStackTrace();

            //沒有 setting, 給預設的設定
            addView(getTextButtonItem(UNIQUE_REMOVE_DEVICE, "Remove Device", null), UNIQUE_REMOVE_DEVICE, "null", null);
            dismissLoadingDialog();
        }
    }

    /**
     * 解析布局
     *
     * @param setting
     * @throws JSONException
     */
    private void resolvingLayout(JSONObject setting) throws JSONException {
        JSONArray body = null;
        {
            // "body" may be the row array itself, or an object whose "items" array holds the rows
            // and whose optional "title" replaces the screen title. If neither form is present,
            // getJSONObject throws and the caller falls back.
            body = setting.optJSONArray("body");

            if (body == null) {//沒有 body 就去找 items
                JSONObject setting_body = setting.getJSONObject("body");
                body = setting_body.getJSONArray("items");

                String title = setting_body.optString("title");
                if (!TextUtils.isEmpty(title)) {
                    runOnUiThread(() -> {
                        TextView tv_title = findViewById(R.id.tv_title);
                        tv_title.setText(title);
                    });
                }
            }
        }
        for (int i = 0; i < body.length(); i++) {
            // At most 32 entries are looked at. The check uses the array index, so skipped entries
            // count toward the limit too.
            if (i >= 32) break;//最多 32 條
            JSONObject object = body.getJSONObject(i);
            String className = object.optString("class");
            if (TextUtils.isEmpty(className)) {
                LogUtils.e(TAG, "skip this position " + i + " because no className");
                continue;
            }

            // Entries without a class or a label are skipped, so no view is added for them.
            String label = object.optString("label");
            if (TextUtils.isEmpty(label)) {
                LogUtils.e(TAG, "skip this className " + className + " because no label");
                continue;
            }

            String propertyId = object.optString("propertyId");
            String name = object.optString("name");
            // unique 預設為 propertyId, 沒有時改用 get/set 的 function 名字
            String unique = propertyId;
            String getFunctionName = "";
            JSONObject get = object.optJSONObject("get");
            if (get != null) {
                getFunctionName = get.optString("func");
                if (TextUtils.isEmpty(propertyId) && !TextUtils.isEmpty(getFunctionName)) {
                    unique = getFunctionName;
                }
            }
            String setFunctionName = "";
            JSONObject set = object.optJSONObject("set");
            if (set != null) {
                setFunctionName = set.optString("func");
                if (TextUtils.isEmpty(unique) && !TextUtils.isEmpty(setFunctionName)) {
                    unique = setFunctionName;
                }
            }
            // "items" and "values" are parallel arrays for radio groups: values[i] is the device
            // value that is shown as items[i]. Either may be absent and stay null.
            ArrayList<String> itemsArray = null;
            JSONArray itemsJson = object.optJSONArray("items");
            if (itemsJson != null) {
                itemsArray = new ArrayList<>();
                for (int j = 0; j < itemsJson.length(); j++) {
                    itemsArray.add(itemsJson.optString(j));
                }
            }
            ArrayList<SettingValue> valueArray = null;
            JSONArray valuesJson = object.optJSONArray("values");
            if (valuesJson != null) {
                valueArray = new ArrayList<>();
                for (int j = 0; j < valuesJson.length(); j++) {
                    SettingValue value = new SettingValue();
                    // For a JSON null, opt would return JSONObject.NULL. Storing a real null lets
                    // the radio group's onResult match a null reading against this entry.
                    if (valuesJson.isNull(j)) {
                        value.setValue(null);
                    } else {
                        value.setValue(valuesJson.opt(j));
                    }
                    valueArray.add(value);
                }
            }
            RelativeLayout relativeLayout = null;
            // optString returns "" when "postfix" is absent, so text rows then show the bare
            // value.
            String sPostfix = object.optString("postfix");

            // Each class picks a row builder. Unknown classes leave relativeLayout null, and
            // addView ignores null.
            switch (className) {
                case CLASS_TEXT: {
                    relativeLayout = getTextItem(label, sPostfix, getFunctionName, setFunctionName);
                    break;
                }
                case "sliderBar": {
                    relativeLayout = getSliderBarItem(label, setFunctionName, getFunctionName);
                    break;
                }
                case CLASS_RADIO_GROUP: {
                    relativeLayout = getRadioGroupItem(label, setFunctionName, getFunctionName, itemsArray, valueArray);
                    break;
                }
                case CLASS_TEXT_BUTTON: {
                    relativeLayout = getTextButtonItem(unique, label, setFunctionName);
                    break;
                }
                case CLASS_SWITCH: {//多加一個檢查 function 名字是否有
                    // A switch entry needs a propertyId or a get function; otherwise no row is
                    // built for it.
                    if (TextUtils.isEmpty(propertyId) && TextUtils.isEmpty(getFunctionName)) break;
                    relativeLayout = getSwitchItem(label, setFunctionName, getFunctionName);
                    break;
                }
                case "changeNetwork": {
                    relativeLayout = getTextButtonItem(UNIQUE_GO_TO_DEVICE_WIFI_SETTING_PAGE, label, setFunctionName);
                    break;
                }
                case "deviceName": {
                    relativeLayout = getTextItem(label, sPostfix, getFunctionName, setFunctionName);
                    break;
                }
                case "deleteDevice": {
                    relativeLayout = getTextButtonItem(UNIQUE_REMOVE_DEVICE, label, setFunctionName);
                    break;
                }
                case "Button": {
                    // A "Button" whose set function is syncTimeZone gets the local time-sync
                    // action. Any other Button is built with unique "" and so falls into the
                    // builder's default branch, which sends its set function. It is still tagged
                    // with the computed unique in addView.
                    if ("syncTimeZone".equals(setFunctionName)) {
                        relativeLayout = getTextButtonItem(UNIQUE_SYNC_APP_TIME_TO_DEVICE, label, setFunctionName);
                    } else {
                        relativeLayout = getTextButtonItem("", label, setFunctionName);
                    }

                    break;
                }
                default: {
                    LogUtils.e(TAG, "undefine this layout " + className);
                    break;
                }
            }
            addView(relativeLayout, unique, propertyId, name);
        }
        // Runs after every entry is processed, so the single reply can reach each row's listener
        // through its tag.
        getAllSettings();
    }

    private void getAllSettings() {
        // If building the JSON fails, the command sent stays the empty string.
        String cmd = "";
        try {
            JSONObject json = new JSONObject();
            json.put("func", "getAllSettings");
            cmd = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.i(TAG, "send command  getAllSettings ");
        // For each row that has a listener: status 400 makes the row fall back to its own get
        // command. Otherwise the row's value is looked up by its property tag, e.g. reply
        // {"level":3} and property "level" gives onResult(3). A missing key also triggers the
        // row's own get command.
        HestiaCommand.sendCommand(mUdid, cmd, (jsonObject, status) -> runOnUiThread(() -> {
            dismissLoadingDialog();
            LinearLayout parentLayout = findViewById(R.id.layout_root_view);
            int childCount = parentLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = parentLayout.getChildAt(i);
                OnSettingListener listener = (OnSettingListener) childAt.getTag(R.id.view_tag_listener);
                if (listener == null) continue;

                if (status == 400) {
                    listener.onReSendGetCommand();
                } else {
                    // A null reply with a status other than 400 leaves every row unchanged.
                    if (jsonObject == null) continue;
                    String propertyId = (String) childAt.getTag(R.id.view_tag_property);
                    if (TextUtils.isEmpty(propertyId)) continue;
                    try {
                        Object value = jsonObject.get(propertyId);
                        listener.onResult(value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onReSendGetCommand();
                    }
                }
            }
        }));
    }

    /**
     * Tags are set before the view is attached. Click handlers and listeners read the unique and
     * name tags later, and name is the key used in per-row get replies and set arguments.
     */
    private void addView(View view, String unique, String propertyId, String name) {
        if (view == null) return;
        view.setTag(R.id.view_tag_unique, unique);
        view.setTag(R.id.view_tag_property, propertyId);
        view.setTag(R.id.view_tag_name, name);
        runOnUiThread(() -> {
            LinearLayout parentLayout = findViewById(R.id.layout_root_view);
            parentLayout.addView(view);
        });
    }

    /**
     * CLASS_RADIO_GROUP
     *
     * @param label
     * @param setFunctionName
     * @return
     */
    private RelativeLayout getRadioGroupItem(String label, String setFunctionName, String getFunctionName, ArrayList<String> itemsArray, ArrayList<SettingValue> valueArray) {
        // Radio group row: a tap opens RadioGroupActivity with the parallel arrays and the current
        // raw value, and the choice returns through onActivityResult as a def_value String.
        RelativeLayout infoItem = (RelativeLayout) getLayoutInflater().inflate(R.layout.device_info_item, null);
        TextView tv_value = infoItem.findViewById(R.id.tv_value);//右邊的值
        TextView tv_class_name = infoItem.findViewById(R.id.tv_class_name);//標籤
        tv_class_name.setText(label);

        ImageView image_next = infoItem.findViewById(R.id.image_next);
        image_next.setVisibility(View.VISIBLE);

        infoItem.setOnClickListener(v -> {
            //去選取 radioButto 畫面
            Intent intent = new Intent();
            intent.putExtra("set_function", setFunctionName);
            intent.putExtra("device_uid", mUdid);
            intent.putExtra("labelName", label);
            intent.putExtra("unique", (String) infoItem.getTag(R.id.view_tag_unique));
            intent.putExtra("name", (String) infoItem.getTag(R.id.view_tag_name));
            // The tag holds the raw value string from the last onResult, not the label shown, so
            // the chooser receives a device value.
            String defValue = (String) tv_value.getTag();
            intent.putExtra("def_value", defValue);
            intent.putStringArrayListExtra("itemsArray", itemsArray);
            intent.putParcelableArrayListExtra("valueArray", valueArray);
            intent.setClass(SettingActivity.this, RadioGroupActivity.class);
            startActivityForResult(intent, 102);
        });

        infoItem.setTag(R.id.view_tag_listener, new OnSettingListener() {
            @Override
            public void onResult(Object value) {
                runOnUiThread(() -> {
                    // The value is normalized to a String for comparison, and null stays null.
                    String object = null;
                    if (value == null) {
                        object = null;
                    } else {
                        object = String.valueOf(value);
                    }
                    // Without both arrays there is nothing to map, so the raw text is shown.
                    if (valueArray == null || itemsArray == null) {
                        tv_value.setText(object);
                    } else {
                        String sItem = "";
                        // Every entry is compared and the last match wins. A null entry matches a
                        // null value; otherwise it is compared as the string "null". For example,
                        // values [0,1] with items ["Off","On"] and value 1 gives "On". With no
                        // match the text is left as it was and sItem stays "".
                        for (int i = 0; i < valueArray.size(); i++) {
                            Object o = valueArray.get(i).getValue();
                            if (object == null && o == null) {
                                sItem = itemsArray.get(i);
                                tv_value.setText(sItem);
                            } else {
                                if (o == null) o = "null";
                                if (String.valueOf(o).equals(object)) {
                                    sItem = itemsArray.get(i);
                                    tv_value.setText(sItem);
                                }
                            }
                        }
                        String unique = (String) infoItem.getTag(R.id.view_tag_unique);
                        // For this unique, the chosen label is also saved lowercased with spaces
                        // removed under mUdid+"sound", e.g. "Ding Dong" becomes "dingdong".
                        if ("X_SkyLight_DoorBellRing".equals(unique)) {//如果是特殊的門鈴聲音則存一組值
                            String key = sItem.replace(" ", "").toLowerCase();
                            SPUtil.put(mUdid + "sound", key);
                        }
                    }
                    //預設值設個 tag 在上面
                    tv_value.setTag(object);
                });
            }

            @Override
            public void onReSendGetCommand() {
                // Rows without a get function cannot refresh themselves.
                if (TextUtils.isEmpty(getFunctionName)) return;
                JSONObject json = null;
                try {
                    json = new JSONObject().put("func", getFunctionName);
                    // The reply value is read by the row's name tag, not its property id. onResult
                    // posts to the UI thread itself, so the callback thread does not matter.
                    HestiaCommand.sendCommand(mUdid, json.toString(), (jsonObject, status) -> {
                        if (jsonObject == null) return;
                        String name = (String) infoItem.getTag(R.id.view_tag_name);
                        if (TextUtils.isEmpty(name)) return;
                        try {
                            Object value = jsonObject.get(name);
                            onResult(value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return infoItem;
    }

    /**
     * CLASS_SWITCH
     *
     * @param label
     * @param setFunctionName
     * @param getFunctionName
     * @return
     */
    private RelativeLayout getSwitchItem(String label, String setFunctionName, String getFunctionName) {
        // The Switch widget is made non-interactive, so only the row's click handler changes
        // state, and only after the device confirms.
        RelativeLayout switchItem = (RelativeLayout) getLayoutInflater().inflate(R.layout.device_switch, null);
        TextView tv_class_name = switchItem.findViewById(R.id.tv_class_name);
        tv_class_name.setText(label);
        Switch dev_switch = switchItem.findViewById(R.id.dev_switch);
        dev_switch.setChecked(false);
        dev_switch.setClickable(false);
        dev_switch.setEnabled(false);
        dev_switch.setFocusable(false);
        //初始的狀態
        if (!(TextUtils.isEmpty(getFunctionName) || TextUtils.isEmpty(mDeviceInfo.nodeUID))) {//有 进行透传指令
            try {
                JSONObject command = new JSONObject();
                JSONObject sendCommand = new JSONObject();
                sendCommand.put("func", getFunctionName);
                JSONObject cmdInfo = new JSONObject();
                cmdInfo.put("udid", mDeviceInfo.nodeUID);
                cmdInfo.put("command", sendCommand);
                command.put("func", "forwardCommand");
                command.put("args", cmdInfo);
                HestiaCommand.sendCommand(mUdid, command.toString(), (jsonObject, status) -> {
                    if (jsonObject == null) return;
                    String name = (String) switchItem.getTag(R.id.view_tag_name);
                    if (TextUtils.isEmpty(name)) return;
                    try {
                        // getBoolean accepts booleans and "true"/"false" strings. Other values
                        // throw, and the switch is left unchanged.
                        boolean isCheck = jsonObject.getBoolean(name);
                        runOnUiThread(() -> {
                            dev_switch.setChecked(isCheck);
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        switchItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(setFunctionName)) return;
                String name = (String) switchItem.getTag(R.id.view_tag_name);
                if (TextUtils.isEmpty(name)) return;
                // Sends the opposite of the displayed state and flips the switch only on status
                // 200. For example, shown off sends {name:true}, and a 200 reply turns it on.
                boolean isCheck = dev_switch.isChecked();
                try {
                    JSONObject command = new JSONObject();
                    JSONObject cmdInfo = new JSONObject();
                    cmdInfo.put("func", setFunctionName);
                    JSONObject object = new JSONObject();
                    object.put(name, !isCheck);
                    cmdInfo.put("args", object);

                    // With a nodeUID the set command is nested inside forwardCommand; without one,
                    // cmdInfo is sent as is.
                    final boolean useProxy = !TextUtils.isEmpty(mDeviceInfo.nodeUID);
                    if (useProxy) {
                        JSONObject proxyArgs = new JSONObject();
                        proxyArgs.put("udid", mDeviceInfo.nodeUID);
                        proxyArgs.put("command", cmdInfo);
                        command.put("func", "forwardCommand");
                        command.put("args", proxyArgs);
                    }

                    String sendCmd = useProxy ? command.toString() : cmdInfo.toString();
                    HestiaCommand.sendCommand(mUdid, sendCmd, (jsonObject, status) -> {
                        if (status != 200) return;
                        runOnUiThread(() -> {
                            dev_switch.setChecked(!isCheck);
                        });
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        switchItem.setTag(R.id.view_tag_listener, new OnSettingListener() {
            @Override
            public void onResult(Object value) {
                runOnUiThread(() -> {
                    // Only Boolean values, and Integer values where above zero means on, are
                    // applied. Anything else, such as the String from onActivityResult, is
                    // ignored.
                    if (value instanceof Boolean) {
                        dev_switch.setChecked((Boolean) value);
                    } else if (value instanceof Integer) {
                        int i = (int) value;
                        dev_switch.setChecked(i > 0);
                    }
                });
            }

            @Override
            public void onReSendGetCommand() {
                // Unlike the initial fetch, this get command is sent directly to mUdid without
                // forwardCommand wrapping.
                if (TextUtils.isEmpty(getFunctionName)) return;
                JSONObject json = null;
                try {
                    json = new JSONObject().put("func", getFunctionName);
                    HestiaCommand.sendCommand(mUdid, json.toString(), (jsonObject, status) -> {
                        if (jsonObject == null) return;
                        String name = (String) switchItem.getTag(R.id.view_tag_name);
                        if (TextUtils.isEmpty(name)) return;
                        try {
                            Object value = jsonObject.get(name);
                            onResult(value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return switchItem;
    }

    /**
     * CLASS_TEXT and deviceName
     *
     * @param label
     * @param sPostfix
     * @param getFunctionName
     * @param setFunctionName
     */
    private RelativeLayout getTextItem(String label, String sPostfix, String getFunctionName, String setFunctionName) {
        // Text row, also used for deviceName entries: shows the value followed by the postfix.
        RelativeLayout infoItem = (RelativeLayout) getLayoutInflater().inflate(R.layout.device_info_item, null);
        TextView tv_class_name = infoItem.findViewById(R.id.tv_class_name);
        tv_class_name.setText(label);
        TextView tv_value = infoItem.findViewById(R.id.tv_value);

        // A tap sends only the set function with no arguments and ignores the reply. It requires
        // both a set function and a name tag.
        infoItem.setOnClickListener(v -> {//按任何的文字修改
            if (TextUtils.isEmpty(setFunctionName)) return;
            String name = (String) infoItem.getTag(R.id.view_tag_name);
            if (TextUtils.isEmpty(name)) return;
            try {
                JSONObject json = new JSONObject();
                json.put("func", setFunctionName);
                HestiaCommand.sendCommand(mUdid, json.toString(), null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        infoItem.setTag(R.id.view_tag_listener, new OnSettingListener() {
            @Override
            public void onResult(Object value) {
                runOnUiThread(() -> {
                    // For example, value 80 with postfix "%" shows "80%".
                    tv_value.setText(value.toString() + sPostfix);
                });
            }

            @Override
            public void onReSendGetCommand() {
                if (TextUtils.isEmpty(getFunctionName)) return;
                JSONObject json = null;
                try {
                    json = new JSONObject().put("func", getFunctionName);
                    HestiaCommand.sendCommand(mUdid, json.toString(), (jsonObject, status) -> {
                        if (jsonObject == null) return;
                        String name = (String) infoItem.getTag(R.id.view_tag_name);
                        if (TextUtils.isEmpty(name)) return;
                        try {
                            Object value = jsonObject.get(name);
                            onResult(value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return infoItem;
    }

    /**
     * CLASS_TEXT_BUTTON
     *
     * @param unique
     * @param label
     * @param setFunctionName
     * @return
     */
    private RelativeLayout getTextButtonItem(String unique, String label, String setFunctionName) {
        // Button row: the value text is cleared, and the arrow is shown only for the network row.
        RelativeLayout infoItem = (RelativeLayout) getLayoutInflater().inflate(R.layout.device_info_item, null);
        TextView tv_class_name = infoItem.findViewById(R.id.tv_class_name);
        tv_class_name.setText(label);
        TextView tv_value = infoItem.findViewById(R.id.tv_value);
        tv_value.setText("");
        ImageView image_next = infoItem.findViewById(R.id.image_next);

        // The switch is on the key passed in by resolvingLayout: the three built-in keys run local
        // actions, and anything else sends the set function on tap.
        switch (unique) {
            case UNIQUE_REMOVE_DEVICE: {
                infoItem.setOnClickListener(v -> {
                    uniqueRemoveDevice();
                });
                break;
            }

            case UNIQUE_SYNC_APP_TIME_TO_DEVICE: {
                infoItem.setOnClickListener(v -> {
                    uniqueSyncTimeZone();
                });
                break;
            }

            case UNIQUE_GO_TO_DEVICE_WIFI_SETTING_PAGE: {
                image_next.setVisibility(View.VISIBLE);
                infoItem.setOnClickListener(v -> {
                    uniqueChangeNetwork();
                });
                break;
            }

            default: {
                infoItem.setOnClickListener(v -> {
                    if (TextUtils.isEmpty(setFunctionName)) return;
                    String name = (String) infoItem.getTag(R.id.view_tag_name);
                    if (TextUtils.isEmpty(name)) return;
                    try {
                        JSONObject json = new JSONObject();
                        json.put("func", setFunctionName);
                        HestiaCommand.sendCommand(mUdid, json.toString(), null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
                break;
            }
        }

        return infoItem;
    }

    /**
     * 刪除設備
     */
    private void uniqueRemoveDevice() {
        // Deletion runs only after the user confirms with the right-hand button.
        showOkCancelDialog(R.string.tips_delete_device, new VsaasDialogImp() {
            @Override
            public void onRightClick(VsaasDialog dialog) {
                showLoadingDialog();
                delete_Device();
            }

            private void delete_Device() {
                // The device is removed from the Vsaas list first, then from the server through
                // HestiaApi.
                VsaasInstance.INSTANCE.apiRemoveList(mUdid);
                HestiaApi.deleteDevice(mUdid, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.i(TAG, "onFailure: " + e.getMessage());
                        dismissLoadingDialog();
                        // On failure the screen closes without setting a result, so the caller
                        // gets the default result code.
                        finish();
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        dismissLoadingDialog();
                        DeviceUtils.removeDevice(mUdid);
                        // RESULT_DELETE tells the caller the device was removed, on any HTTP
                        // response including error codes.
                        setResult(HestiaConfigs.RESULT_DELETE);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * 同步時間
     */
    private void uniqueSyncTimeZone() {
        showOkCancelDialog(R.string.tips_sync_time_tips, new VsaasDialogImp() {
            @Override
            public void onRightClick(VsaasDialog dialog) {
                showLoadingDialog();
                try {
                    syncTimeZone();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            private void syncTimeZone() throws JSONException {
                JSONObject command = new JSONObject();
                command.put("func", "syncTimeZone");

                JSONObject args = new JSONObject();
                // Seconds since the epoch.
                long curTimeStamp = System.currentTimeMillis() / 1000;
                args.put("time", curTimeStamp);
                //時區 zone offset。
                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                // Zone plus DST offset in milliseconds, converted to seconds, e.g. UTC+8 without
                // DST gives 28800000 ms, which is sent as 28800.
                int tzOffset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
                long nGMTOffset = tzOffset / 1000;
                args.put("nGMTOffset", nGMTOffset);
                command.put("args", args);
                LogUtils.i(TAG, "syncTimeZone: sync = " + command.toString());
                // Any reply, whatever its status, only closes the loading dialog.
                HestiaCommand.sendCommand(mUdid, command.toString(), (jsonObject, status) -> {
                    dismissLoadingDialog();
                });
            }
        });
    }

    /**
     * 更換網路
     */
    private void uniqueChangeNetwork() {
        // Started with 102, so its result is routed through onActivityResult and matched by
        // unique.
        Intent intent = new Intent(SettingActivity.this, ChangeNetworkActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("device_uid", mUdid);
        intent.putExtras(mBundle);
        startActivityForResult(intent, 102);
    }

    /**
     * sliderBar
     *
     * @param label
     * @param setFunName
     * @param getFunName
     * @return
     */
    private RelativeLayout getSliderBarItem(String label, String setFunName, String getFunName) {
        // Slider row: the value is sent only when the user releases the thumb, not while dragging.
        RelativeLayout infoItem = (RelativeLayout) getLayoutInflater().inflate(R.layout.device_slider_bar, null);
        TextView tv_class_name = infoItem.findViewById(R.id.tv_class_name);
        tv_class_name.setText(label);

        SeekBar seek_bar = infoItem.findViewById(R.id.seek_bar);
        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Progress is clamped to at least zero and sent as
                // {"func":set,"args":{name:progress}}. The reply is ignored, and nothing is sent
                // if the name tag is empty.
                progress = progress <= 0 ? 0 : progress;

                JSONObject json = null;
                try {
                    json = new JSONObject();
                    json.put("func", setFunName);
                    String name = (String) infoItem.getTag(R.id.view_tag_name);
                    if (TextUtils.isEmpty(name)) return;
                    JSONObject object = new JSONObject();
                    object.put(name, progress);
                    json.put("args", object);
                    HestiaCommand.sendCommand(mUdid, json.toString(), null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        infoItem.setTag(R.id.view_tag_listener, new OnSettingListener() {
            @Override
            public void onResult(Object value) {
                runOnUiThread(() -> {
                    // Only Integer values move the slider; other types are ignored.
                    if (value instanceof Integer) {
                        seek_bar.setProgress((int) value);
                    }
                });
            }

            @Override
            public void onReSendGetCommand() {
                // Without a get function the slider keeps its current position.
                if (TextUtils.isEmpty(getFunName)) return;
                JSONObject json = null;
                try {
                    json = new JSONObject().put("func", getFunName);
                    HestiaCommand.sendCommand(mUdid, json.toString(), (jsonObject, status) -> {
                        if (jsonObject == null) return;
                        String name = (String) infoItem.getTag(R.id.view_tag_name);
                        if (TextUtils.isEmpty(name)) return;
                        try {
                            Object value = jsonObject.get(name);
                            onResult(value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return infoItem;
    }

}
