/*
 * Carries an app's build settings as a Parcelable, so it can go into the intent that
 * ParasLog.start builds for the service. With no arguments it describes a non-debug release build
 * with empty ids and version code 0. The parcel constructor and writeToParcel must handle the same
 * five values in the same order, or every value after a mismatch is read wrong.
 */
package com.tutk.paraslog

import android.os.Build
import android.os.Parcel
import android.os.Parcelable

class TkBuildConfig(
    var debug: Boolean = false,
    var applicationId: String = "",
    var buildType: String = "release",
    var versionCode: Int = 0,
    var versionName: String = ""
) : Parcelable {
    constructor(parcel: Parcel) : this() {
        // API 29 and up writes the flag with writeBoolean and reads it with readBoolean; older
        // levels use an int, 1 for true. Both sides choose their branch by the same device SDK
        // level, so they agree.
        debug = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
             parcel.readBoolean()
        } else {
            parcel.readInt() == 1
        }
        // A null string falls back to the same default the primary constructor uses, so buildType
        // becomes "release".
        applicationId = parcel.readString() ?: ""
        buildType = parcel.readString() ?: "release"
        versionCode = parcel.readInt()
        versionName = parcel.readString() ?: ""
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dest.writeBoolean(debug)
        } else {
            dest.writeInt(if (debug) 1 else 0)
        }
        dest.writeString(applicationId)
        dest.writeString(buildType)
        dest.writeInt(versionCode)
        dest.writeString(versionName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The object must be named CREATOR, because Parcelable looks up a static field of that name to
     * rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<TkBuildConfig> {
        override fun createFromParcel(parcel: Parcel): TkBuildConfig {
            return TkBuildConfig(parcel)
        }

        override fun newArray(size: Int): Array<TkBuildConfig?> {
            return arrayOfNulls(size)
        }
    }
}
