/*
 * One listener type combining connection, IO control and search callbacks.
 */
package com.tutk.tutkDevice.controllers

interface OnLanStatesListener : OnConnectStatesListener, OnIoControlListener, OnDeviceSearchListener
