/*
 * Scan-list entry built either from a Bluetooth device, using its name and an empty UDID, or from
 * a given name and UDID.
 */
package com.tutk.hestia.main.deviceadding

import android.bluetooth.BluetoothDevice
import java.io.Serializable

class Device: Serializable {
  var udid: String
  var name: String
  var device: BluetoothDevice? = null
  constructor(device: BluetoothDevice) {
    udid = ""
    name = device.name
    this.device = device
  }
  constructor(name: String, udid: String) {
    this.name = name
    this.udid = udid
  }
}
