/*
 * Declares two interruptible callbacks, for a client connection and a stream request.
 */
package com.tutk.IOTC;

public interface DeviceIOTCListener {

	void onClientConnect(int sessionChannel, int frameCount) throws InterruptedException;

	void onSendStreamRequest(int sessionChannel, int resultCode) throws InterruptedException;

}
