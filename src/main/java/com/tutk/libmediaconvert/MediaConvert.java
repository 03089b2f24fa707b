/*
 * Declares the JNI entry points for video decoding and for audio encoding and decoding, and loads
 * the MediaConvert library when the class is first initialised. Callers keep the opaque long
 * handle from a create call and pass it to the matching decode, encode or release.
 */
package com.tutk.libmediaconvert;

import android.util.Log;

class MediaConvert{
	
	static {
    	try {
    		// A load failure is only logged, so the class still initialises, and the error shows
    		// up as UnsatisfiedLinkError on the first native call.
    		System.loadLibrary("MediaConvert");
    	} catch (UnsatisfiedLinkError e) {
    		Log.e("MediaConvert", e.getMessage());
    	}
    }
	
	static native long nativeCreateVideoDecoder(int codecId, int format);
	static native int nativeDecodeVideo(long handle, byte[] inData, int inSize, byte[] outData, int[] size);
	static native void nativeReleaseVideoDecoder(long handle);
	
	static native long nativeCreateAudioEncoder(int codecId, int sampleRate, int sampleFormat, int channelFormat);
	static native int nativeEncodeAudio(long handle, byte[] inData, int inSize, byte[] outData);
	static native void nativeReleaseAudioEncoder(long handle);
	static native long nativeCreateAudioDecoder(int codecId,int sampleRate, int sampleFormat, int channelFormat);
	static native int nativeDecodeAudio(long handle,byte[] inData,  int inSize, byte[] outData);
	static native void nativeReleaseAudioDecoder(long handle);

}
