/*
 * Holds the constants shared by the audio wrappers: sample format, sample rate and channel layout
 * values, plus AudioCodec, which pairs each codec with the integer id given to native code.
 * AudioEncoder and AudioDecoder extend this class and pass codec.getValue() to their native create
 * calls, and getAudioCodec maps an id back to a constant.
 */
package com.tutk.libmediaconvert;

public class AudioConvert extends MediaConvert {
	
	public static final int SAMPLE_FMT_8 = 0;
	public static final int SAMPLE_FMT_16 = 1;
	public static final int SAMPLE_RATE_8K = 8000;
	public static final int SAMPLE_RATE_16K = 16000;
	public static final int CHANNEL_FMT_MONO = 0;
	public static final int CHANNEL_FMT_STERO = 1;
	
	/**
	 * Ids run from 0x86 to 0x8f, with AUDIO_CODEC_NONE as 0; getAudioCodec keeps the reverse
	 * mapping by hand, so a constant without a branch there comes back as AUDIO_CODEC_NONE.
	 */
	public static enum AudioCodec {
    	
    	AUDIO_CODEC_NONE(0),
    	AUDIO_CODEC_AAC_RAW(0x86),
        AUDIO_CODEC_AAC_ADTS(0x87),
        AUDIO_CODEC_AAC_LATM(0x88),
        AUDIO_CODEC_G711U(0x89),
        AUDIO_CODEC_G711A(0x8a),
        AUDIO_CODEC_ADPCM(0x8b),
        AUDIO_CODEC_PCM(0x8c),
        AUDIO_CODEC_SPEEX(0x8d),
        AUDIO_CODEC_MP3(0x8e),
        AUDIO_CODEC_G726(0x8f);
    	
    	private int mValue;
    	
    	private AudioCodec(int v) {
    		mValue = v;
    	}
    	
    	public int getValue() {
    		return mValue;
    	}
    	
    	/**
    	 * Any id without a branch, including 0, yields AUDIO_CODEC_NONE rather than null; for
    	 * example, 0x8c gives AUDIO_CODEC_PCM and 0x90 gives AUDIO_CODEC_NONE.
    	 */
    	public static AudioCodec getAudioCodec(int v) {
    		if (v == AUDIO_CODEC_AAC_ADTS.getValue()) {
    			return AUDIO_CODEC_AAC_ADTS;
    		} else if (v == AUDIO_CODEC_AAC_LATM.getValue()) {
    			return AUDIO_CODEC_AAC_LATM;
    		} else if (v == AUDIO_CODEC_AAC_RAW.getValue()) {
    			return AUDIO_CODEC_AAC_RAW;
    		} else if (v == AUDIO_CODEC_G711U.getValue()) {
    			return AUDIO_CODEC_G711U;
    		} else if (v == AUDIO_CODEC_G711A.getValue()) {
    			return AUDIO_CODEC_G711A;
    		} else if (v == AUDIO_CODEC_ADPCM.getValue()) {
    			return AUDIO_CODEC_ADPCM;
    		} else if (v == AUDIO_CODEC_PCM.getValue()) {
    			return AUDIO_CODEC_PCM;
    		} else if (v == AUDIO_CODEC_SPEEX.getValue()) {
    			return AUDIO_CODEC_SPEEX;
    		} else if (v == AUDIO_CODEC_MP3.getValue()) {
    			return AUDIO_CODEC_MP3;
    		} else if (v == AUDIO_CODEC_G726.getValue()) {
    			return AUDIO_CODEC_G726;
    		} else {
    			return AUDIO_CODEC_NONE;
    		}
    	}
    }
}
