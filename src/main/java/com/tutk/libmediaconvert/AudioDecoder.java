/*
 * Wraps one native audio decoder handle: create stores it, decode passes the buffers through it
 * and returns the native int, and release frees it, all synchronized on the instance so these
 * calls never overlap.
 */
package com.tutk.libmediaconvert;

public class AudioDecoder extends AudioConvert{
	
	private long mHandle;

	public final synchronized boolean create(AudioCodec codec, int sampleRate, int channelFmt, int sampleFmt) {
		mHandle = nativeCreateAudioDecoder(codec.getValue(), sampleRate, channelFmt, sampleFmt);
		return mHandle != 0;
	}
	
	public final synchronized void release() {
		nativeReleaseAudioDecoder(mHandle);
	}
	
	public final synchronized int decode(byte[] inputData, int inputDataSize, byte[] outputData) {
		return nativeDecodeAudio(mHandle, inputData, inputDataSize, outputData);
	}

}
