/*
 * Holds the device-item section of a UI profile: a theme, a refresh interval and a free-form JSON
 * body, filled in by Gson or rebuilt from a Parcel.
 */
package com.tutk.hestia.main.uiprofile

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

@Suppress("DEPRECATION")
class UIProfileDeviceItem() : Parcelable {
    @SerializedName("theme")
    var theme: String = ""
        private set
    @SerializedName("body")
    var body: JsonElement = JsonObject()
        private set
    @SerializedName("refreshInterval")
    var refreshInterval: Int = 0
        private set

    /**
     * Field order must match writeToParcel: theme, then body as JSON text, then refreshInterval. A
     * null body string is read as "{}", so body starts as an empty object.
     */
    constructor(parcel: Parcel) : this() {
        theme = parcel.readString()!!
        val bodyText = parcel.readString() ?: "{}"
        body = Gson().fromJson(bodyText, JsonElement::class.java)
        refreshInterval = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(theme)
        // Body is stored as Gson text, so any JsonElement shape round-trips through the parcel.
        parcel.writeString(Gson().toJson(body))
        parcel.writeInt(refreshInterval)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UIProfileDeviceItem> {
        override fun createFromParcel(parcel: Parcel): UIProfileDeviceItem {
            return UIProfileDeviceItem(parcel)
        }

        override fun newArray(size: Int): Array<UIProfileDeviceItem?> {
            return arrayOfNulls(size)
        }
    }
}
