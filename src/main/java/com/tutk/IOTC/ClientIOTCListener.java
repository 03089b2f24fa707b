/*
 * Declares callbacks for channel and session results, incoming IO control bytes per channel, and
 * two-way audio handshake status; the last may throw InterruptedException.
 */
package com.tutk.IOTC;

public interface ClientIOTCListener {

	void receiveChannelInfo(Camera camera,int sessionChannel, int resultCode);
	
	void receiveSessionInfo(Camera camera, int resultCode);
	
	void receiveIOCtrlData(Camera camera, int sessionChannel, int avChannel, byte[] data);
	
	void onTwoWayHandShakingStatus(int resultCode, int frameCountRecvAudio) throws InterruptedException;

}
