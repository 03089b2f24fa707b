/*
 * Callback receiving the set of Bluetooth devices a search found.
 */
package com.tutk.tutkDevice.controllers

import android.bluetooth.BluetoothDevice

import java.util.HashSet

interface OnDeviceSearchListener {
    fun onBleSearched(devices: HashSet<BluetoothDevice>)
}
