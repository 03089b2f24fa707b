/*
 * Callbacks for the start, success and failure of a connection.
 */
package com.tutk.tutkDevice.controllers

interface OnConnectStatesListener {
    fun onConnecting()
    fun onConnected()
    fun onConnectFailed(onError: Int)
}
