/*
 * Receives the connection status integers that CloudEvents forwards, always on a freshly started
 * thread.
 */
package com.tutk.kalaymodule.avmodule.service;

public interface CloudEventsCallback {

	public void onCloudConnectionStatusChanged(int nStatus);

}
