/*
 * Holds a full UI profile as five sections, each its own Parcelable, built either from JSON
 * through Gson in decodeToElement or from a Parcel through CREATOR. Setters are private, so values
 * come only from Gson reflection or from the parcel constructor. writeToParcel and the parcel
 * constructor must keep the same section order, because Parcel reads are positional. Any section
 * that reads back as null falls back to a default-constructed instance, so no section is null
 * after unparceling.
 */
package com.tutk.hestia.main.uiprofile

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

@Suppress("DEPRECATION")
class UIProfile() : Parcelable {
    var hausetopia: UIProfileHausetopia = UIProfileHausetopia()
        private set
    var control: UIProfileControl = UIProfileControl()
        private set
    var setting: UIProfileSetting = UIProfileSetting()
        private set
    var pushNotification: UIProfilePushNotification = UIProfilePushNotification()
        private set
    var deviceItem: UIProfileDeviceItem = UIProfileDeviceItem()
        private set

    /**
     * Reads the sections in write order. On API 33 and up it uses the typed readParcelable
     * overload and on older levels the deprecated one, which is why the class suppresses
     * deprecation warnings.
     */
    constructor(parcel: Parcel) : this() {
        hausetopia = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            parcel.readParcelable(UIProfileHausetopia::class.java.classLoader, UIProfileHausetopia::class.java)
        } else {
            parcel.readParcelable(UIProfileHausetopia::class.java.classLoader)
        } ?: UIProfileHausetopia()
        control = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            parcel.readParcelable(UIProfileControl::class.java.classLoader, UIProfileControl::class.java)
        } else {
            parcel.readParcelable(UIProfileControl::class.java.classLoader)
        } ?: UIProfileControl()
        setting = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            parcel.readParcelable(UIProfileSetting::class.java.classLoader, UIProfileSetting::class.java)
        } else {
            parcel.readParcelable(UIProfileSetting::class.java.classLoader)
        } ?: UIProfileSetting()
        pushNotification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            parcel.readParcelable(UIProfilePushNotification::class.java.classLoader, UIProfilePushNotification::class.java)
        } else {
            parcel.readParcelable(UIProfilePushNotification::class.java.classLoader)
        } ?: UIProfilePushNotification()
        deviceItem = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            parcel.readParcelable(UIProfileDeviceItem::class.java.classLoader, UIProfileDeviceItem::class.java)
        } else {
            parcel.readParcelable(UIProfileDeviceItem::class.java.classLoader)
        } ?: UIProfileDeviceItem()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This order must match the constructor's reads: hausetopia, control, setting,
        // pushNotification, then deviceItem; swapping any two would hand a section the wrong
        // bytes.
        parcel.writeParcelable(hausetopia, Parcelable.PARCELABLE_WRITE_RETURN_VALUE)
        parcel.writeParcelable(control, Parcelable.PARCELABLE_WRITE_RETURN_VALUE)
        parcel.writeParcelable(setting, Parcelable.PARCELABLE_WRITE_RETURN_VALUE)
        parcel.writeParcelable(pushNotification, Parcelable.PARCELABLE_WRITE_RETURN_VALUE)
        parcel.writeParcelable(deviceItem, Parcelable.PARCELABLE_WRITE_RETURN_VALUE)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UIProfile> {
        override fun createFromParcel(parcel: Parcel): UIProfile {
            return UIProfile(parcel)
        }

        override fun newArray(size: Int): Array<UIProfile?> {
            return arrayOfNulls(size)
        }

        /**
         * Gson returns null for empty input such as "", and malformed JSON throws. Both cases
         * return an empty default profile, so callers always get a non-null UIProfile.
         */
        fun decodeToElement(content: String): UIProfile = try {
            Gson().fromJson(content, object: TypeToken<UIProfile>() {}.type) ?: UIProfile()
        } catch (e: Exception) {
            UIProfile()
        }
    }
}
