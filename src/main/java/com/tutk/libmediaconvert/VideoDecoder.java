/*
 * Wraps one native video decoder handle: create sends the codec id and output colour format,
 * decode turns one input buffer into pixels in outData, and release frees the handle. It does not
 * extend MediaConvert but calls its package-private static natives by class name, which also
 * triggers that class's library loading.
 */
package com.tutk.libmediaconvert;

public class VideoDecoder{
	
	public static final int DECODE_MAX_WIDTH = 1920;
	public static final int DECODE_MAX_HEIGHT = 1088;
	
	/**
	 * Native code receives the ordinal, not the name (YUV420P 0, RGB565 1, ARGB8888 2, RGBA8888
	 * 3), so reordering these constants changes the format requested.
	 */
	public static enum ColorFormat {
		YUV420P,
		RGB565,
		ARGB8888,
		RGBA8888
	}
	
	public static enum VideoCodec {
		/**
		 * getType gives a MIME type string for each codec except NONE, whose type is null.
		 */
		VIDEO_CODEC_NONE(0x00, null),
		VIDEO_CODEC_MPEG4(0x4C, "video/mp4v-es"),
		VIDEO_CODEC_H263(0x4D, "video/3gpp"),
		VIDEO_CODEC_H264(0x4E, "video/avc"),
		VIDEO_CODEC_MJPEG(0x4F, "video/mjpeg"),
		VIDEO_CODEC_HEVC(0x50, "video/hevc");

		
		private int mValue;
		private String mType;
		private VideoCodec(int v, String type) {
			mValue = v;
			mType = type;
		}
		
		public String getType() {
			return mType;
		}
		
		public int getValue() {
			return mValue;
		}

		public static VideoCodec getVideoCodec(int v) {
			if (v == VIDEO_CODEC_MPEG4.getValue()) {
				return VIDEO_CODEC_MPEG4;
			} else if (v == VIDEO_CODEC_H264.getValue()) {
				return VIDEO_CODEC_H264;
			} else if (v == VIDEO_CODEC_MJPEG.getValue()) {
				return VIDEO_CODEC_MJPEG;
			} else if (v == VIDEO_CODEC_H263.getValue()) {
				return VIDEO_CODEC_H263;
			} else if (v == VIDEO_CODEC_HEVC.getValue()) {
				return VIDEO_CODEC_HEVC;
			} else {
				return VIDEO_CODEC_NONE;
			}
		}	
	}
	
	private long mHandle;
	
	public final synchronized boolean create(VideoCodec codec, ColorFormat format) {
		mHandle = MediaConvert.nativeCreateVideoDecoder(codec.getValue(), format.ordinal());
		return mHandle != 0;
	}
	
	public final synchronized boolean create(VideoCodec codec) {
		create(codec, ColorFormat.RGB565);
		return mHandle != 0;
	}
		
	public final synchronized void release() {
		MediaConvert.nativeReleaseVideoDecoder(mHandle);
	}
	
	/**
	 * Only a native result above zero counts as success; zero or a negative result returns false.
	 */
	public final synchronized boolean decode(byte[] inData, int inSize, byte[] outData, int[] size) {
		return MediaConvert.nativeDecodeVideo(mHandle, inData, inSize, outData, size) > 0;
	}
}
