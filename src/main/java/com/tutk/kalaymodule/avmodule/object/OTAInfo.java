package com.tutk.kalaymodule.avmodule.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 디바이스의 앱 및 펌웨어 버전 정보.
 *
 */
public class OTAInfo implements Parcelable {
    private String mUID      = "";
    private String mAppVer   = "";
    private String mFWVer    = "";
    private boolean mAppUpdate = false;
    private boolean mFWUpdate  = false;

    /**
     * 인스턴스를 생산하는 컨스트럭터.
     *
     * @param uid 디바이스 UID
     * @param appVer 앱 버전
     * @param FWVer 디바이스의 펌웨어 버전
     * @param isNeedAppUpdate 앱 업데이트가 필요한 가에 대한 여부
     * @param isNeedFWUpdate 펌웨어 업데이트가 필요한 가에 대한 여부
     */
    public OTAInfo(String uid, String appVer, String FWVer, boolean isNeedAppUpdate, boolean isNeedFWUpdate) {
        mUID = uid;
        mAppVer = appVer;
        mFWVer = FWVer;
        mAppUpdate = isNeedAppUpdate;
        mFWUpdate = isNeedFWUpdate;
    }

    public String getUID() {
        return mUID;
    }

    public String getAppVersion() {
        return mAppVer;
    }

    /**
     * 디바이스의 펌웨어 버전 정보를 얻기 위한 함수.
     *
     * @return 펌웨어 버전 (String)
     */
    public String getFWVersion() {
        return mFWVer;
    }

    /**
     * 앱 업데이트가 필요한 가에 대한 여부.
     *
     * @return 앱 업데이트가 필요한 가에 대한 여부 (Bollean)
     */
    public boolean needUpdateApp() {

        return mAppUpdate;
    }

    public boolean needUpdateFW() {

        return mFWUpdate;
    }

    /**
     * The read order is UID, app version, firmware version, then the app-update and
     * firmware-update flags, each as a byte.
     */
    protected OTAInfo(Parcel in) {
        mUID = in.readString();
        mAppVer = in.readString();
        mFWVer = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        mAppUpdate = in.readByte() != 0;
        mFWUpdate = in.readByte() != 0;
    }

    public static final Creator<OTAInfo> CREATOR = new Creator<OTAInfo>() {
        @Override
        public OTAInfo createFromParcel(Parcel in) {
            return new OTAInfo(in);
        }

        @Override
        public OTAInfo[] newArray(int size) {
            return new OTAInfo[size];
        }
    };

    /* Parcelable */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order must match the Parcel constructor. Swapping the two flag bytes would swap the
     * meaning of the two update flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUID);
        dest.writeString(mAppVer);
        dest.writeString(mFWVer);
        dest.writeByte((byte) (mAppUpdate ? 1 : 0));
        dest.writeByte((byte) (mFWUpdate ? 1 : 0));
    }
}
