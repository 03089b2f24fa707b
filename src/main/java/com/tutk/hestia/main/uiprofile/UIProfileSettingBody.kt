/*
 * Gson-mapped content of a setting: a uri, a title, a list of raw JSON items and optional device
 * info. To go through a Parcel, the two JSON fields are turned into JSON text with Gson and parsed
 * back on read. Both sides must keep the order uri, title, items, deviceInfo.
 */
package com.tutk.hestia.main.uiprofile

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

class UIProfileSettingBody() : Parcelable {

    @SerializedName(value = "uri")
    var uri: String = ""
        private set
    @SerializedName(value = "title")
    var title: String = ""
        private set
    @SerializedName(value = "items")
    var items: ArrayList<JsonElement> = ArrayList()
        private set
    var deviceInfo: JsonElement? = null
        private set

    constructor(parcel: Parcel) : this() {
        uri = parcel.readString() ?: ""
        title = parcel.readString() ?: ""
        // A null string gives an empty list. The !! makes the read throw if Gson turns the text
        // into null.
        items = parcel.readString()?.let {
            Gson().fromJson<ArrayList<JsonElement>>(it, object : TypeToken<ArrayList<JsonElement>>() {}.type)!!
        } ?: ArrayList()
        deviceInfo = parcel.readString()?.let {
            Gson().fromJson(it, JsonElement::class.java)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uri)
        dest.writeString(title)
        dest.writeString(Gson().toJson(items))
        // A null deviceInfo is written as a null string, and the reader turns that back into null
        // without parsing.
        dest.writeString(deviceInfo?.let { Gson().toJson(it) })
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UIProfileSettingBody> {
        override fun createFromParcel(parcel: Parcel): UIProfileSettingBody {
            return UIProfileSettingBody(parcel)
        }

        override fun newArray(size: Int): Array<UIProfileSettingBody?> {
            return arrayOfNulls(size)
        }
    }
}
