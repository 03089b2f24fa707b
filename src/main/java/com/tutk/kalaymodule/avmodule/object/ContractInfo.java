package com.tutk.kalaymodule.avmodule.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 계정 계약 정보.
 */
public class ContractInfo implements Parcelable {
    /**
     * The values getCategory is documented to return. The constructor stores category unchecked,
     * so other values can still appear.
     */
    public static final int DEF_CATEGORY_ALL = 1;
    public static final int DEF_CATEGORY_EVENT = 2;
    public static final int DEF_CATEGORY_FREE = 3;

    private String mName = ""; // 계정 이름
    private long   mStartTime = 0; // 계정 계약 시작 시간 (Unix timestamp)
    private long   mEndTime = 0; // 계정 종료 시간 (Unix timestamp)
    private int    mDays = 0; // 계정 사용 가능한 일수
    private int    mCategory = 0; // 계약 카테고리 정보

    /**
     * 인스턴스를 생산하는 컨스트럭터.
     *
     * @param name      계정 이름
     * @param startTime 계정 계약 시작 시간 (Unix timestamp)
     * @param endTime   계정 종료 시간 (Unix timestamp)
     * @param rulBytes  계정 사용 가능한 일수
     * @param category  계약 카테고리 정보
     */
    public ContractInfo(String name, long startTime, long endTime, int rulBytes, int category) {
        mName = name;
        mStartTime = startTime;
        mEndTime = endTime;
        mDays = rulBytes;
        mCategory = category;
    }

    /**
     * 계약의 이름을 얻기 위한 함수.
     *
     * @return 계약의 이름. (String)
     */
    public String getName() {
        return mName;
    }

    /**
     * 계약의 시작 시간을 얻기 위한 함수.
     *
     * @return 계약의 시작 시간. (UNIX Time)
     */
    public long getStartTime() {
        return mStartTime;
    }

    /**
     * 계약의 종료 시간을 얻기 위한 함수.
     *
     * @return 계약의 종료 시간. (UNIX Time)
     */
    public long getEndTime() {
        return mEndTime;
    }

    /**
     * 계약의 사용 가능한 일수를 얻기 위한 함수.
     *
     * @return 계약의 잔여 서비스 기간(일수).
     */
    public int getAvailableDays() {
        return mDays;
    }

    /**
     * 계약의 카테고리 정보를 얻기 위한 함수.
     *
     * @return 계약 카테고리 정보. DEF_CATEGORY_ALL, DEF_CATEGORY_EVENT, DEF_CATEGORY_FREE 중 1개를 반환.
     */
    public int getCategory() {
        return mCategory;
    }

    /* Parcelable */
    protected ContractInfo(Parcel in) {
        mName = in.readString();
        mStartTime = in.readLong();
        mEndTime = in.readLong();
        mDays = in.readInt();
        mCategory = in.readInt();
    }

    public static final Creator<ContractInfo> CREATOR = new Creator<ContractInfo>() {
        @Override
        public ContractInfo createFromParcel(Parcel in) {
            return new ContractInfo(in);
        }

        @Override
        public ContractInfo[] newArray(int size) {
            return new ContractInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must stay in step with the Parcel constructor above.
     */
    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(mName);
        dest.writeLong(mStartTime);
        dest.writeLong(mEndTime);
        dest.writeInt(mDays);
        dest.writeInt(mCategory);
    }
}
