/*
 * Single callback passing an integer type, a byte payload and its length.
 */
package com.tutk.VALI.aidl

interface OnBleListener {
    fun onRestoreIOCtrl(type: Int, data: ByteArray, len: Int)
}
