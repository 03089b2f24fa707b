/*
 * A string-to-string map that can be put in a Parcel: writeToParcel copies every entry into a
 * Bundle and writes that Bundle, and the parcel constructor reads it back into the map.
 */
package com.tutk.hestia.main.uiprofile

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class UIProfilePushNotification()
    : HashMap<String, String>()
    , Parcelable
{

    // With no bundle in the parcel the map stays empty, and a key whose value is null or not a
    // string comes back as an empty string.
    constructor(parcel: Parcel) : this() {
        (parcel.readBundle(Bundle::class.java.classLoader) ?: Bundle()).let { bundle ->
            bundle.keySet().forEach { key ->
                put(key, bundle.getString(key, ""))
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        Bundle()
            .also { bundle ->
                forEach { key, value ->
                    bundle.putString(key, value)
                }
            }.apply {
                parcel.writeBundle(this)
            }
    }

    override fun describeContents() = 0


    companion object CREATOR : Parcelable.Creator<UIProfilePushNotification> {

        override fun createFromParcel(parcel: Parcel) = UIProfilePushNotification(parcel)

        override fun newArray(size: Int) = kotlin.arrayOfNulls<UIProfilePushNotification>(size)

    }

}
