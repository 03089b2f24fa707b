/*
 * Wraps one untyped value so it can travel in a Parcel. writeToParcel stores it with
 * Parcel.writeValue, and CREATOR builds a fresh instance by reading it back with readValue, so
 * only types that writeValue supports survive.
 */
package com.tutk.hestia.main.uiprofile

import android.os.Parcel
import android.os.Parcelable

@Suppress("DEPRECATION") class SettingValue : Parcelable {
  var value: Any? = null

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeValue(value)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<SettingValue> = object : Parcelable.Creator<SettingValue> {
      override fun createFromParcel(parcel: Parcel): SettingValue {
        val settingValue = SettingValue()
        settingValue.value = parcel.readValue(javaClass.classLoader)
        return settingValue
      }

      override fun newArray(size: Int): Array<SettingValue?> {
        return arrayOfNulls(size)
      }
    }
  }
}
