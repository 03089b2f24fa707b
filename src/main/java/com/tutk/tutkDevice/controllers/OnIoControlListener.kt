/*
 * Callbacks delivering IO control data or an integer error code.
 */
package com.tutk.tutkDevice.controllers

import com.tutk.tutkDevice.utils.IOBuffer

interface OnIoControlListener {

    fun onData(ioBuffer: IOBuffer)
    fun onFailed(error: Int)
}
