/*
 * Holds a theme, a body and a refresh interval that can be passed in a Parcel. The parcel
 * constructor must read the fields in the order writeToParcel writes them: theme, body, then
 * interval. A mismatch shifts every later read.
 */
package com.tutk.hestia.main.uiprofile

import android.os.Build
import android.os.Parcel
import android.os.Parcelable

class UIProfileSetting() : Parcelable {

    var theme: String = ""
        private set
    var body: UIProfileSettingBody = UIProfileSettingBody()
        private set
    var refreshInterval: Int = 0
        private set

    constructor(parcel: Parcel) : this() {
        theme = parcel.readString() ?: ""
        // The class-typed readParcelable only exists from Android 13 (TIRAMISU), so older releases
        // use the untyped call. A null body read back becomes an empty one.
        body = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                parcel.readParcelable(UIProfileSettingBody::class.java.classLoader, UIProfileSettingBody::class.java)
            else
                parcel.readParcelable(UIProfileSettingBody::class.java.classLoader)
        ) ?: UIProfileSettingBody()
        refreshInterval = parcel.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(theme)
        dest.writeParcelable(body, Parcelable.PARCELABLE_WRITE_RETURN_VALUE)
        dest.writeInt(refreshInterval)
    }

    override fun describeContents(): Int {
        return 0
    }


    companion object CREATOR : Parcelable.Creator<UIProfileSetting> {

        override fun createFromParcel(parcel: Parcel) = UIProfileSetting(parcel)

        override fun newArray(size: Int) = kotlin.arrayOfNulls<UIProfileSetting?>(size)
    }
}
