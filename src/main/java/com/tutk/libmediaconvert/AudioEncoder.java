/*
 * Wraps one native audio encoder handle, like AudioDecoder: create logs the requested settings and
 * stores the handle, encode passes the input and output buffers through it and returns the native
 * int, and release frees it.
 */
package com.tutk.libmediaconvert;

import android.util.Log;

public class AudioEncoder extends AudioConvert{

	private long mHandle;

	public final synchronized boolean create(AudioCodec codec, int sampleRate, int channelFmt, int sampleFmt) {
		Log.d("TTT", String.format("create audio encoder : 0x%02X , %d ,%d , %d", codec.getValue(),  sampleRate, channelFmt, sampleFmt));
		mHandle = nativeCreateAudioEncoder(codec.getValue(), sampleRate, channelFmt, sampleFmt);
		return mHandle != 0;
	}

	public final synchronized void release() {
		nativeReleaseAudioEncoder(mHandle);
	}

	public final synchronized int encode(byte[] inputData, int inputDataSize, byte[] outputData) {
		return nativeEncodeAudio(mHandle,  inputData, inputDataSize, outputData);
	}
}
