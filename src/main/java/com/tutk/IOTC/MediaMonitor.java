/*
 * Hosts a video player view for one camera channel and turns swipes into pan-tilt commands.
 * attachCamera and deattachCamera only post messages, so view setup, listener registration and
 * player start and stop all run on the handler's thread. Frames arrive through a listener
 * registered on the camera. The first frame that comes while the player is unprepared posts a
 * start request with the codec and blocks its thread up to 5 seconds until the player reports a
 * status or a failure. Later frames go straight to the player. A fling over the unzoomed view
 * sends one move command and schedules a stop 1.5 seconds later.
 */
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.tutk.VALI.util.AudioFormat;
import com.tutk.VALI.util.VideoInfo;
import com.tutk.avioctrldefine.AVIOCTRLDEFs;
import com.tutk.libmediaconvert.VideoDecoder;
import com.tutk.mediaplayer.player.PlayerStatus;
import com.tutk.mediaplayer.widget.VideoPlayerView;

public class MediaMonitor extends LinearLayout implements View.OnTouchListener, GestureDetector.OnGestureListener {

	/**
	 * Message codes handled by mHandler.
	 */
	private static final int INIT_PLAYVIEW = 0;
	private static final int START_PLAYVIEW = 1;
	private static final int DEATTACH_CAMERA = 3;

	/**
	 * A fling must travel more than 100 pixels along an axis; any velocity above 0 on that axis
	 * passes.
	 */
	private static final int FLING_MIN_DISTANCE = 100;
	private static final int FLING_MIN_VELOCITY = 0;
	private static final int PTZ_SPEED = 8;
	/**
	 * Milliseconds between a fling's move command and the stop command.
	 */
	private static final int PTZ_DELAY = 1500;

	private static final float DEFAULT_MAX_ZOOM_SCALE = 2.0F;
	/**
	 * Frame size limit given to the player on every attach.
	 */
	private static final int DEFAULT_FRAME_WIDTH = 1920;
	private static final int DEFAULT_FRAME_HEIGHT = 1088;

	private Context mContext;
	private GestureDetector mGestureDetector;
	private VideoPlayerView mVideoPlayerView = null;
	/**
	 * Lock the frame thread waits on after requesting a player start; the player's status and
	 * failure callbacks notify it.
	 */
	private final Object mPlayerViewSync = new Object();
	private VideoPlayerView.PlayerType mPlayerType = VideoPlayerView.PlayerType.SoftwareDecode;
	
	private Camera mCamera;
	/**
	 * -1 means no channel is attached; every PTZ send checks for a value of 0 or more.
	 */
	private int mAVChannel = -1;

	private IMonitorClickListener mIMonitorClickListener = null;

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d("eddie","mClickListener");
			if (mIMonitorClickListener != null) {
				mIMonitorClickListener.onClick();
			}
		}
	};

	public interface IMonitorClickListener {
		void onClick();
	}

	public MediaMonitor(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		// The player view is created here but joins the layout only when INIT_PLAYVIEW is handled.
		mVideoPlayerView = new VideoPlayerView(this.mContext);
		mGestureDetector = new GestureDetector(context, this);
		this.setOnTouchListener(this);
	}	
	
	public void setPlayType(VideoPlayerView.PlayerType playerType){
		mPlayerType = playerType;
	}
	
	public void setMonitorBackgroundColor(int iColor) {
		if (mVideoPlayerView != null) {
			mVideoPlayerView.setBackgroundColor(iColor);
		}
	}
	
	public Bitmap getLastFrameBitmap(){
    	if(mVideoPlayerView != null){
    		return mVideoPlayerView.getFrameBitmap();
    	}
    	
    	return null;
    }
	
	public void setViewVisibility(int visibility) {
		if (mVideoPlayerView != null) {
			setVisibility(visibility);
			mVideoPlayerView.setVisibility(visibility);
		}
	}

	/**
	 * Always invalidates, but resizes the player only once it is prepared; before that the size is
	 * dropped.
	 */
	public void resetZoom(int iWidth, int iHeight) {
		if (mVideoPlayerView != null) {
			invalidate();
			if(mVideoPlayerView.isPrepared()){
				mVideoPlayerView.setLayoutSize(iWidth,iHeight);
			}
			
		}
	}	

	public void setMaxFrameSize(int width, int height){
		if (mVideoPlayerView != null) {
			mVideoPlayerView.setMaxFrameSize(width, height);
		}
	}
	
	public int getViewWidth() {
		if (mVideoPlayerView != null) {
			return mVideoPlayerView.getVideoWidth();
		} else {
			return 0;
		}
	}

	public int getViewHeight() {
		if (mVideoPlayerView != null) {
			return mVideoPlayerView.getVideoHeight();
		} else {
			return 0;
		}
	}

	/**
	 * The player view gets the forwarding click listener; passing null keeps that listener
	 * attached, but clicks then do nothing.
	 */
	public void setClick(IMonitorClickListener listener) {
		mIMonitorClickListener = listener;
		if (mVideoPlayerView != null) {
			mVideoPlayerView.setOnClickListener(mClickListener);
		}
	}
	
	public void attachCamera(Camera camera,
			 final int avChannel){
		mCamera = camera;
		mAVChannel = avChannel;
		
		Message msg = new Message();
		msg.what = INIT_PLAYVIEW;
		msg.arg1 = avChannel;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * mCamera is left set, so the handler can still unregister the frame listener.
	 */
	public void deattachCamera(){
		Message msg = new Message();
		msg.what = DEATTACH_CAMERA;
		mHandler.sendMessage(msg);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		Log.d("eddie","getScale: "+mVideoPlayerView.getScale());
		if(mVideoPlayerView == null ) return false;
		 
		// Swipes steer the camera only when the view is not zoomed in; a scale of 1.0 or less lets
		// the gesture through.
		if (mVideoPlayerView.getScale() == null ) return false;
		   
		if ( mVideoPlayerView.getScale() > 1f ) return false;
			
		Log.d("eddie", "velocityX: "+Math.abs(velocityX)+", velocityY: "+Math.abs(velocityY) );
		System.out.println("velocityX: "+Math.abs(velocityX)+", velocityY: "+Math.abs(velocityY) );
		// horizontal
           if ( (e1.getX() - e2.getX()) > FLING_MIN_DISTANCE						// swipe left
                 && Math.abs(velocityX) > FLING_MIN_VELOCITY ) {
      	   // Branches are tested left, right, up, down, so a diagonal fling of 150 px left and 150
      	   // px up sends only the left command, with direction byte 6.
      	   if( mCamera != null && mAVChannel >= 0 )
      		   mCamera.sendIOCtrl(mAVChannel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND, 
      				   AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)6, (byte)PTZ_SPEED, (byte)0, (byte)0, (byte)0, (byte)0));
        	
           } else if ( (e2.getX() - e1.getX()) > FLING_MIN_DISTANCE				// swipe right
                 && Math.abs(velocityX) > FLING_MIN_VELOCITY ) {
        	   if( mCamera != null && mAVChannel >= 0 )
        		   mCamera.sendIOCtrl(mAVChannel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
        		   			  AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)3, (byte)PTZ_SPEED, (byte)0, (byte)0, (byte)0, (byte)0));
        	   
           }
           // vertical
           else if ( (e1.getY() - e2.getY() ) > FLING_MIN_DISTANCE					// swipe up
                 && Math.abs(velocityY) > FLING_MIN_VELOCITY ) {
        	   if( mCamera != null && mAVChannel >= 0 )
        		   mCamera.sendIOCtrl(mAVChannel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
        		   			  AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)2, (byte)PTZ_SPEED, (byte)0, (byte)0, (byte)0, (byte)0));
        	   
           }
           else if ( ( e2.getY() - e1.getY() ) > FLING_MIN_DISTANCE					// swipe down
                 && Math.abs(velocityY) > FLING_MIN_VELOCITY ) {
        	   if( mCamera != null && mAVChannel >= 0 )
        		   mCamera.sendIOCtrl(mAVChannel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
        		  			  AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)1, (byte)PTZ_SPEED, (byte)0, (byte)0, (byte)0, (byte)0));
        	   
           }
           
			// Scheduled after every fling that passes the scale check, even one that matched no
			// direction. It reads mCamera and mAVChannel when it runs, so after a detach sets the
			// channel to -1 nothing is sent.
			Runnable stop = new Runnable() {
				@Override
				public void run() {
					if( mCamera != null && mAVChannel >= 0 )
		        		mCamera.sendIOCtrl(mAVChannel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND, 
		        			   		  AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)0, (byte)PTZ_SPEED, (byte)0, (byte)0, (byte)0, (byte)0));
			    }
			};

	        // Handler() binds to the calling thread's looper, here the thread delivering touch
	        // events.
	        new Handler().postDelayed(stop, PTZ_DELAY);
           
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) { return false; }

	@Override
	public void onLongPress(MotionEvent e) { }

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { return false; }

	@Override
	public void onShowPress(MotionEvent e) {}

	@Override
	public boolean onSingleTapUp(MotionEvent e) { return false; }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Events go to the gesture detector but are never consumed, so the view's own touch and
		// click handling still runs.
		mGestureDetector.onTouchEvent(event);
		return false;
	}
	
	/**
	 * Bound to the looper of the thread that built the monitor; every change to the player view
	 * goes through it.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case INIT_PLAYVIEW:
				Log.d("eddie","INIT_PLAYVIEW");
				// Set again here so a detach queued before this attach cannot leave the channel at -1.
				mAVChannel = msg.arg1;
				// Removing first lets a repeated attach add the same view again; adding a view
				// that still has a parent throws.
				removeView(mVideoPlayerView);
				
				// -1 for width and height is MATCH_PARENT, so the player fills this layout.
				addView(mVideoPlayerView,-1,-1);
				mVideoPlayerView.setMaxFrameSize(DEFAULT_FRAME_WIDTH,DEFAULT_FRAME_HEIGHT);
				mVideoPlayerView.setPlayerType(mPlayerType);
				mVideoPlayerView.setOnTouchListener(MediaMonitor.this);
				
				// Registered last, so frames arrive only once the view is in place; attachCamera
				// sets mCamera before posting.
				mCamera.registerFrameListener(receiveFrameListener);
				break;	
			case START_PLAYVIEW:
				// arg1 holds the codec value chosen in OnVideoListener.
				VideoDecoder.VideoCodec videoCodec = VideoDecoder.VideoCodec.getVideoCodec(msg.arg1);
							
				mVideoPlayerView.start(videoCodec, new VideoPlayerView.OnPlayerStatus() {				
					@Override
					public void onVideoSizeChanged(int w, int h) {
						Log.d("eddie", "w: "+w+", h: "+h);
					}
					@Override
					public void onStatus(PlayerStatus status) {
						Log.d("eddie", "onStatus: "+status);
						synchronized (mPlayerViewSync) {
							mPlayerViewSync.notifyAll();
						}
					}
					@Override
					public void onInitialFailed(Exception e) {
						Log.d("eddie", "onInitialFailed: "+e);
						synchronized (mPlayerViewSync) {
							mPlayerViewSync.notifyAll();
						}
					}	
					@Override
					public void onScaleChanged(float scale) {
						Log.d("eddie", "onScaleChanged: "+scale);
					}			
				});
				
				break;
			case DEATTACH_CAMERA:
				Log.d("eddie","DEATTACH_CAMERA");
				// Clearing the channel first stops pending PTZ stop runnables from sending.
				mAVChannel = -1;
				if(mCamera != null)
					mCamera.unregisterFrameListener(receiveFrameListener);
				
				if(mVideoPlayerView != null)
					mVideoPlayerView.stop();
				
				break;
			}
		}		
	};
	
    /**
     * Only OnVideoListener acts; the other callbacks ignore their input.
     */
    private ReceiveFrameListener receiveFrameListener = new ReceiveFrameListener() {

		@Override
		public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {				
		}

		@Override
		public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
				int frameRate, int onlineNm, int frameCount,
				int incompleteFrameCount, long totalSize) {
		}

		@Override
		public int receiveFrameDataForMediaCodec(Camera camera, int avChannel, AVFrame avFrame) {
			return 0;
		}

		@Override
		public void OnVideoListener(String uid, int channelId, byte[] buffer,
				int length, VideoInfo videoInfo) {
			// The start is posted to mHandler and this thread then waits. If frames arrived on the
			// handler's own thread, the start could not run until the full 5 seconds had passed.
			if (!mVideoPlayerView.isPrepared()) {
				Log.d("eddie","!isPrepared()");
				Message msg = new Message();
				msg.what = START_PLAYVIEW;
				// A codec id of 0 falls back to H.264; any other id is passed on unchanged.
				if(videoInfo.getCodecId() == 0)
					msg.arg1 = VideoDecoder.VideoCodec.VIDEO_CODEC_H264.getValue();
				else
					msg.arg1 = videoInfo.getCodecId();
				
				mHandler.sendMessage(msg);				
				
				// wait until the player reports its status or fails to start
				synchronized (mPlayerViewSync) {
					try {
						mPlayerViewSync.wait(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			
			// Frames that come before the player is prepared, including after a 5-second timeout,
			// are dropped, as are empty ones; the timestamp passed is always 0.
			if( mVideoPlayerView.isPrepared() && length > 0 ) {
				mVideoPlayerView.write(buffer, length, 0L);
			}	
		}

		// Audio delivered to this monitor is discarded.
		@Override
		public void OnAudioListener(String uid, int channelId, byte[] pcm,
				int size, AudioFormat audioFormat) {
		}   	
    };
			
}
