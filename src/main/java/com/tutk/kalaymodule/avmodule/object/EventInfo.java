package com.tutk.kalaymodule.avmodule.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The type codes jump from 9 to 16, and the values 10 to 15 are not defined here.
 */
public class EventInfo implements Parcelable {
    public static final int DEF_TYPE_ALL           =  0;
    public static final int DEF_TYPE_MOTION_DECT   =  1;
    public static final int DEF_TYPE_VIDEO_LOST    =  2;
    public static final int DEF_TYPE_IO_ALARM      =  3;
    public static final int DEF_TYPE_MOTION_PASS   =  4;
    public static final int DEF_TYPE_VIDEO_RESUME  =  5;
    public static final int DEF_TYPE_IO_ALARM_PASS =  6;
    public static final int DEF_TYPE_MOVIE         =  7;
    public static final int DEF_TYPE_TIME_LAPSE    =  8;
    public static final int DEF_TYPE_EMERGENCY     =  9;
    public static final int DEF_TYPE_EXPT_REBOOT   = 16;
    public static final int DEF_TYPE_SD_FAULT      = 17;
    public static final int DEF_TYPE_FULLTIME      = 18;

    private long    mTime         ;
    private int     mType         ;
    private String  mThumbnail    ;
    private String  mID           ;
    private String  mSharingCode  ;
    private boolean mIsSharing = false;
    private String  mMode      = "" ;
    private String  mDevice    = "" ;

    /**
     * 인스턴스를 생산하는 컨스트럭터.
     *  @param time            이벤트 발생 시간 (Unix timestamp)
     * @param type            이벤트 타입
     * @param thumbnailURL    이벤트 썸네일 이미지 URL 정보
     * @param eventID         이벤트 ID 정보
     * @param sharingCode     이벤트 공유 코드
     * @param isSharing       이벤트 공유 여부
     */
    public EventInfo(long time, int type, String thumbnailURL, String eventID, String sharingCode, boolean isSharing) {
        mTime         = time        ;
        mType         = type        ;
        mThumbnail    = thumbnailURL;
        mID           = eventID     ;
        mSharingCode  = sharingCode ;
        mIsSharing    = isSharing   ;
    }

    /**
     * Fills ID and sharing code with empty strings and sets sharing to false.
     */
    public EventInfo(long time, int type, String thumbnailURL) {
        this(time, type, thumbnailURL, "", "",false);
    }

    /**
     * This constructor never sets mType, so it stays 0, which equals DEF_TYPE_ALL.
     */
    public EventInfo(String did, long time, String mode, String thumbnailURL, String eventID, String sharingCode, boolean isSharing) {
        mDevice    = did;
        mTime      = time;
        mMode      = mode;
        mThumbnail = thumbnailURL;
        mID        = eventID;
        mSharingCode = sharingCode;
        mIsSharing   = isSharing;
    }
    /**
     * 이벤트 발생 시간을 얻기 위한 함수.
     *
     * @return 이벤트 발생 시간. (UNIX Time)
     */
    public long getTime() {
        return mTime;
    }

    /**
     * 이벤트의 종류를 나타내는 Type을 얻기 위한 함수.
     *
     * @return 이벤트 타입 (정수값)
     */
    public int getType() {
        return mType;
    }

    /**
     * 이벤트 썸네일 이미지의 URL정보를 얻기 위한 함수.
     *
     * @return 이벤트 썸네일 URL 정보 (String).
     */
    public String getThumbnailURL() {
        return mThumbnail;
    }

    /**
     * 이벤트의 고유 ID를 얻기 위한 함수.
     *
     * @return 이벤트 ID (String)
     */
    public String getEventID() {
        return mID;
    }


    /**
     * 이벤트의 공유 코드를 얻기 위한 함수.
     *
     * @return 이벤트 공유 코드 (String)
     */
    public String getSharingCode() {
        return mSharingCode;
    }


    /**
     * 이벤트의 공유 여부를 얻기 위한 함수.
     *
     * @return 이벤트의 공유 여부 (Bollean)
     */
    public boolean isSharing() {
        return mIsSharing;
    }


    /* Parcelable */
    protected EventInfo(Parcel in) {
        mTime         = in.readLong()   ;
        mType         = in.readInt()    ;
        mThumbnail    = in.readString() ;
        mID           = in.readString() ;
        mSharingCode  = in.readString() ;
        mIsSharing    = in.readByte() != 0;
    }

    public static final Creator<EventInfo> CREATOR = new Creator<EventInfo>() {
        @Override
        public EventInfo createFromParcel(Parcel in) {
            return new EventInfo(in);
        }

        @Override
        public EventInfo[] newArray(int size) {
            return new EventInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The boolean is written as one byte, 1 or 0. The reader treats any nonzero byte as true.
     */
    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeLong(mTime)  ;
        dest.writeInt(mType)   ;
        dest.writeString(mThumbnail) ;
        dest.writeString(mID);
        dest.writeString(mSharingCode);
        dest.writeByte((byte) (mIsSharing ? 1 : 0));
    }
}
