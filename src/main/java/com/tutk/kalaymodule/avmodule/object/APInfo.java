/*
 * Holds an SSID string and four integer fields (mode, encryption type, signal and status) and
 * passes them between Android components as a Parcelable. The values are set only through a
 * constructor, and getters return them unchanged.
 */
package com.tutk.kalaymodule.avmodule.object;

import android.os.Parcel;
import android.os.Parcelable;

public class APInfo implements Parcelable {
    private String mSSID = "";
    private int mMode = 0;
    private int mEncType = 0;
    private int mSignal = 0;
    private int mStatus = 0;

    public APInfo(String ssid, int mode, int enctype, int signal, int status) {
        mSSID = ssid;
        mMode = mode;
        mEncType = enctype;
        mSignal = signal;
        mStatus = status;
    }

    public String getSSID() { return mSSID; }
    public int getMode() { return mMode; }
    public int getEncType() { return mEncType; }
    public int getSignal() { return mSignal; }
    public int getStatus() { return mStatus; }

    /**
     * Reads in the same order that writeToParcel writes: the SSID, then mode, encryption type,
     * signal and status. Any mismatch would shift every later value into the wrong field.
     */
    protected APInfo(Parcel in) {
        mSSID = in.readString();
        mMode = in.readInt();
        mEncType = in.readInt();
        mSignal = in.readInt();
        mStatus = in.readInt();
    }

    public static final Creator<APInfo> CREATOR = new Creator<APInfo>() {
        @Override
        public APInfo createFromParcel(Parcel in) {
            return new APInfo(in);
        }

        @Override
        public APInfo[] newArray(int size) {
            return new APInfo[size];
        }
    };

    /* Parcelable */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means appending it here and in the parcel constructor at the same
        // position.
        dest.writeString(mSSID);
        dest.writeInt(mMode);
        dest.writeInt(mEncType);
        dest.writeInt(mSignal);
        dest.writeInt(mStatus);
    }
}
