/*
 * Turns a device's stored live-view layout profile into lists of control descriptors for the
 * header, function bar and bottom panel. It also builds state-dependent button backgrounds from
 * the images those descriptors name, and formats get and set commands for them. getLiveViewUI
 * reads the stored JSON, and parsInUiProfile uses the newer parser when a top-level hausetopia key
 * exists and the legacy parser otherwise. Any JSONException falls back to a bundled asset layout,
 * parsed the legacy way. Results go out through OnProfileListener, while sRefreshPeriod stays as
 * shared static state for callers. setSelectorByNet loads images on a background task and applies
 * the drawable on the UI thread.
 */
package com.tutk.hestia.activity.liveview;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewTreeObserver;

import com.tutk.hestia.utils.AppUtils;
import com.tutk.hestia.utils.HestiaCommand;
import com.tutk.hestia.utils.LogUtils;
import com.tutk.hestia.utils.SPUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveViewProfileHelp {

    private static final String TAG = "LiveViewProfileHelp";

    /**
     * Legacy property ids. parsInItems translates each one into the matching UNIQUE_ id below, so
     * later code only has to compare unique ids.
     */
    private static final String PROPERTYID_STARTRECORD = "startrecord";
    private static final String PROPERTYID_STARTSENDAUDIO = "startSendAudio";
    private static final String PROPERTYID_STARTAUDIO = "startAudio";
    private static final String PROPERTYID_DEWRAP = "dewrap";
    private static final String PROPERTYID_SNAPSHOT = "snapshot";
    private static final String PROPERTYID_BACKHOME = "backhome";
    private static final String PROPERTYID_SETTING = "setting";
    private static final String PROPERTYID_PLAYBACK = "playback";

    public static final String UNIQUE_TOGGLE_RECORD_LIVE_VIEW_ON_APP = "Hausetopia_toggleRecordLiveViewOnApp";
    public static final String UNIQUE_TOGGLE_PLAY_APP_AUDIO_ON_DEVICE = "Hausetopia_togglePlayAppAudioOnDevice";
    public static final String UNIQUE_TOGGLE_PLAY_DEVICE_AUDIO_ON_APP = "Hausetopia_togglePlayDeviceAudioOnApp";
    public static final String UNIQUE_TOGGLE_FLATTEN_FISHEYE_LENS_ON_APP = "Hausetopia_toggleFlattenFisheyeLensOnApp";
    public static final String UNIQUE_TAKE_LIVE_VIEW_SNAPSHOT_ON_APP = "Hausetopia_takeLiveViewSnapshotOnApp";
    public static final String UNIQUE_GO_TO_LAST_PAGE = "Hausetopia_goToLastPage";
    public static final String UNIQUE_GO_TO_DEVICE_SETTING_PAGE = "Hausetopia_goToDeviceSettingPage";
    public static final String UNIQUE_GO_TO_DEVICE_EVENT_LIST_PAGE = "Hausetopia_goToDeviceEventListPage";

    public static final String UNIQUE_QVGA = "Hausetopia_qvga";
    public static final String UNIQUE_PTZ_MOVE = "Hausetopia_toggleShowPanTiltControl";
    public static final String UNIQUE_IDX_ID_DEVICE_WIFI_RSSI_LEVEL = "Hausetopia_idxId_deviceWifiRssiLevel";

    /**
     * Section keys inside body. The same string is stored in each parsed item's control field, and
     * it selects the item cap in newParsInItems.
     */
    public static final String BODY_HEADER = "header";
    public static final String BODY_PANEL = "panel";
    public static final String BODY_FUNCTIONBAR = "functionBar";

    /**
     * JSON keys read from the profile. Both formats share some keys but nest them differently: set
     * and get are objects holding func in the new format and plain strings in the legacy one.
     */
    private static final String FILED_CONTROL = "control";
    private static final String FILED_THEME = "theme";
    private static final String FILED_HAUSETOPIA = "hausetopia";
    private static final String FILED_SETTING = "setting";
    private static final String FILED_BODY = "body";
    private static final String FILED_NAME = "name";
    private static final String FILED_ITEMS = "items";
    private static final String FILED_PROPERTYID = "propertyId";
    private static final String FILED_CLASS = "class";
    private static final String FILED_DEFAULT_IMAGE = "defaultImage";
    private static final String FILED_SET = "set";
    private static final String FILED_GET = "get";
    private static final String FILED_STATE_IMAGE = "stateImage";
    private static final String FILED_VALUES = "values";
    private static final String FILED_FUNC = "func";
    private static final String FILED_STATES = "states";
    private static final String FILED_DEFAULT_CONFIG = "defaultConfig";
    private static final String FILED_STATE = "state";
    private static final String FILED_STYLE = "style";
    private static final String FILED_REFRESH_PERIOD = "refreshPeriod";

    private static final String FILED_HESTIA_UI = "hestiaui";
    private static final String FILED_DEFAULT_CAMERA_CONTROL = "defaultCameraControl";

    private static final String FILED_DEVICE_WIFI_RSSI = "deviceWifiRssi";
    /**
     * Fixed get command given to the wifi RSSI item in the new format. If that item also carries
     * its own get object, that object overrides it.
     */
    public static final String GET_FUNC_WIFI = "{\"func\" : \"getCurrentWifi\"}";

    /**
     * Values of currentState. A failed state is reset to the default state before a background is
     * built for an imageButton.
     */
    public static final String STATE_ON = "on";
    public static final String STATE_OFF = "off";
    public static final String STATE_DEFAULT = "default";
    public static final String STATE_FAILED = "failed";

    /**
     * Style keys inside a new-format state entry. Each maps to one image source for pressed,
     * disabled or idle drawing.
     */
    public static final String BUTTON_STYLE_NORMAL = "normal";
    public static final String BUTTON_STYLE_HIGHLIGHT = "highlight";
    public static final String BUTTON_STYLE_DISABLED = "disabled";

    /**
     * Legacy stateImage keys for SS_Button and OptionButton, each combining a style with the on or
     * off half of a toggle.
     */
    private static final String BUTTON_STATE_DISABLED_OFF = "disabled_off";
    private static final String BUTTON_STATE_DISABLED_ON = "disabled_on";
    private static final String BUTTON_STATE_HIGHLIGHT_OFF = "highlight_off";
    private static final String BUTTON_STATE_HIGHLIGHT_ON = "highlight_on";
    private static final String BUTTON_STATE_NORMAL_OFF = "normal_off";
    private static final String BUTTON_STATE_NORMAL_ON = "normal_on";
    private static final String BUTTON_STATE_SELECTED_OFF = "selected_off";
    private static final String BUTTON_STATE_SELECTED_ON = "selected_on";

    /**
     * Class names that choose how setSelectorByNet builds a background. Any other class uses the
     * plain normal, highlight and disabled keys.
     */
    public static final String CLASS_IMAGE_BUTTON = "imageButton";
    public static final String CLASS_S_IMAGE_VIEW = "sImageView";
    public static final String CLASS_OPTION_BUTTON = "OptionButton";
    public static final String CLASS_SS_BUTTON = "SS_Button";

    public static final int DEFAULT_REFRESH_WIFI_PERIOD = 60;
    /**
     * Shared mutable period read from deviceWifiRssi.refreshPeriod. It is reset to the default on
     * each getLiveViewUI call, so a value from one device's profile does not carry over to the
     * next.
     */
    public static int sRefreshPeriod = DEFAULT_REFRESH_WIFI_PERIOD;

    /**
     * Per-section item caps, applied by newParsInItems only. The legacy parser takes every item.
     */
    public static final int BASIC_HEADER_MAX = 5;
    public static final int BASIC_PANEL_MAX = 3;
    public static final int BASIC_FUNC_MAX = 16;
    public static final int BASIC_LIST_MAX = 32;

    /**
     * Loads the profile stored under device_layout_profile plus the device id and parses it
     * synchronously on the caller's thread. All list callbacks fire before this returns;
     * backgrounds are built separately.
     */
    public static void getLiveViewUI(boolean isFishMachine, String deviceId, OnProfileListener onProfileListener) {
        sRefreshPeriod = DEFAULT_REFRESH_WIFI_PERIOD;
        // Text that is not a JSON object makes the JSONObject constructor throw, which sends
        // parsing to the bundled default layout.
        String deviceProfile = (String) SPUtil.get("device_layout_profile" + deviceId, "");
        parsInUiProfile(deviceProfile, isFishMachine, onProfileListener);
    }

    /**
     * Delivers each section through the listener, sending an empty list for a missing section, and
     * reorders new-format lists for display. A JSONException anywhere restarts from the bundled
     * layout. This includes one thrown from a parser after earlier sections were already
     * delivered, so the listener can then receive a section list twice.
     */
    private static void parsInUiProfile(String uiProfile, boolean isFishMachine, OnProfileListener onProfileListener) {
        try {
            JSONObject jsonObject = new JSONObject(uiProfile);
            boolean isHausetopia = jsonObject.has(FILED_HAUSETOPIA);
            // The settings flag is reported before any section is parsed. It is never reported
            // when the profile text fails to parse as JSON.
            boolean isHaveSetting = jsonObject.has(FILED_SETTING);
            if (null != onProfileListener) {
                onProfileListener.onGetSettingsFiled(isHaveSetting);
            }
            // control and its theme are required. If either is missing, getJSONObject or getString
            // throws and the default layout is used.
            JSONObject controlJSONObject = jsonObject.getJSONObject(FILED_CONTROL);
            // the default camera theme falls back to the bundled layout
            if (FILED_DEFAULT_CAMERA_CONTROL.equals(controlJSONObject.getString(FILED_THEME))) {
                throw new JSONException("defaultCameraControl");
            }
            JSONObject bodyJSONObject = controlJSONObject.getJSONObject(FILED_BODY);

            // Optional wifi block. Without it, sRefreshPeriod keeps the default set in
            // getLiveViewUI; a missing or non-numeric refreshPeriod also gives the default.
            JSONObject wifiJSONObject = bodyJSONObject.optJSONObject(FILED_DEVICE_WIFI_RSSI);
            if (wifiJSONObject != null) {
                sRefreshPeriod = wifiJSONObject.optInt(FILED_REFRESH_PERIOD, DEFAULT_REFRESH_WIFI_PERIOD);
            }

            JSONObject headerJSONObject = bodyJSONObject.optJSONObject(BODY_HEADER);
            if (null != headerJSONObject) {
                List<LiveViewProfileObj> topBarList;
                if (isHausetopia) {
                    topBarList = newParsInItems(headerJSONObject, BODY_HEADER);
                } else {
                    topBarList = parsInItems(headerJSONObject, BODY_HEADER);
                }

                if (null != onProfileListener) {
                    // move the second header item to the end
                    if (isHausetopia && topBarList.size() > 2) {
                        topBarList.add(topBarList.remove(1));
                    }
                    onProfileListener.onTopBarList(topBarList);
                }
            } else if (null != onProfileListener) {
                onProfileListener.onTopBarList(new ArrayList<LiveViewProfileObj>());
            }

            JSONObject functionBarJSONObject = bodyJSONObject.optJSONObject(BODY_FUNCTIONBAR);
            if (null != functionBarJSONObject) {
                List<LiveViewProfileObj> functionBarList;
                if (isHausetopia) {
                    functionBarList = newParsInItems(functionBarJSONObject, BODY_FUNCTIONBAR);
                } else {
                    functionBarList = parsInItems(functionBarJSONObject, BODY_FUNCTIONBAR);
                }

                if (null != onProfileListener) {
                    onProfileListener.onFunctionBarList(functionBarList);
                }
            } else if (null != onProfileListener) {
                onProfileListener.onFunctionBarList(new ArrayList<LiveViewProfileObj>());
            }

            JSONObject panelJSONObject = bodyJSONObject.optJSONObject(BODY_PANEL);
            if (null != panelJSONObject) {
                List<LiveViewProfileObj> panelList;
                if (isHausetopia) {
                    panelList = newParsInItems(panelJSONObject, BODY_PANEL);
                } else {
                    panelList = parsInItems(panelJSONObject, BODY_PANEL);
                }

                if (null != onProfileListener) {
                    // put the first panel item in the middle, padding to three slots
                    if (isHausetopia && panelList.size() > 1) {
                        panelList.add(1, panelList.remove(0));

                        if (panelList.size() < 3) {
                            panelList.add(new LiveViewProfileObj());
                        }
                    }
                    onProfileListener.onBottomBarList(panelList);
                }
            } else if (null != onProfileListener) {
                onProfileListener.onBottomBarList(new ArrayList<LiveViewProfileObj>());
            }
        } catch (JSONException jsonException) {
            LogUtils.e(TAG, "parsInUiProfile error , start use default layout");
            try {
                // An IOException while opening or reading the asset is only printed, so in that
                // case no default lists reach the listener.
                parsInDefaultVersion(isFishMachine, onProfileListener);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the whole asset into a string, choosing the fisheye layout when isFishMachine is set,
     * and parses every section with the legacy parser. Unlike the stored profile, header,
     * functionBar and panel are all required here. A missing one aborts the rest, so only the
     * sections delivered before it reach the listener.
     */
    private static void parsInDefaultVersion(boolean isFishMachine, OnProfileListener onProfileListener) throws IOException {
        InputStream inputStream = AppUtils.getApplication()
                .getAssets().open(isFishMachine ? "TUTKDefault_fisheye_Layout.json" : "TUTKDefault_Layout.json");
        // 8 KB read buffer; chunks are appended until read returns -1 at end of stream.
        byte[] bArray = new byte[8 * 1024];
        int length;
        StringBuilder stringBuilder = new StringBuilder();
        while (true) {
            length = inputStream.read(bArray);
            if (length == -1) {
                break;
            }
            stringBuilder.append(new String(bArray, 0, length));
        }
        try {
            // The asset's top-level object holds body directly, without the control and theme
            // wrapper of stored profiles.
            JSONObject jsonObject = new JSONObject(stringBuilder.toString()).getJSONObject(FILED_BODY);
            List<LiveViewProfileObj> topBarList = parsInItems(jsonObject.getJSONObject(BODY_HEADER), BODY_HEADER);
            if (null != onProfileListener) {
                onProfileListener.onTopBarList(topBarList);
            }
            List<LiveViewProfileObj> functionBarList = parsInItems(jsonObject.getJSONObject(BODY_FUNCTIONBAR), BODY_FUNCTIONBAR);
            if (null != onProfileListener) {
                onProfileListener.onFunctionBarList(functionBarList);
            }
            List<LiveViewProfileObj> panelList = parsInItems(jsonObject.getJSONObject(BODY_PANEL), BODY_PANEL);
            if (null != onProfileListener) {
                onProfileListener.onBottomBarList(panelList);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "parsInDefaultVersion error !");
            e.printStackTrace();
        }
    }

    /**
     * New-format parser; a missing items array gives an empty list. Only the first maxNum array
     * positions are examined, and skipped entries still use up a position. Example: a header with
     * 7 items whose first has no class yields 4 items, from positions 1 to 4.
     */
    private static ArrayList<LiveViewProfileObj> newParsInItems(JSONObject topOrBottomJSONObject, String control) throws JSONException {
        ArrayList<LiveViewProfileObj> list = new ArrayList<>();
        JSONArray items = topOrBottomJSONObject.optJSONArray(FILED_ITEMS);
        if (null == items) {
            return list;
        }
        int length = items.length();
        int maxNum;
        // Unknown section names get no cap beyond the array length.
        switch (control) {
            case BODY_HEADER:
                maxNum = BASIC_HEADER_MAX;
                break;
            case BODY_PANEL:
                maxNum = BASIC_PANEL_MAX;
                break;
            case BODY_FUNCTIONBAR:
                maxNum = BASIC_FUNC_MAX;
                break;
            default:
                maxNum = length;
                break;
        }
        for (int i = 0; i < length && i < maxNum; i++) {
            JSONObject jsonObject = items.getJSONObject(i);
            String classType = jsonObject.optString(FILED_CLASS);
            if (TextUtils.isEmpty(classType)) {
                LogUtils.e(TAG, "skip position " + i + " in " + control + " because no class");
                continue;
            }
            // The item is added before its required fields are read. If defaultConfig or states is
            // missing, the exception discards the whole list anyway.
            LiveViewProfileObj profileObj = new LiveViewProfileObj();
            profileObj.control = control;
            profileObj.isNewProfile = true;
            profileObj.classType = classType;
            list.add(profileObj);

            // unique comes from propertyId when present, otherwise from the get func, otherwise
            // from the set func. Example: with no propertyId, no get object and set func toggleX,
            // unique ends as toggleX.
            profileObj.unique = jsonObject.optString(FILED_PROPERTYID);
            // Fixes the get command for the wifi RSSI item; a get object parsed just below
            // replaces it.
            if (UNIQUE_IDX_ID_DEVICE_WIFI_RSSI_LEVEL.equals(profileObj.unique)) {
                profileObj.getFunction = GET_FUNC_WIFI;
            }

            JSONObject getJSONObject = jsonObject.optJSONObject(FILED_GET);
            if (null != getJSONObject) {
                profileObj.getFunction = getJSONObject.optString(FILED_FUNC);
                if (TextUtils.isEmpty(profileObj.unique) && !TextUtils.isEmpty(profileObj.getFunction)) {
                    profileObj.unique = profileObj.getFunction;
                }
            }

            JSONObject setJSONObject = jsonObject.optJSONObject(FILED_SET);
            if (null != setJSONObject) {
                profileObj.setFunction = setJSONObject.optString(FILED_FUNC);
                if (TextUtils.isEmpty(profileObj.unique) && !TextUtils.isEmpty(profileObj.setFunction)) {
                    profileObj.unique = profileObj.setFunction;
                }
            }

            profileObj.name = jsonObject.optString(FILED_NAME);

            // defaultConfig with state and style is required. currentState starts equal to
            // defaultState; setSelectorByNet resets it to defaultState whenever it is failed.
            JSONObject defaultConfigJSONObject = jsonObject.getJSONObject(FILED_DEFAULT_CONFIG);
            profileObj.defaultState = defaultConfigJSONObject.getString(FILED_STATE);
            profileObj.currentState = profileObj.defaultState;
            profileObj.defaultStyle = defaultConfigJSONObject.getString(FILED_STYLE);

            // states maps each state name to an object of style name to image source, read as
            // strings. Example: states {on: {normal: a, highlight: b}} stores stateImageAll[on] =
            // {normal: a, highlight: b}.
            JSONObject stateJSONObject = jsonObject.getJSONObject(FILED_STATES);
            Iterator<String> iterator = stateJSONObject.keys();
            while (iterator.hasNext()) {
                String state = iterator.next();
                JSONObject styleJSONObject = stateJSONObject.getJSONObject(state);
                Iterator<String> stateIterator = styleJSONObject.keys();
                ArrayMap<String, String> arrayMap = new ArrayMap<>(1);
                while (stateIterator.hasNext()) {
                    String key = stateIterator.next();
                    String val = styleJSONObject.getString(key);
                    arrayMap.put(key, val);
                }
                profileObj.stateImageAll.put(state, arrayMap);
            }
        }
        return list;
    }

    /**
     * Legacy parser: every entry in items is taken, with no cap. class, defaultImage, name,
     * propertyId and stateImage are required, so one incomplete entry raises JSONException. On the
     * stored-profile path that switches to the default layout; on the default path it drops that
     * section. set and get are optional plain strings, empty when absent.
     */
    private static ArrayList<LiveViewProfileObj> parsInItems(JSONObject sectionJSONObject, String control) throws JSONException {
        ArrayList<LiveViewProfileObj> list = new ArrayList<>();
        JSONArray itemsJSONArray = sectionJSONObject.getJSONArray(FILED_ITEMS);
        int size = itemsJSONArray.length();
        for (int i = 0; i < size; i++) {
            LiveViewProfileObj profileObj = new LiveViewProfileObj();
            profileObj.control = control;
            profileObj.isNewProfile = false;
            list.add(profileObj);
            JSONObject itemJSONObject = itemsJSONArray.getJSONObject(i);
            profileObj.classType = itemJSONObject.getString(FILED_CLASS);
            profileObj.defaultImage = itemJSONObject.getString(FILED_DEFAULT_IMAGE);
            profileObj.name = itemJSONObject.getString(FILED_NAME);
            profileObj.setFunction = itemJSONObject.optString(FILED_SET);
            profileObj.getFunction = itemJSONObject.optString(FILED_GET);
            String propertyId = itemJSONObject.getString(FILED_PROPERTYID);
            // map legacy property ids to the unified unique ids
            switch (propertyId) {
                case PROPERTYID_STARTRECORD:
                    profileObj.unique = UNIQUE_TOGGLE_RECORD_LIVE_VIEW_ON_APP;
                    break;
                case PROPERTYID_STARTSENDAUDIO:
                    profileObj.unique = UNIQUE_TOGGLE_PLAY_APP_AUDIO_ON_DEVICE;
                    break;
                case PROPERTYID_STARTAUDIO:
                    profileObj.unique = UNIQUE_TOGGLE_PLAY_DEVICE_AUDIO_ON_APP;
                    break;
                case PROPERTYID_DEWRAP:
                    profileObj.unique = UNIQUE_TOGGLE_FLATTEN_FISHEYE_LENS_ON_APP;
                    break;
                case PROPERTYID_SNAPSHOT:
                    profileObj.unique = UNIQUE_TAKE_LIVE_VIEW_SNAPSHOT_ON_APP;
                    break;
                case PROPERTYID_BACKHOME:
                    profileObj.unique = UNIQUE_GO_TO_LAST_PAGE;
                    break;
                case PROPERTYID_SETTING:
                    profileObj.unique = UNIQUE_GO_TO_DEVICE_SETTING_PAGE;
                    break;
                case PROPERTYID_PLAYBACK:
                    profileObj.unique = UNIQUE_GO_TO_DEVICE_EVENT_LIST_PAGE;
                    break;
                // Any other id is kept as is, so custom properties compare by their own text.
                default:
                    profileObj.unique = propertyId;
                    break;
            }
            // Optional option labels and their numeric values, read position by position; a
            // non-numeric value entry becomes 0.
            JSONArray itemsJSONArray2 = itemJSONObject.optJSONArray(FILED_ITEMS);
            if (itemsJSONArray2 != null) {
                int size2 = itemsJSONArray2.length();
                profileObj.items = new String[size2];
                for (int i2 = 0; i2 < size2; i2++) {
                    profileObj.items[i2] = itemsJSONArray2.optString(i2);
                }
            }
            JSONArray valuesJSONArray2 = itemJSONObject.optJSONArray(FILED_VALUES);
            if (valuesJSONArray2 != null) {
                int size2 = valuesJSONArray2.length();
                profileObj.values = new int[size2];
                for (int i2 = 0; i2 < size2; i2++) {
                    profileObj.values[i2] = valuesJSONArray2.optInt(i2);
                }
            }

            JSONObject stateImageJsonObject = itemJSONObject.getJSONObject(FILED_STATE_IMAGE);
            Iterator<String> iterator = stateImageJsonObject.keys();
            while (iterator.hasNext()) {
                String state = iterator.next();
                String stateImage = stateImageJsonObject.getString(state);
                profileObj.stateImage.put(state, stateImage);
            }
        }

        return list;
    }

    /**
     * Called on the thread that ran getLiveViewUI. Each list is a freshly built ArrayList.
     */
    public interface OnProfileListener {
        void onTopBarList(List<LiveViewProfileObj> topBarList);

        void onFunctionBarList(List<LiveViewProfileObj> functionBarList);

        void onBottomBarList(List<LiveViewProfileObj> bottomBarList);

        /**
         * True when the stored profile has a top-level setting key.
         */
        void onGetSettingsFiled(boolean result);
    }

    /**
     * Builds a StateListDrawable for one item on an AsyncTask, because images may be fetched over
     * the network. Then, on the UI thread, it runs onAppGlobalLayout, registers the listener for
     * later layout passes and sets the view's background. The class type picks the image source:
     * imageButton reads stateImageAll for currentState, and the other classes read stateImage
     * keys.
     */
    public static void setSelectorByNet(final LiveViewProfileObj profileObj, final View view, final OnGlobalLayoutListener onGlobalLayoutListener) {
        new AsyncTask<Void, Void, Drawable>() {
            private static final String MIPMAP = "mipmap";
            private static final String URL_TYPE_LOCAL = "res://";


            @Override
            protected Drawable doInBackground(Void... voids) {

                Drawable drawable;
                // For an imageButton, currentState picks one state entry. Its highlight, disabled
                // and normal images become the pressed, not-enabled and fallback drawables.
                if (CLASS_IMAGE_BUTTON.equals(profileObj.classType)) {
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    // This write to profileObj happens on the background thread.
                    if (STATE_FAILED.equals(profileObj.currentState)) {
                        profileObj.currentState = profileObj.defaultState;
                    }

                    String stateString;
                    ArrayMap<String, String> styleImageAll = profileObj.stateImageAll.get(profileObj.currentState);
                    // A state with no images yields an empty drawable rather than failing.
                    if (null == styleImageAll) {
                        return stateListDrawable;
                    }

                    // Order matters: a StateListDrawable uses the first entry whose state set
                    // matches. The empty fallback set must therefore be added last, or it would
                    // hide the pressed and disabled images.
                    stateString = styleImageAll.get(BUTTON_STYLE_HIGHLIGHT);
                    addStateListDrawable(stateListDrawable, stateString, android.R.attr.state_pressed);

                    stateString = styleImageAll.get(BUTTON_STYLE_DISABLED);
                    // A negative attribute matches when the view is not enabled.
                    addStateListDrawable(stateListDrawable, stateString, -android.R.attr.state_enabled);

                    stateString = styleImageAll.get(BUTTON_STYLE_NORMAL);
                    addStateListDrawable(stateListDrawable, stateString, 0);

                    drawable = stateListDrawable;
                } else if (CLASS_S_IMAGE_VIEW.equals(profileObj.classType)) {

                    // sImageView shows one fixed image: the first stateImage value that contains
                    // defaultImage as a substring. With no match, the drawable stays empty.
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    final int stateImageSize = profileObj.stateImage.size();
                    for (int i = 0; i < stateImageSize; i++) {
                        String value = profileObj.stateImage.valueAt(i);
                        if (value.contains(profileObj.defaultImage)) {
                            addStateListDrawable(stateListDrawable, value, 0);
                            break;
                        }
                    }
                    drawable = stateListDrawable;
                } else if (CLASS_SS_BUTTON.equals(profileObj.classType) || CLASS_OPTION_BUTTON.equals(profileObj.classType)) {

                    // reverse is true only when defaultImage is normal_on. Two drawables are built
                    // from opposite halves of the on and off images, and currentState chooses
                    // between them. Example: with defaultImage normal_off and currentState on, the
                    // result uses the selected_on, highlight_on, disabled_on and normal_on images.
                    boolean reverse = profileObj.defaultImage.equals(BUTTON_STATE_NORMAL_ON);
                    String disabledOff = profileObj.stateImage.get(BUTTON_STATE_DISABLED_OFF);
                    String disabledOn = profileObj.stateImage.get(BUTTON_STATE_DISABLED_ON);
                    String pressOff = profileObj.stateImage.get(BUTTON_STATE_HIGHLIGHT_OFF);
                    String pressOn = profileObj.stateImage.get(BUTTON_STATE_HIGHLIGHT_ON);
                    String idleOff = profileObj.stateImage.get(BUTTON_STATE_NORMAL_OFF);
                    String idleOn = profileObj.stateImage.get(BUTTON_STATE_NORMAL_ON);
                    String selectedOff = profileObj.stateImage.get(BUTTON_STATE_SELECTED_OFF);
                    String selectedOn = profileObj.stateImage.get(BUTTON_STATE_SELECTED_ON);

                    StateListDrawable stateDrawable = new StateListDrawable();
                    // selected is matched before pressed, so a selected view keeps its selected
                    // image while pressed.
                    addStateListDrawable(stateDrawable, reverse ? selectedOff : selectedOn, android.R.attr.state_selected);
                    addStateListDrawable(stateDrawable, reverse ? pressOff : pressOn, android.R.attr.state_pressed);
                    addStateListDrawable(stateDrawable, reverse ? disabledOff : disabledOn, -android.R.attr.state_enabled);
                    addStateListDrawable(stateDrawable, reverse ? idleOff : idleOn, 0);

                    drawable = stateDrawable;

                    StateListDrawable checkedDrawable = new StateListDrawable();
                    addStateListDrawable(checkedDrawable, reverse ? selectedOn : selectedOff, android.R.attr.state_selected);
                    addStateListDrawable(checkedDrawable, reverse ? pressOn : pressOff, android.R.attr.state_pressed);
                    addStateListDrawable(checkedDrawable, reverse ? disabledOn : disabledOff, -android.R.attr.state_enabled);
                    addStateListDrawable(checkedDrawable, !reverse ? idleOff : idleOn, 0);

                    if ("on".equals(profileObj.currentState)) {
                        drawable = stateDrawable;
                    } else {
                        drawable = checkedDrawable;
                    }
                } else {
                    // Fallback for other classes: plain disabled, highlight and normal keys, added
                    // in the same pressed, disabled, default order.
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    String disabledUrl = profileObj.stateImage.get("disabled");
                    String pressedUrl = profileObj.stateImage.get("highlight");
                    String idleUrl = profileObj.stateImage.get("normal");
                    addStateListDrawable(stateListDrawable, pressedUrl, android.R.attr.state_pressed);
                    addStateListDrawable(stateListDrawable, disabledUrl, -android.R.attr.state_enabled);
                    addStateListDrawable(stateListDrawable, idleUrl, 0);
                    drawable = stateListDrawable;
                }
                return drawable;
            }

            @Override
            protected void onPostExecute(Drawable background) {
                super.onPostExecute(background);
                if (null != onGlobalLayoutListener) {
                    onGlobalLayoutListener.onAppGlobalLayout();
                }
                if (null != onGlobalLayoutListener) {
                    view.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
                }
                view.setBackground(background);
            }

            private void addStateListDrawable(StateListDrawable stateListDrawable, String urlOrRes, int state) {
                if (urlOrRes == null) {
                    return;
                }
                Drawable drawable;
                // "res://" entries name a local mipmap resource, anything else is fetched as a URL
                if (urlOrRes.startsWith(URL_TYPE_LOCAL)) {
                    int index = urlOrRes.lastIndexOf("/");
                    String name = urlOrRes.substring(index + 1);
                    int id = view.getContext().getResources().getIdentifier(name, MIPMAP, view.getContext().getPackageName());
                    if (id == 0) {
                        return;
                    }
                    drawable = view.getContext().getResources().getDrawable(id);
                } else {
                    // This runs in doInBackground, so the blocking network read stays off the UI
                    // thread; a failed fetch gives a null drawable.
                    drawable = loadImageFromNet(urlOrRes);
                }
                if (state == 0) {
                    stateListDrawable.addState(new int[]{}, drawable);
                } else {
                    stateListDrawable.addState(new int[]{state}, drawable);
                }
            }

            // Opens the URL and decodes the stream into a Drawable, using the last path segment
            // with its leading slash as the source name. Returns null after logging any
            // IOException.
            private Drawable loadImageFromNet(String url) {
                Drawable drawable = null;
                try {
                    URL imageUrl = new URL(url);
                    InputStream inputStream = imageUrl.openStream();
                    drawable = Drawable.createFromStream(inputStream, url.substring(url.lastIndexOf("/")));
                } catch (IOException e) {
                    LogUtils.e("loadImageFromNet", e.getMessage());
                }
                return drawable;
            }
        }.execute();
    }

    /**
     * Parses setFunction as a JSON object and adds args holding one boolean under the item's name,
     * true when currentState is on. Example: setFunction {"func":"setLight"} with name light and
     * state on sends {"func":"setLight","args":{"light":true}}. If setFunction is not JSON object
     * text, the exception is printed and nothing is sent.
     */
    public static void sendSSButtonSetCommand(LiveViewProfileObj profileObj, String uniqueId, HestiaCommand.CommandListener commandListener) {
        try {
            JSONObject jsonObject = new JSONObject(profileObj.setFunction);
            jsonObject.put("args", new JSONObject().put(profileObj.name, "on".equals(profileObj.currentState)));
            HestiaCommand.sendCommand(uniqueId, jsonObject.toString(), commandListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the toggle variant, setFunction is used as the func string itself, and args carries
     * the chosen index. Example: name mode with index 2 gives
     * {"func":setFunction,"args":{"mode":2}}.
     */
    public static void sendOptionButtonSetCommand(LiveViewProfileObj profileObj, String uniqueId, int index, HestiaCommand.CommandListener commandListener) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("func", profileObj.setFunction);
            jsonObject.put("args", new JSONObject().put(profileObj.name, index));
            HestiaCommand.sendCommand(uniqueId, jsonObject.toString(), commandListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only func set to getFunction, with no args; commandListener is passed straight to
     * HestiaCommand.sendCommand.
     */
    public static void sendAllGetCommand(LiveViewProfileObj profileObj, String uniqueId, HestiaCommand.CommandListener commandListener) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("func", profileObj.getFunction);
            HestiaCommand.sendCommand(uniqueId, jsonObject.toString(), commandListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds onAppGlobalLayout, which setSelectorByNet calls once after the background is built, on
     * top of the usual onGlobalLayout callbacks the listener then receives.
     */
    public interface OnGlobalLayoutListener extends ViewTreeObserver.OnGlobalLayoutListener {
        void onAppGlobalLayout();
    }
}
