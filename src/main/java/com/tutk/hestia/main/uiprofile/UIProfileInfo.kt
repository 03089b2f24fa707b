/*
 * Holds the profile version string and whether a resource pack is needed, filled in from JSON by
 * Gson or from a Parcel.
 */
package com.tutk.hestia.main.uiprofile

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

@Suppress("DEPRECATION")
class UIProfileInfo() : Parcelable {
    @SerializedName("version")
    var version: String = ""
        private set
    @SerializedName("needResourcePack")
    var needResourcePack: Boolean = false
        private set

    constructor(parcel: Parcel) : this() {
        version = parcel.readString().orEmpty()
        // The flag uses readBoolean and writeBoolean on API 29 and up, and an int of 1 or 0 below
        // that. Reader and writer pick the same branch by SDK level, so both sides agree on one
        // device.
        needResourcePack = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            parcel.readBoolean()
        } else {
            parcel.readInt() == 1
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Version goes before the flag, matching the constructor's read order.
        dest.writeString(version)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dest.writeBoolean(needResourcePack)
        } else {
            dest.writeInt(if (needResourcePack) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UIProfileInfo> {
        override fun createFromParcel(parcel: Parcel): UIProfileInfo {
            return UIProfileInfo(parcel)
        }

        override fun newArray(size: Int): Array<UIProfileInfo?> {
            return arrayOfNulls(size)
        }
    }
}
