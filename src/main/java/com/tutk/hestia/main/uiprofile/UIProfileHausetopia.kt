/*
 * Wraps a single UIProfileInfo under the JSON key uiProfile and passes it through a Parcel as one
 * nested Parcelable.
 */
package com.tutk.hestia.main.uiprofile

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

@Suppress("DEPRECATION")
class UIProfileHausetopia() : Parcelable {
    @SerializedName("uiProfile")
    var uiProfile: UIProfileInfo = UIProfileInfo()
        private set

    /**
     * On API 33 and up the typed readParcelable overload is used. A null read falls back to a
     * default UIProfileInfo, so uiProfile is never null.
     */
    constructor(parcel: Parcel) : this() {
        uiProfile = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            parcel.readParcelable(UIProfileInfo::class.java.classLoader, UIProfileInfo::class.java)
        } else {
            parcel.readParcelable(UIProfileInfo::class.java.classLoader)
        } ?: UIProfileInfo()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This is written as the only item, so the constructor's single read lines up with it.
        parcel.writeParcelable(uiProfile, Parcelable.PARCELABLE_WRITE_RETURN_VALUE)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UIProfileHausetopia> {
        override fun createFromParcel(parcel: Parcel): UIProfileHausetopia {
            return UIProfileHausetopia(parcel)
        }

        override fun newArray(size: Int): Array<UIProfileHausetopia?> {
            return arrayOfNulls(size)
        }
    }
}
