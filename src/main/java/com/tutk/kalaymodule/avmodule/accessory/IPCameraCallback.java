/*
 * Single-method listener that IPCamera calls, from a background thread, with each connection
 * status.
 */
package com.tutk.kalaymodule.avmodule.accessory;

public interface IPCameraCallback {
    public void onConnectionStatusChanged(IPCamera ipcamera, int status);
}
