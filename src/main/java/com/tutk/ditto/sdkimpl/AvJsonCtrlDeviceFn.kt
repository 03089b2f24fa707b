/*
 * Single-method callback that receives an AV index, a function name and an argument string.
 */
package com.tutk.ditto.sdkimpl

fun interface AvJsonCtrlDeviceFn {
    fun onRequest(avIndex: Int, func: String, args: String)
}
