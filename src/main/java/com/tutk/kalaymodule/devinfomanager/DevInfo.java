/*
 * Holds one device's UID, password, nickname, push interval, color tag and access-point SSID and
 * password as an Android Parcelable, so it can be passed between components. All public
 * constructors lead into the seven-argument one, which filters the UID. writeToParcel and the
 * Parcel constructor must use the same field order for a round trip to work.
 */
package com.tutk.kalaymodule.devinfomanager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * To store the device information
 *
 */
public class DevInfo implements Parcelable{

    private String uid = "";
    private String devPwd = "";
    private String apSSID = "";
    private String apPassword = "";
    private String nickname = "";
    private String colorTag = "";
    private int pushInterval = 0;

    /**
     * Reads the fields in the exact order writeToParcel writes them, so reordering either side
     * shifts values into the wrong fields. The UID is taken as stored, without filtering.
     */
    protected DevInfo(Parcel in) {
        uid = in.readString();
        devPwd = in.readString();
        nickname = in.readString();
        pushInterval = in.readInt();
        colorTag = in.readString();
        apSSID = in.readString();
        apPassword = in.readString();
    }

    /**
     * Leaves the access-point SSID and password empty.
     */
    public DevInfo(String uid, String pwd, String name, int interval, String colorTag) {
        this(uid, pwd, name, interval, colorTag, "", "");
    }

    public DevInfo(String uid, String pwd, String name, int interval) {
        // Uses "#000000" as the color tag and leaves the access-point settings empty.
        this(uid, pwd, name, interval, "#000000", "", "");
    }

    public DevInfo(String uid, String pwd, String name, int interval, String apssid, String appwd) {
        this(uid, pwd, name, interval, "#000000", apssid, appwd);
    }

    /**
     * Keeps only the uppercase ASCII letters and digits of uid, one character at a time. For
     * example, "ab-12CD" becomes "12CD", and null becomes "". All other arguments are stored as
     * given, including null.
     */
    public DevInfo(String uid, String pwd, String name, int interval, String colorTag, String apssid, String appwd) {
        String trueUid = "";
        if(uid != null) {
            for(int i = 0; i < uid.length(); i++) {
                // Lowercase letters are dropped, not converted to uppercase.
                if(uid.substring(i, i + 1).matches("[A-Z0-9]{1}")) {
                    trueUid += uid.substring(i, i + 1);
                }
            }
        }

        this.uid = trueUid;
        this.devPwd = pwd;
        this.nickname = name;
        this.pushInterval = interval;
        this.colorTag = colorTag;
        this.apSSID = apssid;
        this.apPassword = appwd;
    }

    public void setDevPwd(String pwd) {
        this.devPwd = pwd;
    }

    public void setDevNickname(String name) {
        this.nickname = name;
    }

    public void setDevPushInterval(int interval) {
        this.pushInterval = interval;
    }

    public void setDevColorTag(String tag) {
        this.colorTag = tag;
    }

    public void setDevApSSID(String apssid) {
        this.apSSID = apssid;
    }

    public void setDevApPassword(String appwd) {
        this.apPassword = appwd;
    }

    public String getDevUID() {
        return uid;
    }

    public String getDevPwd() {
        return devPwd;
    }

    public String getDevNickname() {
        return nickname;
    }

    public int getDevPushInterval() {
        return pushInterval;
    }

    public String getDevColorTag() {
        return colorTag;
    }

    public String getDevApSSID() {
        return apSSID;
    }

    public String getDevApPassword() {
        return apPassword;
    }

    /**
     * Android uses this to rebuild instances from a Parcel. newArray returns an array whose slots
     * are all null.
     */
    public static final Creator<DevInfo> CREATOR = new Creator<DevInfo>() {
        @Override
        public DevInfo createFromParcel(Parcel in) {
            return new DevInfo(in);
        }

        @Override
        public DevInfo[] newArray(int size) {
            return new DevInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(devPwd);
        dest.writeString(nickname);
        dest.writeInt(pushInterval);
        dest.writeString(colorTag);
        dest.writeString(apSSID);
        dest.writeString(apPassword);
    }
}
