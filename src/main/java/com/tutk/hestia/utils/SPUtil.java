/*
 * Key-value persistence: most data goes into MMKV stores chosen by ID, the main store FILE_NAME by
 * default. put and get pick the typed accessor from the runtime class of the value or default, and
 * lists are kept as Gson JSON strings. Two debug device lists live instead in a SharedPreferences
 * file named after the signed-in EMAIL read from the main MMKV store, so EMAIL must be saved
 * before those lists are used or they go to a file with no email prefix. removeLocalUdid reads,
 * edits and rewrites one of those lists.
 */
package com.tutk.hestia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;
import com.tutk.hestia.object.DeviceInfo;
import com.tutk.hestia.object.LocalDeviceInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class SPUtil {
    private static final String TAG = "SPUtil";

    /***
     * 存储文件名
     */
    public final static String FILE_NAME = "hestia_sp";
    /**
     * FILE_ONCE and FILE_SYNC_MAPPING are further MMKV store IDs for the overloads that take a
     * fileName.
     */
    public final static String FILE_ONCE = "hestia_once";
    public final static String FILE_SYNC_MAPPING = "sync_mapping";

    /* 存储 Key */
    public final static String SOUND = "sound";
    public final static String DEVICE_DATA = "device_data";
    public static final String DEVICE_FW_NEW_VERSION = "device_fw_new_version";
    public static final String DEVICE_FW_CURRENT_VERSION = "device_fw_current_version";
    public final static String USER_NAME = "username";
    public final static String EMAIL = "email";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String TOKEN_TIME = "token_time";
    public static final String IRIS_FIRST = "iris_first";
    public static final String DEVICE_FREE_SIZE = "device_free_size";
    public static final String DEVICE_TOTAL_SIZE = "device_total_size";
    public static final String DEBUG_MODE = "debug_mode";
    /**
     * Of the three DEBUG_ list keys, DEBUG_UDID_LIST_KEY is a suffix of a SharedPreferences file
     * name, while the two JSON keys name entries inside that file.
     */
    public static final String DEBUG_UDID_LIST_JSON_KEY = "udid_list_json_key";
    public static final String DEBUG_ADD_UDID_LIST_JSON_KEY = "add_udid_list_json_key";
    public static final String DEBUG_UDID_LIST_KEY = "udid_list_key";
    public static final String DEBUG_UDID_KEY = "udid_key";
    public static final String DEBUG_PROFILE_LAYOUT = "profile_layout";
    public static final String DEBUG_PROFILE_DEVICE = "profile_device";
    /**
     * Default for SOUND; passing it as the default to get also makes get choose the String
     * accessor.
     */
    public final static String SOUND_DEFAULT = "music1";

    public static final String DEVICE_MODEL = "device_model";
    public static final String DEVICE_VENDOR = "device_vendor";
    public static final String DEVICE_LAYOUT_PROFILE = "device_layout_profile";

    public final static String IRIS_SSID = "iris_ssid";
    public final static String IRIS_PWD = "iris_pwd";
    public final static String DEVICE_TYPE = "device_type";

    public final static String ALLOW_SECURITY = "allow_security";

    public static final String ARCHIVED_EVTNT_COUNT = "archived_evtnt_count";

    public static final String VSAAS_TOKEN_TIME ="vsaas_token_time";
    public static final String VSAAS_TOKEN ="vsaas_token";

    public static final String AM_UPDATE_WARNING_TIME="update_warning_time";

    public static final String AM_REFRESH_TOKEN ="am_refresh_token";

    public static final String AM_ACCESS_TOKEN="am_access_token";

    /***
     * 保存数据接口
     */
    public static void put(String key, Object object) {
        put(FILE_NAME, key, object);
    }

    /**
     * The type tests choose the accessor. An ArrayList becomes Gson JSON; any other non-null
     * object is stored via toString, so a Double 1.5 becomes the string "1.5" and must later be
     * read with a String default. A null object writes nothing.
     */
    public static void put(String fileName, String key, Object object) {
        MMKV mkv = MMKV.mmkvWithID(fileName);
        if (object instanceof String) {
            mkv.putString(key, (String) object);
        } else if (object instanceof Integer) {
            mkv.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            mkv.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            mkv.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            mkv.putLong(key, (Long) object);
        } else if (object instanceof ArrayList) {
            mkv.putString(key, new Gson().toJson((ArrayList) object));
        } else if (object != null) {
            mkv.putString(key, object.toString());
        }
        // commit runs even when nothing was written.
        mkv.commit();
    }

    /***
     * 获取保存的数据
     */
    public static Object get(String key, Object defaultObject) {
        return get(FILE_NAME, key, defaultObject);
    }

    /**
     * The default's runtime type picks the accessor: get(SOUND, SOUND_DEFAULT) returns the stored
     * string or "music1", a default of 0 reads an int, 0L a long. A null default, or one of a type
     * not listed, returns null.
     */
    public static Object get(String fileName, String key, Object defaultObject) {
        MMKV mkv = MMKV.mmkvWithID(fileName);
        if (defaultObject instanceof String) {
            return mkv.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return mkv.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return mkv.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return mkv.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return mkv.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof ArrayList) {
            // An ArrayList default only selects JSON decoding: the stored string is parsed as a
            // List of DeviceInfo whatever the default holds, and a missing key returns null rather
            // than the default.
            String json = mkv.getString(key, null);
            if (json != null) {
                Gson gson = new Gson();
                java.lang.reflect.Type type = new TypeToken<List<DeviceInfo>>() {
                }.getType();
                return (List<DeviceInfo>) gson.fromJson(json, type);
            }
        }

        return null;
    }

    /***
     * 移除某个key值已经对应的值
     */
    public static void remove(String key) {
        remove(FILE_NAME, key);
    }

    public static void remove(String fileName, String key) {
        MMKV mkv = MMKV.mmkvWithID(fileName);
        mkv.remove(key);
        mkv.apply();
    }

    /***
     * 清除所有数据
     */
    public static void clear(String fileName) {
        // Wipes every key in the named store only; other store IDs are untouched.
        MMKV mkv = MMKV.mmkvWithID(fileName);
        mkv.clear();
        mkv.apply();
    }

    /***
     * 查询某个key是否已经存在
     */
    public static boolean contains(String key) {
        return contains(FILE_NAME, key);
    }

    public static boolean contains(String fileName, String key) {
        MMKV mkv = MMKV.mmkvWithID(fileName);
        return mkv.contains(key);
    }

    /***
     * 返回所有的键值对
     */
    public static Map<String, ?> getAll() {
        return getAll(FILE_NAME);
    }

    public static Map<String, ?> getAll(String fileName) {
        MMKV mkv = MMKV.mmkvWithID(fileName);
        return mkv.getAll();
    }

    public static void putAddUdidList(Context context, HashSet<String> udidSet) {
        // The file is per account: with EMAIL "user1" stored, its name is "user1udid_list_key";
        // without one it is "udid_list_key". The set is written as a JSON array and replaces any
        // earlier set.
        SharedPreferences preferences = context
                .getSharedPreferences(get(EMAIL, "") + DEBUG_UDID_LIST_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(udidSet);
        editor.putString(DEBUG_ADD_UDID_LIST_JSON_KEY, json);
        editor.apply();
    }

    public static HashSet<String> getAddUdidList(Context context) {
        Gson gson = new Gson();
        SharedPreferences preferences = context
                .getSharedPreferences(get(EMAIL, "") + DEBUG_UDID_LIST_KEY, Context.MODE_PRIVATE);
        String json = preferences.getString(DEBUG_ADD_UDID_LIST_JSON_KEY, null);

        // An absent entry yields a new empty set.
        if (json != null) {
            java.lang.reflect.Type type = new TypeToken<HashSet<String>>() {}.getType();
            return gson.fromJson(json, type);
        } else {
            return new HashSet<>();
        }
    }

    public static void putLocalUdidList(Context context, ArrayList<LocalDeviceInfo> arrayList) {
        // Shares the file used by putAddUdidList but writes its own key, so the two lists do not
        // overwrite each other; each call replaces the whole list.
        SharedPreferences preferences = context
                .getSharedPreferences(get(EMAIL, "") + DEBUG_UDID_LIST_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(arrayList);
        editor.putString(DEBUG_UDID_LIST_JSON_KEY, json);
        editor.apply();
    }

    public static ArrayList<LocalDeviceInfo> getLocalUdidList(Context context) {
        Gson gson = new Gson();
        SharedPreferences preferences = context
                .getSharedPreferences(get(EMAIL, "") + DEBUG_UDID_LIST_KEY, Context.MODE_PRIVATE);
        String json = preferences.getString(DEBUG_UDID_LIST_JSON_KEY, null);

        if (json != null) {
            java.lang.reflect.Type type = new TypeToken<List<LocalDeviceInfo>>() {}.getType();
            // Gson builds an ArrayList for a List target type, which this cast relies on; absent
            // data gives a new empty list.
            return (ArrayList<LocalDeviceInfo>) gson.fromJson(json, type);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * 全部遍历，如果有，remove
     * @param udid
     */
    public static void removeLocalUdid(Context context, String udid) {
        ArrayList<LocalDeviceInfo> udidList = SPUtil.getLocalUdidList(context);

        boolean b = false;
        // Placeholder that is only removed after a match replaces it; when no item matches, the
        // flag stays false and nothing is removed.
        LocalDeviceInfo deviceInfo = new LocalDeviceInfo();
        for (LocalDeviceInfo item: udidList) {
            // Matching is by substring, so "ABC" matches a stored UDID "XABCY"; when several items
            // match, the loop keeps the last one, and only that one is removed.
            if (item.getUDID().contains(udid)) {
                b = true;
                deviceInfo = item;
            }
        }

        // The list is rewritten only when a match was found.
        if (b) {
            udidList.remove(deviceInfo);
            SPUtil.putLocalUdidList(context, udidList);
        }
    }
}
