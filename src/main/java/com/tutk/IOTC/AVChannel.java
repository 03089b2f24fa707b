/*
 * Holds the state of one audio/video channel. The channel index, session index and view
 * credentials are fixed at construction. The service type and audio codec are read and written
 * under the object lock. Many public counters, frame references and thread slots are read and
 * written directly by other code. setServiceType also derives the audio codec, so a later
 * setAudioCodec overrides it until the service type is set again.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;

public class AVChannel{

	public int connect_state = 0;

	public int videoCodecId = 0;

	public AVFrame mAVFrame;

	public boolean mIsSnapShot;
	/**
	 * -1 until construction sets it; volatile so other threads see the constructor's value without
	 * locking.
	 */
	private volatile int mChannel = -1;

	private volatile int mSessionChannel = -1;

	private long mServiceType = -1;
	private int mAudioCodec;
	private String mViewAcc;
	private String mViewPwd;
	public Bitmap LastFrame;
	public int mnAVCodecCtxIdx_h264 = -1;
	
	public long nPrevFrmNo;
	public int frmCount;
	public int incompleteFrmCount;
	public long flow_timestamp;
	public int flow_total_FPS_count;
	public int flow_total_frame_count;
	public int flow_total_expected_frame_size;
	public int flow_total_actual_frame_size;
	public int flow_lost_incomplete_frame_count;
	public int onlineNumber;
	public int flowInfoInterval;
	public long videoLastTimeStamp;
	public int audioRealBits;
	public int AudioBPS;

	public boolean inhibit;
	public boolean isMute;

	/**
	 * Untyped slots that other code fills with its worker threads; null means none is running.
	 */
	public Object threadDecVideo = null;
	public Object threadStartShow = null;
	public Object threadStartListen = null;
	public Object threadStartCaptureVideo = null;

	public AVChannel(int avChannel, int sessionChannel, String viewAcc, String viewPwd) {
		mChannel = avChannel;
		mSessionChannel = sessionChannel;
		mViewAcc = viewAcc;
		mViewPwd = viewPwd;
		mServiceType = -1;
		flowInfoInterval = 0;

		AudioBPS = 0;
		LastFrame = null;
		mAVFrame = null;
	}

	public int getChannel() {
		return mChannel;
	}

	public int getSessionChannel() {
		return mSessionChannel;
	}

	public synchronized long getServiceType() {
		return mServiceType;
	}

	public synchronized int getAudioCodec() {
		return mAudioCodec;
	}

	public synchronized void setAudioCodec(int audioCodec) {
		this.mAudioCodec = audioCodec;
	}

	/**
	 * Worked values: a service type of 0x1000 gives codec 139 and 0x0 gives 141; no other bit of
	 * serviceType affects the codec.
	 */
	public synchronized void setServiceType(long serviceType) {
		this.mServiceType = serviceType;
		// bit 0x1000 of the service type selects the audio codec
		this.mAudioCodec  = ((serviceType & 0x1000) == 0) ? 141 : 139;
	}

	public String getViewAcc() {
		return mViewAcc;
	}

	public String getViewPwd() {
		return mViewPwd;
	}
}
