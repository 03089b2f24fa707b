/*
 * Central store of constant values for the settings code: integer codes tagging requests, results
 * and permission asks, string keys for key-value payloads, short connection codes, millisecond
 * time limits, two switches, one large byte buffer and three sample JSON layout profiles. There
 * are no methods, so nothing runs beyond field initialisers and callers read fields directly. The
 * only state that can change at run time is IsDebug and the contents of BYTE_BUFFERS, both static
 * and shared by every reader. The first read of a field that is not a compile-time constant runs
 * the class initialiser, which allocates that buffer and resolves DEFAULT_AUTH_TYPE.
 */
package com.tutk.hestia.settings;

import com.tutk.VALI.util.ConnectionHelper;

/**
 * Every static member can be read without an instance; constructing one only adds the three
 * private profile strings, which are instance fields pointing at interned string literals.
 */
public class HestiaConfigs {
    /**
     * Request codes 100 to 110 are all distinct, so a receiver can tell which request a reply
     * answers by comparing against them; a new code must avoid this range and the result codes
     * from 200. REQUEST_PERMISSION is declared first but holds the highest value, 110.
     */
    public static final int REQUEST_PERMISSION = 110;
    public static final int REQUEST_ADD_DEVICE = 100;
    public static final int REQUEST_VERSION = 101;
    public static final int REQUEST_SETTING = 102;
    public static final int REQUEST_ACCOUNT = 103;
    public static final int REQUEST_WEB = 104;
    public static final int REQUEST_LIVEVIEW = 105;
    public static final int REQUEST_EVENT = 106;
    public static final int REQUEST_PROFILE = 107;
    public static final int REQUEST_ENABLE_BT = 108;
    public static final int REQUEST_DEVELOPER = 109;

    /**
     * Result codes start at 200, above every request code, so a value from one group cannot be
     * mistaken for one from the other.
     */
    public static final int RESULT_RE_LOGIN = 200;
    public static final int RESULT_DELETE = 201;
    public static final int RESULT_RE_CONNECT = 202;

    /**
     * Channel numbers: 0 is the default and 1 the playback channel; as int constants they are
     * copied into each class that uses them.
     */
    public static final int PLAYBACK_CHANNEL = 1;
    public static final int DEFAULT_CHANNEL = 0;
    /**
     * Not a compile-time constant: ordinal() runs during class initialisation, so the value is not
     * inlined into callers and cannot serve as a switch case label. It is the zero-based position
     * of Nebula in the SecurityType enum, so reordering that enum's constants changes this value
     * without any edit here.
     */
    public static final int DEFAULT_AUTH_TYPE = ConnectionHelper.SecurityType.Nebula.ordinal();

    /**
     * Permission codes sit at 1000 to 1002, clear of the request range 100 to 110 and the result
     * range 200 to 202.
     */
    public static final int PERMISSION_CAMERA = 1000;
    public static final int PERMISSION_STORAGE = 1001;
    public static final int PERMISSION_AUDIO = 1002;

    /**
     * Key strings are compile-time constants, so the compiler copies their text into each class
     * that uses them; changing one needs those classes recompiled. The text must match the other
     * side of the exchange exactly, case included, since some keys such as sessionId are camel
     * case while others use underscores.
     */
    public static final String KEY_NAME = "name";
    public static final String KEY_VALUE = "value";
    public static final String KEY_LOGIN = "login";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_ARGS = "args";
    public static final String KEY_ERROR = "error";
    public static final String KEY_MSG = "msg";
    public static final String KEY_SESSION_ID = "sessionId";

    public static final String KEY_TERMS = "terms";
    public static final String KEY_FAQ = "faq";
    public static final String KEY_PRIVACY_POLICY = "privacy_policy";
    public static final String KEY_OPEN_SOURCE_LICENSE = "open_source_license";
    public static final String KEY_ID = "id";
    public static final String KEY_STATUS = "status";

    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_OS = "os";
    public static final String KEY_EVENT_TYPE = "event_type";
    public static final String KEY_SET_FUNCTION = "set_function";
    public static final String KEY_FUNC = "func";
    public static final String KEY_DEF_VALUE = "def_value";
    public static final String KEY_ITEMS_ARRAY = "itemsArray";
    public static final String KEY_LABEL_NAME = "labelName";
    public static final String KEY_VALUE_ARRAY = "valueArray";

    public static final String KEY_DEVICE_UID = "device_uid";
    public static final String KEY_DEVICE_NAME = "device_name";
    public static final String KEY_WEB_TYPE = "web_type";
    public static final String KEY_APP = "app";
    /**
     * The constant is named MIN_VERSION but its text is minOSVersion; lookups match on the text,
     * not the name.
     */
    public static final String KEY_MIN_VERSION = "minOSVersion";

    public static final String KEY_VERSION = "version";
    public static final String KEY_MARKET = "market";
    public static final String KEY_SUPPORT_CLOUD = "surpport_cloud ";

    public static final String KEY_AP_MODE = "ap_mode";
    public static final String KEY_IRIS_SSID = "iris_ssid";
    public static final String KEY_IRIS_PASSWORD = "iris_password";
    public static final String KEY_REGION = "region";
    public static final String KEY_IS_QRCODE = "is_qrcode";

    public static final String KEY_CHANGE_PASSWORD = "change_password";

    public static final String KEY_COMPATIBILITY = "compatibility";
    public static final String KEY_APP_BUILD_ID = "appBuildID";
    public static final String KEY_MSG_ID = "msgID";
    public static final String KEY_UNIQUE = "unique";

    /**
     * Short connection-type codes of two or three lowercase letters; comparisons against them must
     * use this exact text.
     */
    public static final String AP_MODE = "ap";
    public static final String MOBILE = "mob";
    public static final String BLUE_TOOTH = "ble";
    public static final String ETHERNET = "eth";
    /**
     * Held as a string, so any comparison with it is textual: "1.0" and "1.00" would not be equal.
     */
    public static final String UPDATE_APP_VERSION = "1.0";
    public static final String PROFILE_PATH = "profile";
    /**
     * Only a prefix: a package identifier is appended after the equals sign to form a complete
     * market: URI.
     */
    public static final String GO_TO_GOOGLE_PLAY_HAUSETOPIA = "market://details?id=";
    /**
     * A JSON object whose single key, value, is the same text as KEY_VALUE and is set to JSON
     * null, so the key is present with an explicit null rather than absent.
     */
    public static final String DEFAULT_VALUE_NULL = "{\"value\":null}";

    public static final long TOKEN_MAX_TIME = 2 * 60 * 60 * 1000;                   // 2 hours
    /**
     * These products are evaluated in int arithmetic and only then widened to long. Here
     * 3*24*60*60*1000 is 259,200,000 ms, under Integer.MAX_VALUE of 2,147,483,647; a span beyond
     * about 24.8 days written the same way would overflow before widening unless one factor is a
     * long literal such as 1000L.
     */
    public static final long VASAAS_TOKEN_MAX_TIME = 3 * 24 * 60 * 60 * 1000;       // 3 days
    /**
     * 24*60*60*1000 gives 86,400,000 ms, so it should be compared with a difference of millisecond
     * timestamps.
     */
    public static final long UPDATE_WARNING_MAX_TIME = 24 * 60 * 60 * 1000;         // 24 hours

    /**
     * Static and not final, so it can be switched at run time and every reader in the process sees
     * the change; unlike the constants, its value is read when code runs rather than fixed at
     * compile time.
     */
    public static boolean IsDebug = false;
    /**
     * A compile-time constant, so each check against it is settled when the using class is
     * compiled; unlike IsDebug it cannot change without rebuilding.
     */
    public static final boolean ALLOW_DEV = true;

    /**
     * One array of 20,889,600 bytes created during class initialisation and shared by every user;
     * final fixes only the reference, so any code can overwrite its contents, and two users
     * writing it at once would see each other's bytes. Reading a non-constant field such as
     * IsDebug triggers this allocation, while reading a KEY_ string does not, since those are
     * inlined.
     */
    public static final byte[] BYTE_BUFFERS = new byte[20889600];

    /**
     * use hardware decoder or not
     */
    public static final boolean USE_HARDWARE_DECODER = true;

    private String TEST_PROFILE_LVD01 = "{\"hausetopia\":{\"uiProfile\":{\"version\":\"0.6\"}},\"control\":{\"theme\":\"basicCameraControl\",\"body\":{\"deviceWifiRssi\":{\"refreshPeriod\":15},\"header\":{\"items\":[{\"class\":\"imageButton\",\"defaultConfig\":{\"state\":\"default\",\"style\":\"normal\"},\"set\":{\"func\":\"Hausetopia_goToLastPage\"},\"states\":{\"default\":{\"normal\":\"res://btn_back2_n\",\"highlight\":\"res://btn_back2_h\"}}},{\"class\":\"imageButton\",\"defaultConfig\":{\"state\":\"default\",\"style\":\"disabled\"},\"set\":{\"func\":\"Hausetopia_goToDeviceSettingPage\"},\"states\":{\"default\":{\"normal\":\"res://btn_settings_n\",\"highlight\":\"res://btn_settings_h\",\"disabled\":\"res://btn_settings_d\"}}},{\"class\":\"imageButton\",\"defaultConfig\":{\"state\":\"off\",\"style\":\"disabled\"},\"name\":\"value\",\"set\":{\"func\":\"Hausetopia_toggleFlattenFisheyeLensOnApp\"},\"states\":{\"off\":{\"normal\":\"res://btn_fisheye_pano_n\",\"highlight\":\"res://btn_fisheye_pano_h\",\"disabled\":\"res://btn_fisheye_pano_d\"},\"on\":{\"normal\":\"res://btn_fisheye_flat_n\",\"highlight\":\"res://btn_fisheye_flat_h\",\"disabled\":\"res://btn_fisheye_flat_d\"},\"failed\":{\"normal\":\"res://btn_fisheye_failed_n\",\"highlight\":\"res://btn_fisheye_failed_h\",\"disabled\":\"res://btn_fisheye_failed_d\"}}},{\"class\":\"imageButton\",\"propertyId\":\"Hausetopia_idxId_deviceWifiRssiLevel\",\"defaultConfig\":{\"state\":\"failed\",\"style\":\"disabled\"},\"states\":{\"level4\":{\"disabled\":\"res://img_rssi_level4_d\"},\"level3\":{\"disabled\":\"res://img_rssi_level3_d\"},\"level2\":{\"disabled\":\"res://img_rssi_level2_d\"},\"level1\":{\"disabled\":\"res://img_rssi_level1_d\"},\"level0\":{\"disabled\":\"res://img_rssi_level0_d\"},\"failed\":{\"disabled\":\"res://img_rssi_failed_d\"}}}]},\"functionBar\":{\"items\":[{\"class\":\"imageButton\",\"defaultConfig\":{\"state\":\"off\",\"style\":\"disabled\"},\"name\":\"value\",\"set\":{\"func\":\"Hausetopia_togglePlayAppAudioOnDevice\"},\"states\":{\"off\":{\"normal\":\"res://btn_microphone_off_n\",\"disabled\":\"res://btn_microphone_off_d\"},\"on\":{\"normal\":\"res://btn_microphone_on_n\"},\"failed\":{\"normal\":\"res://btn_microphone_failed_n\",\"highlight\":\"res://btn_microphone_failed_h\",\"disabled\":\"res://btn_microphone_failed_d\"}}},{\"class\":\"imageButton\",\"defaultConfig\":{\"state\":\"default\",\"style\":\"disabled\"},\"set\":{\"func\":\"Hausetopia_goToDeviceEventListPage\"},\"states\":{\"default\":{\"normal\":\"res://btn_playback_n\",\"highlight\":\"res://btn_playback_h\",\"disabled\":\"res://btn_playback_d\"}}}]},\"panel\":{\"items\":[{\"class\":\"imageButton\",\"defaultConfig\":{\"state\":\"off\",\"style\":\"disabled\"},\"name\":\"value\",\"set\":{\"func\":\"Hausetopia_toggleRecordLiveViewOnApp\"},\"states\":{\"off\":{\"normal\":\"res://btn_record_off_n\",\"disabled\":\"res://btn_record_off_d\"},\"on\":{\"normal\":\"res://btn_record_on_n\"},\"failed\":{\"normal\":\"res://btn_record_failed_n\",\"highlight\":\"res://btn_record_failed_h\",\"disabled\":\"res://btn_record_failed_d\"}}},{\"class\":\"imageButton\",\"defaultConfig\":{\"state\":\"off\",\"style\":\"disabled\"},\"name\":\"value\",\"set\":{\"func\":\"Hausetopia_togglePlayDeviceAudioOnApp\"},\"states\":{\"off\":{\"normal\":\"res://btn_speaker_off_n\",\"disabled\":\"res://btn_speaker_off_d\"},\"on\":{\"normal\":\"res://btn_speaker_on_n\"},\"failed\":{\"normal\":\"res://btn_speaker_failed_n\",\"highlight\":\"res://btn_speaker_failed_h\",\"disabled\":\"res://btn_speaker_failed_d\"}}},{\"class\":\"imageButton\",\"defaultConfig\":{\"state\":\"default\",\"style\":\"disabled\"},\"set\":{\"func\":\"Hausetopia_takeLiveViewSnapshotOnApp\"},\"states\":{\"default\":{\"normal\":\"res://btn_snapshot_n\",\"highlight\":\"res://btn_snapshot_h\",\"disabled\":\"res://btn_snapshot_d\"}}}]}}},\"setting\":{\"theme\":\"basicList\",\"body\":{\"title\":\"Setting\",\"deviceBattery\":{\"refreshPeriod\":300},\"items\":[{\"class\":\"radioGroup\",\"propertyId\":\"X_SkyLight_eventLength\",\"label\":\"Maximum event time\",\"items\":[\"30 seconds\",\"1 minute\",\"2 minutes\"],\"values\":[30,60,120],\"name\":\"value\",\"get\":{\"func\":\"X_SkyLight_getEventLength\"},\"set\":{\"func\":\"X_SkyLight_setEventLength\"}},{\"class\":\"switch\",\"propertyId\":\"X_SkyLight_clockAtEventFilesSwitch\",\"label\":\"Clock\",\"name\":\"value\",\"get\":{\"func\":\"X_SkyLight_getClockAtEventFilesSwitch\"},\"set\":{\"func\":\"X_SkyLight_setClockAtEventFilesSwitch\"}},{\"class\":\"radioGroup\",\"propertyId\":\"X_SkyLight_nightVision\",\"label\":\"Night Vision\",\"items\":[\"Auto\",\"Always ON\",\"Always OFF\"],\"values\":[0,1,2],\"name\":\"value\",\"get\":{\"func\":\"X_SkyLight_getNightVision\"},\"set\":{\"func\":\"X_SkyLight_setNightVision\"}},{\"class\":\"radioGroup\",\"propertyId\":\"X_SkyLight_sirenLength\",\"label\":\"Alarm time\",\"items\":[\"15s\",\"30s\",\"60s\",\"180s\"],\"values\":[15,30,60,180],\"name\":\"value\",\"get\":{\"func\":\"X_SkyLight_getSirenLength\"},\"set\":{\"func\":\"X_SkyLight_setSirenLength\"}},{\"class\":\"radioGroup\",\"propertyId\":\"X_SkyLight_motionSensingSensitivity\",\"label\":\"Motionsensitivity\",\"items\":[\"Low\",\"Mid\",\"High\"],\"values\":[0,1,2],\"name\":\"value\",\"get\":{\"func\":\"X_SkyLight_getMotionSensingSensitivity\"},\"set\":{\"func\":\"X_SkyLight_setMotionSensingSensitivity\"}},{\"class\":\"text\",\"propertyId\":\"battery\",\"label\":\"Battery\",\"postfix\":\"%\",\"name\":\"value\",\"get\":{\"func\":\"getBattery\"}},{\"class\":\"radioGroup\",\"propertyId\":\"X_SkyLight_armDisarm\",\"label\":\"Do not disturb\",\"items\":[\"On\",\"Off\"],\"values\":[1,0],\"name\":\"value\",\"get\":{\"func\":\"X_SkyLight_getArmDisarm\"},\"set\":{\"func\":\"X_SkyLight_setArmDisarm\"}},{\"class\":\"radioGroup\",\"propertyId\":\"X_SkyLight_speakerVolume\",\"label\":\"Chime volume\",\"items\":[\"Mute\",\"Low\",\"Mid\",\"High\"],\"values\":[0,33,66,100],\"name\":\"value\",\"get\":{\"func\":\"X_SkyLight_getSpeakerVolume\"},\"set\":{\"func\":\"X_SkyLight_setSpeakerVolume\"}},{\"class\":\"radioGroup\",\"propertyId\":\"X_SkyLight_chargeMode\",\"label\":\"Charge mode\",\"items\":[\"Power\",\"Charge\"],\"values\":[1,0],\"name\":\"value\",\"get\":{\"func\":\"X_SkyLight_getChargeMode\"},\"set\":{\"func\":\"X_SkyLight_setChargeMode\"}},{\"class\":\"textButton\",\"label\":\"Change network\",\"set\":{\"func\":\"Hausetopia_goToDeviceWifiSettingPage\"}},{\"class\":\"radioGroup\",\"label\":\"DoorBell Ring\",\"items\":[\"Music 1\",\"Music 2\",\"Music 3\",\"Music 4\"],\"values\":[0,1,2,3],\"name\":\"value\",\"get\":{\"func\":\"Hausetopia_getDoorbellRingtoneOnApp\"},\"set\":{\"func\":\"Hausetopia_setDoorbellRingtoneOnApp\"}},{\"class\":\"textButton\",\"label\":\"sync TimeZone\",\"set\":{\"func\":\"Hausetopia_syncAppTimeToDevice\"}},{\"class\":\"textButton\",\"label\":\"Remove Device\",\"set\":{\"func\":\"Hausetopia_removeDevice\"}}]}}}";
    /**
     * Same layout as the profile above minus three items: the header has no fisheye toggle, and
     * the setting list has neither the chime volume group nor the doorbell ring group, leaving 11
     * setting items instead of 13. Values still pair with labels by position, so Do not disturb
     * maps On to 1 and Off to 0, in descending order.
     */
    private String TEST_PROFILE_LBP01 = "{\"hausetopia\":{\"uiProfile\":{\"version\":\"0.6\"}},\"control\":{\"theme\":\"basicCameraControl\",\"body\":{\"deviceWifiRssi\":{\"refreshPeriod\":15},\"header\":{\"items\":[{\"class\":\"imageButton\",\"defaultConfig\":{\"state\":\"default\",\"style\":\"normal\"},\"set\":{\"func\":\"Hausetopia_goToLastPage\"},\"states\":{\"default\":{\"normal\":\"res://btn_back2_n\",\"highlight\":\"res://btn_back2_h\"}}},{\"class\":\"imageButton\",\"defaultConfig\":{\"state\":\"default\",\"style\":\"disabled\"},\"set\":{\"func\":\"Hausetopia_goToDeviceSettingPage\"},\"states\":{\"default\":{\"normal\":\"res://btn_settings_n\",\"highlight\":\"res://btn_settings_h\",\"disabled\":\"res://btn_settings_d\"}}},{\"class\":\"imageButton\",\"propertyId\":\"Hausetopia_idxId_deviceWifiRssiLevel\",\"defaultConfig\":{\"state\":\"failed\",\"style\":\"disabled\"},\"states\":{\"level4\":{\"disabled\":\"res://img_rssi_level4_d\"},\"level3\":{\"disabled\":\"res://img_rssi_level3_d\"},\"level2\":{\"disabled\":\"res://img_rssi_level2_d\"},\"level1\":{\"disabled\":\"res://img_rssi_level1_d\"},\"level0\":{\"disabled\":\"res://img_rssi_level0_d\"},\"failed\":{\"disabled\":\"res://img_rssi_failed_d\"}}}]},\"functionBar\":{\"items\":[{\"class\":\"imageButton\",\"defaultConfig\":{\"state\":\"off\",\"style\":\"disabled\"},\"name\":\"value\",\"set\":{\"func\":\"Hausetopia_togglePlayAppAudioOnDevice\"},\"states\":{\"off\":{\"normal\":\"res://btn_microphone_off_n\",\"disabled\":\"res://btn_microphone_off_d\"},\"on\":{\"normal\":\"res://btn_microphone_on_n\"},\"failed\":{\"normal\":\"res://btn_microphone_failed_n\",\"highlight\":\"res://btn_microphone_failed_h\",\"disabled\":\"res://btn_microphone_failed_d\"}}},{\"class\":\"imageButton\",\"defaultConfig\":{\"state\":\"default\",\"style\":\"disabled\"},\"set\":{\"func\":\"Hausetopia_goToDeviceEventListPage\"},\"states\":{\"default\":{\"normal\":\"res://btn_playback_n\",\"highlight\":\"res://btn_playback_h\",\"disabled\":\"res://btn_playback_d\"}}}]},\"panel\":{\"items\":[{\"class\":\"imageButton\",\"defaultConfig\":{\"state\":\"off\",\"style\":\"disabled\"},\"name\":\"value\",\"set\":{\"func\":\"Hausetopia_toggleRecordLiveViewOnApp\"},\"states\":{\"off\":{\"normal\":\"res://btn_record_off_n\",\"disabled\":\"res://btn_record_off_d\"},\"on\":{\"normal\":\"res://btn_record_on_n\"},\"failed\":{\"normal\":\"res://btn_record_failed_n\",\"highlight\":\"res://btn_record_failed_h\",\"disabled\":\"res://btn_record_failed_d\"}}},{\"class\":\"imageButton\",\"defaultConfig\":{\"state\":\"off\",\"style\":\"disabled\"},\"name\":\"value\",\"set\":{\"func\":\"Hausetopia_togglePlayDeviceAudioOnApp\"},\"states\":{\"off\":{\"normal\":\"res://btn_speaker_off_n\",\"disabled\":\"res://btn_speaker_off_d\"},\"on\":{\"normal\":\"res://btn_speaker_on_n\"},\"failed\":{\"normal\":\"res://btn_speaker_failed_n\",\"highlight\":\"res://btn_speaker_failed_h\",\"disabled\":\"res://btn_speaker_failed_d\"}}},{\"class\":\"imageButton\",\"defaultConfig\":{\"state\":\"default\",\"style\":\"disabled\"},\"set\":{\"func\":\"Hausetopia_takeLiveViewSnapshotOnApp\"},\"states\":{\"default\":{\"normal\":\"res://btn_snapshot_n\",\"highlight\":\"res://btn_snapshot_h\",\"disabled\":\"res://btn_snapshot_d\"}}}]}}},\"setting\":{\"theme\":\"basicList\",\"body\":{\"title\":\"Setting\",\"deviceBattery\":{\"refreshPeriod\":300},\"items\":[{\"class\":\"radioGroup\",\"propertyId\":\"X_SkyLight_eventLength\",\"label\":\"Maximum event time\",\"items\":[\"30 seconds\",\"1 minute\",\"2 minutes\"],\"values\":[30,60,120],\"name\":\"value\",\"get\":{\"func\":\"X_SkyLight_getEventLength\"},\"set\":{\"func\":\"X_SkyLight_setEventLength\"}},{\"class\":\"switch\",\"propertyId\":\"X_SkyLight_clockAtEventFilesSwitch\",\"label\":\"Clock\",\"name\":\"value\",\"get\":{\"func\":\"X_SkyLight_getClockAtEventFilesSwitch\"},\"set\":{\"func\":\"X_SkyLight_setClockAtEventFilesSwitch\"}},{\"class\":\"radioGroup\",\"propertyId\":\"X_SkyLight_nightVision\",\"label\":\"Night Vision\",\"items\":[\"Auto\",\"Always ON\",\"Always OFF\"],\"values\":[0,1,2],\"name\":\"value\",\"get\":{\"func\":\"X_SkyLight_getNightVision\"},\"set\":{\"func\":\"X_SkyLight_setNightVision\"}},{\"class\":\"radioGroup\",\"propertyId\":\"X_SkyLight_sirenLength\",\"label\":\"Alarm time\",\"items\":[\"15s\",\"30s\",\"60s\",\"180s\"],\"values\":[15,30,60,180],\"name\":\"value\",\"get\":{\"func\":\"X_SkyLight_getSirenLength\"},\"set\":{\"func\":\"X_SkyLight_setSirenLength\"}},{\"class\":\"radioGroup\",\"propertyId\":\"X_SkyLight_motionSensingSensitivity\",\"label\":\"Motionsensitivity\",\"items\":[\"Low\",\"Mid\",\"High\"],\"values\":[0,1,2],\"name\":\"value\",\"get\":{\"func\":\"X_SkyLight_getMotionSensingSensitivity\"},\"set\":{\"func\":\"X_SkyLight_setMotionSensingSensitivity\"}},{\"class\":\"text\",\"propertyId\":\"battery\",\"label\":\"Battery\",\"postfix\":\"%\",\"name\":\"value\",\"get\":{\"func\":\"getBattery\"}},{\"class\":\"radioGroup\",\"propertyId\":\"X_SkyLight_armDisarm\",\"label\":\"Do not disturb\",\"items\":[\"On\",\"Off\"],\"values\":[1,0],\"name\":\"value\",\"get\":{\"func\":\"X_SkyLight_getArmDisarm\"},\"set\":{\"func\":\"X_SkyLight_setArmDisarm\"}},{\"class\":\"radioGroup\",\"propertyId\":\"X_SkyLight_chargeMode\",\"label\":\"Charge mode\",\"items\":[\"Power\",\"Charge\"],\"values\":[1,0],\"name\":\"value\",\"get\":{\"func\":\"X_SkyLight_getChargeMode\"},\"set\":{\"func\":\"X_SkyLight_setChargeMode\"}},{\"class\":\"textButton\",\"label\":\"Change network\",\"set\":{\"func\":\"Hausetopia_goToDeviceWifiSettingPage\"}},{\"class\":\"textButton\",\"label\":\"sync TimeZone\",\"set\":{\"func\":\"Hausetopia_syncAppTimeToDevice\"}},{\"class\":\"textButton\",\"label\":\"Remove Device\",\"set\":{\"func\":\"Hausetopia_removeDevice\"}}]}}}";
    /**
     * Differs more: no signal-strength refresh or indicator and no battery refresh, a header with
     * only back and settings buttons, the speaker toggle and snapshot placed in the functionBar,
     * no playback button, and a panel holding only record. Its seven setting items call other
     * functions, and the same number means different things per profile: night vision value 0 is
     * On here but Auto in the two profiles above, and notification delay values 0, 1 and 2 are
     * positions whose labels read 300s, 180s and 10s, not the seconds themselves.
     */
    private String TEST_PROFILE_VKI01 = "{\"hausetopia\":{\"uiProfile\":{\"version\":\"0.6\"}},\"control\":{\"theme\":\"basicCameraControl\",\"body\":{\"header\":{\"items\":[{\"class\":\"imageButton\",\"defaultConfig\":{\"state\":\"default\",\"style\":\"normal\"},\"set\":{\"func\":\"Hausetopia_goToLastPage\"},\"states\":{\"default\":{\"normal\":\"res://btn_back2_n\",\"highlight\":\"res://btn_back2_h\"}}},{\"class\":\"imageButton\",\"defaultConfig\":{\"state\":\"default\",\"style\":\"disabled\"},\"set\":{\"func\":\"Hausetopia_goToDeviceSettingPage\"},\"states\":{\"default\":{\"normal\":\"res://btn_settings_n\",\"highlight\":\"res://btn_settings_h\",\"disabled\":\"res://btn_settings_d\"}}}]},\"functionBar\":{\"items\":[{\"class\":\"imageButton\",\"defaultConfig\":{\"state\":\"off\",\"style\":\"disabled\"},\"name\":\"value\",\"set\":{\"func\":\"Hausetopia_togglePlayAppAudioOnDevice\"},\"states\":{\"off\":{\"normal\":\"res://btn_microphone_off_n\",\"disabled\":\"res://btn_microphone_off_d\"},\"on\":{\"normal\":\"res://btn_microphone_on_n\"},\"failed\":{\"normal\":\"res://btn_microphone_failed_n\",\"highlight\":\"res://btn_microphone_failed_h\",\"disabled\":\"res://btn_microphone_failed_d\"}}},{\"class\":\"imageButton\",\"defaultConfig\":{\"state\":\"off\",\"style\":\"disabled\"},\"name\":\"value\",\"set\":{\"func\":\"Hausetopia_togglePlayDeviceAudioOnApp\"},\"states\":{\"off\":{\"normal\":\"res://btn_speaker_off_n\",\"disabled\":\"res://btn_speaker_off_d\"},\"on\":{\"normal\":\"res://btn_speaker_on_n\"},\"failed\":{\"normal\":\"res://btn_speaker_failed_n\",\"highlight\":\"res://btn_speaker_failed_h\",\"disabled\":\"res://btn_speaker_failed_d\"}}},{\"class\":\"imageButton\",\"defaultConfig\":{\"state\":\"default\",\"style\":\"disabled\"},\"set\":{\"func\":\"Hausetopia_takeLiveViewSnapshotOnApp\"},\"states\":{\"default\":{\"normal\":\"res://btn_snapshot_n\",\"highlight\":\"res://btn_snapshot_h\",\"disabled\":\"res://btn_snapshot_d\"}}}]},\"panel\":{\"items\":[{\"class\":\"imageButton\",\"defaultConfig\":{\"state\":\"off\",\"style\":\"disabled\"},\"name\":\"value\",\"set\":{\"func\":\"Hausetopia_toggleRecordLiveViewOnApp\"},\"states\":{\"off\":{\"normal\":\"res://btn_record_off_n\",\"highlight\":\"res://btn_record_off_h\",\"disabled\":\"res://btn_record_off_d\"},\"on\":{\"normal\":\"res://btn_record_on_n\"},\"failed\":{\"normal\":\"res://btn_record_failed_n\",\"highlight\":\"res://btn_record_failed_h\",\"disabled\":\"res://btn_record_failed_d\"}}}]}}},\"setting\":{\"theme\":\"basicList\",\"body\":{\"title\":\"Setting\",\"items\":[{\"class\":\"radioGroup\",\"propertyId\":\"X_BlueSky_MotionSensingSensitivity\",\"label\":\"Motion Sensitivity\",\"items\":[\"Off\",\"Low\",\"Medium\",\"High\"],\"values\":[0,1,2,3],\"name\":\"value\",\"get\":{\"func\":\"X_BlueSky_getMotionSensingSensitivity\"},\"set\":{\"func\":\"X_BlueSky_setMotionSensingSensitivity\"}},{\"class\":\"switch\",\"propertyId\":\"X_BlueSky_HumanSensorSwitch\",\"label\":\"Human Sensor Switch\",\"name\":\"value\",\"get\":{\"func\":\"X_BlueSky_getHumanSensorSwitch\"},\"set\":{\"func\":\"X_BlueSky_setHumanSensorSwitch\"}},{\"class\":\"radioGroup\",\"propertyId\":\"X_BlueSky_VideoBrightness\",\"label\":\"Video Brightness\",\"items\":[\"Min\",\"Low\",\"Normal\",\"High\",\"Max\"],\"values\":[0,1,2,3,4],\"name\":\"value\",\"get\":{\"func\":\"X_BlueSky_getVideoBrightness\"},\"set\":{\"func\":\"X_BlueSky_setVideoBrightness\"}},{\"class\":\"radioGroup\",\"propertyId\":\"X_BlueSky_VideoContrast\",\"label\":\"Video Contrast\",\"items\":[\"Min\",\"Low\",\"Normal\",\"High\",\"Max\"],\"values\":[0,1,2,3,4],\"name\":\"value\",\"get\":{\"func\":\"X_BlueSky_getVideoContrast\"},\"set\":{\"func\":\"X_BlueSky_setVideoContrast\"}},{\"class\":\"radioGroup\",\"propertyId\":\"X_BlueSky_NightVision\",\"label\":\"Night Vision\",\"items\":[\"On\",\"Off\",\"Auto\"],\"values\":[0,1,2],\"name\":\"value\",\"get\":{\"func\":\"X_BlueSky_getNightVision\"},\"set\":{\"func\":\"X_BlueSky_setNightVision\"}},{\"class\":\"radioGroup\",\"propertyId\":\"X_BlueSky_NotificationsDelayLevel\",\"label\":\"Notifications Delay Level\",\"items\":[\"300s\",\"180s\",\"10s\"],\"values\":[0,1,2],\"name\":\"value\",\"get\":{\"func\":\"X_BlueSky_getNotificationsDelayLevel\"},\"set\":{\"func\":\"X_BlueSky_setNotificationsDelayLevel\"}},{\"class\":\"textButton\",\"label\":\"Remove Device\",\"set\":{\"func\":\"Hausetopia_removeDevice\"}}]}}}";

    /**
     * An annotation type with no elements and no Retention or Target meta-annotation, so by Java's
     * defaults it is kept in class files but not visible through reflection at run time, and it
     * can mark most kinds of declaration; as a member of this class it is implicitly static.
     */
    public @interface PairingType {
    }
}
