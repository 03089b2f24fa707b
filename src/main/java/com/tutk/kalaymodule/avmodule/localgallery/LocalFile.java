/*
 * Holds one local image or video file as a name, a path and a type number, and passes it between
 * Android components as a Parcelable. The public constructor splits a path with java.io.File. The
 * parcel constructor must read the three fields in the same order that writeToParcel writes them.
 */
package com.tutk.kalaymodule.avmodule.localgallery;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * Local file (image, video)를 관리 하는 클래스.
 */

public class LocalFile implements Parcelable {

    private String mFileName = "";
    private String mFilePath = "";
    /**
     * The default of 1 equals LocalGallery.DEF_TYPE_IMAGE, but both constructors always overwrite
     * it.
     */
    private int    mFileType = 1;

    protected LocalFile(Parcel in) {
        mFileName = in.readString();
        mFilePath = in.readString();
        mFileType = in.readInt();
    }

    public LocalFile(String filePath, int fileType) {
        File file = new File(filePath);
        // For the path "dir/CH1/snap.jpg", the name becomes "snap.jpg" and the path keeps the full
        // string.
        mFileName = file.getName();
        mFilePath = file.getPath();

        mFileType = fileType;
    }

    public static final Creator<LocalFile> CREATOR = new Creator<LocalFile>() {
        @Override
        public LocalFile createFromParcel(Parcel in) {
            return new LocalFile(in);
        }

        @Override
        public LocalFile[] newArray(int size) {
            return new LocalFile[size];
        }
    };

    /**
     * GET
     **/

    /**
     * file name을 반환합니다.
     *
     * @return File name.
     */
    public String getName() {
        return mFileName;
    }

    /**
     * file path를 반환합니다.
     *
     * @return File path.
     */
    public String getPath() {
        return mFilePath;
    }

    /**
     * file type을 반환합니다.
     *
     * @return File type.
     */
    public int getType() {
        return mFileType;
    }

    /* Parcelable */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFileName);
        dest.writeString(mFilePath);
        dest.writeInt(mFileType);
    }
}
