/*
 * Plays received PCM audio through an Android AudioTrack. put copies each chunk into a queue, and
 * a background thread drains it, passing each chunk to the echo canceller when one is set before
 * writing it to the track. The constructor derives the channel layout and sample width from the
 * format (0 means mono or 8-bit, anything else stereo or 16-bit) and starts playback, which also
 * starts the drain thread. put switches the system audio mode according to the stream type, and
 * release stops the thread, restores normal mode and frees the track.
 */
package com.tutk.IOTC;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;

import com.tutk.VALI.util.AudioFormat;
import com.tutk.libSLC.AcousticEchoCanceler;

import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class AudioTrack extends android.media.AudioTrack
{
	private static final String TAG = "TUTK_AudioTrack";

	private Context mContext;
	private ThreadPlayAudio mThrPlayAudio;
	private volatile AcousticEchoCanceler mAcousticEchoCanceler;
	/**
	 * Filled by put and emptied only by the drain thread; cleared once the constructor has started
	 * that thread.
	 */
	private volatile Queue<byte[]> mQueue = new LinkedBlockingQueue<byte[]>();
	private AudioManager mAudioManager;
	private int mStreamType = AudioManager.STREAM_MUSIC;

	public AudioTrack(Context context, AudioFormat audioFmt, int streamType) throws IllegalArgumentException
	{
		super(streamType,
				audioFmt.getRecv_sample_rate(),
				(audioFmt.getRecv_channel_fmt() == 0)? android.media.AudioFormat.CHANNEL_OUT_MONO:android.media.AudioFormat.CHANNEL_OUT_STEREO,
				(audioFmt.getRecv_sample_fmt() == 0)? android.media.AudioFormat.ENCODING_PCM_8BIT:android.media.AudioFormat.ENCODING_PCM_16BIT,
				android.media.AudioTrack.getMinBufferSize(audioFmt.getRecv_sample_rate(),
						(audioFmt.getRecv_channel_fmt() == 0)? android.media.AudioFormat.CHANNEL_OUT_MONO:android.media.AudioFormat.CHANNEL_OUT_STEREO,
								(audioFmt.getRecv_sample_fmt() == 0)? android.media.AudioFormat.ENCODING_PCM_8BIT:android.media.AudioFormat.ENCODING_PCM_16BIT),
								android.media.AudioTrack.MODE_STREAM);
		mContext = context;
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		mStreamType = streamType;
		setStereoVolume(1.0F, 1.0F);
		// play starts the drain thread, so chunks given to put are written as soon as the
		// constructor returns.
		play();
		mQueue.clear();
	}

	public void setAcousticEchoCanceler(AcousticEchoCanceler acousticEchoCanceler)
	{
		mAcousticEchoCanceler = acousticEchoCanceler;
	}

	public boolean isPrepared()
	{
		return (getState() == android.media.AudioTrack.STATE_INITIALIZED);
	}

	@Override
	public void release()
	{
		// Stop the drain thread first, waiting up to 500 ms for it, so the loop is told to end
		// before the track is stopped and released.
		if(mThrPlayAudio != null)
		{
			mThrPlayAudio.stopThread();
			mThrPlayAudio = null;
		}

		// mAudioManager is obtained from the context, so the audio mode is restored only when a
		// context was given.
		if(mContext != null)
		{
			setAudioManagerDefault();
		}

		stop();
		super.release();
	}

	@Override
	public void play() throws IllegalStateException
	{
		super.play();

		// Replaces any earlier drain thread, so repeated play calls leave one thread reading the
		// queue.
		if(mThrPlayAudio != null)
			mThrPlayAudio.stopThread();

		mThrPlayAudio = new ThreadPlayAudio();
		mThrPlayAudio.start();
	}

	public void put(byte[] buf, int length)
	{
		// Runs on every chunk, but startTwoWayVoice and closeTwoWayVoice return early when the
		// mode is already set, so only the first chunk after a mode change reroutes audio. Other
		// stream types leave the mode alone.
		if(mStreamType == AudioManager.STREAM_VOICE_CALL)
			startTwoWayVoice();
		else if(mStreamType == AudioManager.STREAM_MUSIC)
			closeTwoWayVoice();

		// Copies the first length bytes so the caller may reuse buf; a length past buf's end pads
		// with zeros, and a negative length throws.
		mQueue.offer(Arrays.copyOf(buf, length));
	}

	private void setAudioManagerDefault()
	{
		mAudioManager.setMode(AudioManager.MODE_NORMAL);
		mAudioManager.setMicrophoneMute(false);
		mAudioManager.setSpeakerphoneOn(false);
	}

	private void closeTwoWayVoice()
	{
		if(mAudioManager.getMode() == AudioManager.MODE_RINGTONE)
			return;

		mAudioManager.setMode(AudioManager.MODE_RINGTONE);
		mAudioManager.setMicrophoneMute(false);
		mAudioManager.setSpeakerphoneOn(false);
	}

	private void startTwoWayVoice()
	{
		if(mAudioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION)
			return;

		mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		mAudioManager.setMicrophoneMute(false);
		mAudioManager.setSpeakerphoneOn(true);
		int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
		mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, maxVolume, 0);
	}

	private class ThreadPlayAudio extends Thread
	{
		private volatile boolean mPlaying = true;

		public void stopThread()
		{
			mPlaying = false;

			try {
				// Gives the loop up to 500 ms to see mPlaying turn false, then interrupts it in
				// case it is still running.
				this.join(500);
				this.interrupt();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void run()
		{
			while(mPlaying)
			{
				try
				{
					// remove throws on an empty queue and the catch below swallows it, so an idle
					// queue is polled about once per millisecond.
					SystemClock.sleep(1);
					byte[] buf = mQueue.remove();

					if(buf == null)
						continue;

					if(mAcousticEchoCanceler != null)
						mAcousticEchoCanceler.Capture(buf, buf.length);

					write(buf, 0, buf.length);
				}
				catch(Exception e)
				{
				}
			}
		}
	}
}
