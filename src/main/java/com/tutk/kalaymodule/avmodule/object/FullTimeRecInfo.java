package com.tutk.kalaymodule.avmodule.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds one full-time recording span as start and end Unix times in seconds. Nothing checks that
 * start comes before end.
 */
public class FullTimeRecInfo implements Parcelable {

    private long mStartTime = 0;
    private long mEndTime = 0;

    /**
     * 인스턴스를 생산하는 컨스트럭터.
     *
     * @param startTime FullTime 녹화 시작 시간 (Unix timestamp)
     * @param endTime FullTime 녹화 끝 시간 (Unix timestamp)
     */
    public FullTimeRecInfo(long startTime, long endTime) {
        mStartTime = startTime;
        mEndTime = endTime;
    }

    /**
     * FullTime 녹화 시작 시간을 얻기 위한 함수.
     *
     * @return FullTime 녹화 시작 시간 (UNIX Time). (초단위)
     */
    public long getStartTime() {
        return mStartTime;
    }

    /**
     * FullTime 녹화 끝 시간을 얻기 위한 함수.
     *
     * @return FullTime 녹화 끝 시간 (UNIX Time). (초단위)
     */
    public long getEndTime() {
        return mEndTime;
    }

    /* Parcelable */
    protected FullTimeRecInfo(Parcel in) {
        mStartTime = in.readLong();
        mEndTime = in.readLong();
    }

    public static final Creator<FullTimeRecInfo> CREATOR = new Creator<FullTimeRecInfo>() {
        @Override
        public FullTimeRecInfo createFromParcel(Parcel in) {
            return new FullTimeRecInfo(in);
        }

        @Override
        public FullTimeRecInfo[] newArray(int size) {
            return new FullTimeRecInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeLong(mStartTime);
        dest.writeLong(mEndTime);
    }
}
