/*
 * Wraps one untyped setting value so it can travel in a Parcel, written with writeValue and
 * restored with readValue.
 */
package com.tutk.hestia.`object`

import android.os.Parcel
import android.os.Parcelable

class SettingValue : Parcelable {
    var value: Any? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only types that Parcel.writeValue supports can be stored; any other type makes writing
        // fail.
        parcel.writeValue(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SettingValue> = object : Parcelable.Creator<SettingValue> {

            override fun createFromParcel(parcel: Parcel): SettingValue {
                val value = SettingValue()
                // Reads back the single value written above, so both sides must stay in step.
                value.value = parcel.readValue(javaClass.classLoader)
                return value
            }

            override fun newArray(size: Int): Array<SettingValue?> {
                return arrayOfNulls(size)
            }
        }
    }
}
