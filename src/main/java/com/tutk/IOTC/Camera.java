/*
 * Wraps one device UID's VALIAPIs object and turns its callbacks into listener calls. Each
 * successful connect appends an AVChannel to mAVChannels. Library callbacks find their AVChannel
 * by session channel, while public methods find it by channel. Connection-state and IO-control
 * callbacks are packed into Messages and handled on the main looper, which maps raw codes to the
 * CONNECTION_STATE_* values before calling ClientIOTCListeners. Video and audio callbacks update
 * per-channel counters, play audio through AudioTrack and forward data to ReceiveFrameListeners. A
 * channel must be connected before startShow, startListening, startSpeaking or sendIOCtrl can find
 * it.
 */
package com.tutk.IOTC;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;

import com.tutk.IOTC.thread.ThreadStartListen;
import com.tutk.VALI.VALIAPIs;
import com.tutk.VALI.ValiConnection;
import com.tutk.VALI.ValiInformation;
import com.tutk.VALI.aidl.OnAudioListener;
import com.tutk.VALI.aidl.OnBleListener;
import com.tutk.VALI.aidl.OnConnectionListener;
import com.tutk.VALI.aidl.OnIOCtrlListener;
import com.tutk.VALI.aidl.OnLanSearchListener;
import com.tutk.VALI.aidl.OnPasswordChangedListener;
import com.tutk.VALI.aidl.OnVideoListener;
import com.tutk.VALI.util.AbilityInfo;
import com.tutk.VALI.util.AudioFormat;
import com.tutk.VALI.util.ChannelInfo;
import com.tutk.VALI.util.ConnectionHelper;
import com.tutk.VALI.util.DeviceInfo;
import com.tutk.VALI.util.IdentityInfo;
import com.tutk.VALI.util.LanSearchInfo;
import com.tutk.VALI.util.ReturnCode;
import com.tutk.VALI.util.VideoInfo;
import com.tutk.libSLC.AcousticEchoCanceler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class Camera
{
  /**
   * Each row holds a model name followed by three integers; ThreadSendAudio copies the row whose
   * first element equals mDeviceModel into mAudioInfo, or leaves mAudioInfo null when no row
   * matches.
   */
  private static final Object[][] AUDIO_MAP = { { "HWDCDoorbell", Integer.valueOf(16000), Integer.valueOf(2), Integer.valueOf(16) } };
  /**
   * Public connection states that Handler_onConnectState passes to ClientIOTCListeners after
   * translating the raw codes received from the library.
   */
  public static final int CONNECTION_STATE_CLOSE_BY_REMOTE = 11;
  public static final int CONNECTION_STATE_CONNECTED = 2;
  public static final int CONNECTION_STATE_CONNECTING = 1;
  public static final int CONNECTION_STATE_CONNECT_FAILED = 8;
  public static final int CONNECTION_STATE_DISCONNECTED = 3;
  public static final int CONNECTION_STATE_NETWORK_UNREACHABLE = 10;
  public static final int CONNECTION_STATE_NONE = 0;
  public static final int CONNECTION_STATE_TIMEOUT = 6;
  public static final int CONNECTION_STATE_UNKNOWN_DEVICE = 4;
  public static final int CONNECTION_STATE_UNKNOWN_LICENSE = 9;
  public static final int CONNECTION_STATE_UNSUPPORTED = 7;
  public static final int CONNECTION_STATE_WRONG_PASSWORD = 5;
  public static String Channel;
  public static final int DEFAULT_AV_CHANNEL = 0;
  public static final int DEVICE_STATE_CLIENT_CONNECT = 1001;
  public static final int DEVICE_STATE_CLIENT_DISCONNECT = 1003;
  public static final int DEVICE_STATE_HANDSHAKING_DONE = 1004;
  public static final int DEVICE_STATE_HANDSHAKING_REQUEST = 1002;
  public static final int FRAMERATE = 15;
  private static final String HEXES = "0123456789ABCDEF";
  /**
   * Raw codes from the library that Handler_onConnectState translates into the public
   * CONNECTION_STATE_* values.
   */
  private static final int IOTC_ER_DEVICE_NOT_SECURE_MODE = -36;
  private static final int IOTC_ER_DEVICE_SECURE_MODE = -37;
  private static final int IOTC_ER_TIMEOUT = -13;
  private static final int VALI_CON_AV_WRONG_PWD = -20009;
  private static final int VALI_CON_UID_CONNECT_FAILD = -48;
  private static final int VALI_CON_UID_UNKNOW_DEVICE = -90;
  private static final int VALI_CON_UID_UNKNOW_LICENSE = -10;
  private static final boolean mLiveViewLock = false;
  public static int moffx = 0;
  public static int moffy = 0;
  /**
   * Static result count shared by every SearchLAN call; the search callback writes it and
   * SearchLAN reads it to trim its array.
   */
  private static int lanSearchSize = 0;
  public static int Multiple = 0;
  public static boolean mZoom = false;
  /**
   * Static, so shared by all Camera instances; ThreadStartShow clears it when it starts and sets
   * it only after a failed video start request, and startShow clears it for each non-matching
   * channel it passes.
   */
  public static boolean mIsShow = false;
  private static final String TAG = "TUTK_IOTCamera";

  public static final int STREAM_REQ_VIDEO_START = 0x7d1;
  public static final int STREAM_REQ_VIDEO_STOP = 0x7d2;
  public static final int STREAM_REQ_AUDIO_START = 0x7d3;
  public static final int STREAM_REQ_AUDIO_STOP = 0x7d4;

  public static final int STREAM_REQ_VIDEO_QUALITY_HIGH = 0x7d5;
  public static final int STREAM_REQ_VIDEO_QUALITY_MIDDLE = 0x7d6;
  public static final int STREAM_REQ_VIDEO_QUALITY_LOW = 0x7d7;

  private VALIAPIs mVALIAPIs;
  private Object[] mAudioInfo = null;
  protected static String strSDPath = null;
  public Map<Integer, Boolean> mRecordingMap = Collections.synchronizedMap(new HashMap());
  public HashMap<Integer, Boolean> mListeningMap = new HashMap();
  /**
   * One send-audio thread per Camera rather than per channel; startSpeaking creates it only when
   * null, so a second channel cannot speak until stopSpeaking clears it.
   */
  private ThreadSendAudio mThreadSendAudio = null;
  private volatile int tempAvIndex = -1;
  private boolean mInitAudio = false;
  /**
   * Volatile because library callback threads, ThreadSendAudio and the UI thread all read or
   * replace these. A non-null mAudioRecord means the microphone is capturing, which switches
   * playback to the voice-call track.
   */
  private volatile AudioTrack mAudioTrackVoice = null;
  private volatile AudioTrack mAudioTrackMusic = null;
  private volatile AudioRecord mAudioRecord = null;
  private Context mContext = null;

  private boolean The_first_lock = true;

  private List<ClientIOTCListener> mClientIOTCListeners = Collections.synchronizedList(new Vector());

  private List<DeviceIOTCListener> mDevIOTCListeners = Collections.synchronizedList(new Vector());
  private List<ReceiveFrameListener> mRecvFrameListeners = Collections.synchronizedList(new Vector());

  /**
   * One entry per successful connect call, in connection order; connecting the same channel twice
   * adds two entries, and only disconnect removes them.
   */
  protected List<AVChannel> mAVChannels = Collections.synchronizedList(new Vector());
  private CameraListener mCameraListener = null;
  private String mFilePath;
  private Handler_onConnectState mHandlerConnectState;
  private Handler_onIOCtrlRecv mHandlerIOCtrlRecv;
  /**
   * Overwritten from the info of each video frame, whatever channel it belongs to, so they reflect
   * the most recent frame.
   */
  private volatile int nDispFrmPreSec;
  private volatile int nRecvFrmPreSec;
  private volatile int nRecvFrmbps;
  private File mRecordingFile;
  SharedPreferences mVideoList;
  @Deprecated
  private boolean mUseAEC = false;
  /**
   * Created lazily by the audio receive path while the microphone is recording. The send thread
   * feeds it microphone data, and stopSpeaking or stopListening close it.
   */
  private volatile AcousticEchoCanceler mAcousticEchoCanceler;
  /**
   * When true, ThreadSendAudio skips the library startSpeak and stopSpeak calls and
   * getChannelServiceType returns 0.
   */
  private boolean mIsTwoWayVoiceCall = false;
  /**
   * Matched against the first column of AUDIO_MAP when a send thread starts; set through
   * setDeviceModel.
   */
  private String mDeviceModel = "";

  /**
   * Runs on the library's callback thread; it passes IO-control responses to the main looper so
   * ClientIOTCListeners receive them on the UI thread.
   */
  private OnIOCtrlListener mIoCtrlListener = new OnIOCtrlListener() {
    public void onReceivedData(String uid, int sessionChannel, final int ioType, final byte[] data, final int dataSize) {
      // Responses tagged with another UID are ignored.
      if (!mVALIAPIs.getInfo().getUid().equals(uid)) {
        return;
      }
	  
      byte[] td = new byte[dataSize];      
      Log.i("TUTK_IOTCamera" , "Get IOCtrl RESP [" + uid + "(" + sessionChannel + ")] :" + ioType);

      // Copies only the first dataSize bytes, so the Bundle carries a buffer of the reported
      // length; data must hold at least dataSize bytes or arraycopy throws.
      System.arraycopy(data, 0, td, 0, dataSize);
      // If no AVChannel has this session channel, such as one already disconnected or not yet
      // added by connect(), the response is dropped.
      AVChannel mAVChannel = null;
      for (AVChannel channel: mAVChannels) {
        if (channel.getSessionChannel() == sessionChannel) {
            mAVChannel = channel;
            break;
        }
      }
      
      if (mAVChannel == null) return;

      Bundle bData = new Bundle();
      // The Bundle keys must match those read in Handler_onIOCtrlRecv. The listener is given the
      // AVChannel's channel, not the session channel the library reported.
      bData.putInt("channel", mAVChannel.getChannel());
      bData.putInt("ioType", ioType);
      bData.putByteArray("data", td);
      Message msg = new Message();
      msg.setData(bData);
      if (mHandlerIOCtrlRecv != null) mHandlerIOCtrlRecv.sendMessage(msg);
    }
  };

  /**
   * Records the raw state on the matching AVChannel and posts it unchanged as msg.what, with the
   * session channel in arg1; translation happens later on the main thread.
   */
  private OnConnectionListener mConnectionListener = new OnConnectionListener() {
    @Override
    public void onConnectStateChanged(String uid, String identifier, String region, int sessionChannel, final int connect_state) {
      Log.d("eddie", "onConnectStateChanged: " + uid + ", state: " + connect_state);

      if (!uid.equals(mVALIAPIs.getInfo().getUid())) {
        return;
      }

      // Only the first entry with this session channel is updated; if none matches, the message is
      // still posted.
      for (AVChannel channel: mAVChannels) {
        if (channel.getSessionChannel() == sessionChannel) {
          channel.connect_state = connect_state;
          break;
        }
      }

      Message msg;      
      msg = new Message();
      msg.what = connect_state;
      msg.arg1 = sessionChannel;
      if (mHandlerConnectState != null) mHandlerConnectState.sendMessage(msg);
    }
  };

  private OnVideoListener mOnVideoListener = new OnVideoListener() {
    @Override
    public void onReceivedData(String uid, int sessionChannel, byte[] data, int dataSize, VideoInfo info) {

      // Empty frames are dropped before any statistics are touched or listeners called.
      if (dataSize <= 0) {
        return;
      }

      AVChannel mAVChannel = null;
      for (int i = 0; i < mAVChannels.size(); ++i) {
        AVChannel channel = mAVChannels.get(i);
        if (channel.getSessionChannel() == sessionChannel) {
          mAVChannel = channel;
          break;
        }
      }

      if (mAVChannel == null) return;

      mAVChannel.onlineNumber = info.getOnlineNum();
      nRecvFrmPreSec = info.getPreFrmSec();
      nDispFrmPreSec = info.getDispFrmSec();
      nRecvFrmbps = info.getBps();

      mAVChannel.videoCodecId = info.getCodecId();

      // receiveFrameInfo fires at most once per second per channel. With videoLastTimeStamp at
      // 10000 ms, a frame at 10800 is not reported, while one at 11001 is reported and resets the
      // stamp. The bitrate is (AudioBPS + video bps) * 8 / 1024, so 4000 + 60000 gives 500.
      if (System.currentTimeMillis() - mAVChannel.videoLastTimeStamp > 1000) {
        AVFrame mAVFrame = new AVFrame(info.getFrmNo(), (byte)0, info.getRawData(), data, dataSize);
        
        mAVChannel.videoLastTimeStamp = System.currentTimeMillis();
        for (int ii = 0; ii < mRecvFrameListeners.size(); ++ii) {
            mRecvFrameListeners.get(ii).receiveFrameInfo(Camera.this, mAVChannel.getChannel(), 
              (mAVChannel.AudioBPS + info.getBps()) * 8 / 1024, 
              info.getFps(), 
              mAVChannel.onlineNumber, 
              info.getFrmCount(), 
              mAVChannel.incompleteFrmCount, 
              mAVFrame.getTimeStamp());
        }
        // Resetting AudioBPS starts a new window, so the audio callbacks count only the bytes
        // received since the last report.
        mAVChannel.AudioBPS = 0;
      }

      // Every non-empty frame reaches all frame listeners, whether or not a statistics report was
      // sent above.
      for (int ii = 0; ii < mRecvFrameListeners.size(); ++ii) {
        mRecvFrameListeners.get(ii).OnVideoListener(uid, sessionChannel, data, dataSize, info);
      }
    }
  };

  private OnAudioListener onAudioListener = new OnAudioListener() {
    @Override
    public void onReceivedData(String uid, int sessionChannel, byte[] data, int dataSize, AudioFormat format) {
      Log.d("eddie", "onReceivedData");
      if (dataSize <= 0) {
        Log.i("TUTK_IOTCamera", "[dataSize <= 0]");
        return;
      }
      
      AVChannel mAVChannel = null;
      for (int i = 0; i < mAVChannels.size(); ++i) {
        AVChannel channel = mAVChannels.get(i);
        if (channel.getSessionChannel() == sessionChannel) {
          mAVChannel = channel;
          break;
        }
      }

      // As in the video path, audio for a session channel that is not in mAVChannels is dropped.
      if (mAVChannel == null) return;
      // Accumulates the audio bitrate that the video path adds into its next once-per-second
      // report.
      mAVChannel.AudioBPS += format.getBps();
      
      // When all three audio objects exist and both tracks report unexpected stream types, both
      // tracks are released so the lines below rebuild them.
      if (mAudioTrackMusic != null && mAudioTrackVoice != null && mAudioRecord != null){
        if (mAudioTrackMusic.getStreamType() != AudioManager.STREAM_MUSIC && mAudioTrackVoice.getStreamType() != AudioManager.STREAM_VOICE_CALL)
          DeInitAudioDevice();
      }
      
      Log.d("eddie", "rate: " + format.getRecv_sample_rate() + ", channel: " + format.getRecv_channel_fmt() + ", fmt: " + format.getRecv_sample_fmt());
      // Both tracks are built from the first packet's format. A later format change takes effect
      // only after DeInitAudioDevice nulls them.
      if (mAudioTrackVoice == null) mAudioTrackVoice = new AudioTrack(mContext, format, AudioManager.STREAM_VOICE_CALL);
      if (mAudioTrackMusic == null) mAudioTrackMusic = new AudioTrack(mContext, format, AudioManager.STREAM_MUSIC);

      // A muted channel still adds to AudioBPS and still forwards to listeners, but nothing is
      // played.
      if ((data != null) && mAVChannel.isMute == false) {
        // While the microphone records, playback goes through the voice-call track with an echo
        // canceler. The canceler is opened once at the received sample rate, with 8 bits when the
        // sample format is 3 and 16 otherwise, then reused until released. Without a recorder, the
        // music track is used.
        if (mAudioRecord != null) {
          if (mAcousticEchoCanceler == null) {
            mAcousticEchoCanceler = new AcousticEchoCanceler();
            mAcousticEchoCanceler.Open(format.getRecv_sample_rate(), format.getRecv_sample_fmt() == 3 ? 8 : 16);
            mAudioTrackVoice.setAcousticEchoCanceler(mAcousticEchoCanceler);
          }
          Log.d(TAG, "AudioTrack Voice");
          mAudioTrackVoice.put(data, dataSize);
        } else {
          mAudioTrackMusic.put(data, dataSize);
          Log.d(TAG, "AudioTrack Music");
        }
      }

      // Listeners get every non-empty audio packet, including those of muted channels.
      for (int ii = 0; ii < mRecvFrameListeners.size(); ++ii) {        
        mRecvFrameListeners.get(ii).OnAudioListener(uid, sessionChannel, data, dataSize, format);
      }
    }
  };

  private class Handler_onConnectState extends Handler {
    public Handler_onConnectState(Looper looper) {
      super(looper);
    }
    
    public void handleMessage(Message msg) {
      final int what = msg.what;
      final int arg = msg.arg1;

	  Log.d("eddie", "Handler_onConnectState: " + msg.what);

      int state;
      
      // Raw codes map to public states: -20009 gives WRONG_PASSWORD, -13 gives UNKNOWN_DEVICE, 1
      // or 49 gives CONNECTING and 2 or 50 gives CONNECTED. Any unlisted code, including 0,
      // becomes CONNECT_FAILED.
      switch (what) {
        case VALI_CON_AV_WRONG_PWD:
          state = CONNECTION_STATE_WRONG_PASSWORD;
          break;
        case VALI_CON_UID_UNKNOW_DEVICE:
        case VALI_CON_UID_CONNECT_FAILD:
          state = CONNECTION_STATE_CONNECT_FAILED;
          break;
        case IOTC_ER_TIMEOUT:
          state = CONNECTION_STATE_UNKNOWN_DEVICE;
          break;
        case VALI_CON_UID_UNKNOW_LICENSE:
          state = CONNECTION_STATE_UNKNOWN_LICENSE;
          break;
        case IOTC_ER_DEVICE_SECURE_MODE:
        case IOTC_ER_DEVICE_NOT_SECURE_MODE:
          state = CONNECTION_STATE_UNSUPPORTED;
          break;
        case 1:
        case 49:
          state = CONNECTION_STATE_CONNECTING;
          break;
        case 2:
        case 50:
          state = CONNECTION_STATE_CONNECTED;
          break;
        default:
          state = CONNECTION_STATE_CONNECT_FAILED;
          break;
      }

	  Log.d("eddie", "Handler_onConnectState1: " + state);

      // Codes 49 and 50, and wrong-password results, go to receiveChannelInfo with the session
      // channel. All others go to receiveSessionInfo, so raw 2 and raw 50 both mean CONNECTED but
      // reach different callbacks.
      if (msg.what == 49 || msg.what  == 50 || state == CONNECTION_STATE_WRONG_PASSWORD) {
        for (int i = 0; i < mClientIOTCListeners.size(); i++)
          (mClientIOTCListeners.get(i)).receiveChannelInfo(Camera.this, arg, state);
      } else {
        for (int i = 0; i < mClientIOTCListeners.size(); i++)
          (mClientIOTCListeners.get(i)).receiveSessionInfo(Camera.this, state);
      }
    }
  }

  /**
   * Unpacks the Bundle built by mIoCtrlListener and calls every ClientIOTCListener on the main
   * thread.
   */
  public class Handler_onIOCtrlRecv extends Handler {
    public Handler_onIOCtrlRecv(Looper looper) {
      super(looper);
    }

    public void handleMessage(Message msg) {
      int channel = msg.getData().getInt("channel");
      int ioType  = msg.getData().getInt("ioType");
      byte[] data = msg.getData().getByteArray("data");
      for (int i = 0; i < mClientIOTCListeners.size(); ++i) {
        mClientIOTCListeners.get(i).receiveIOCtrlData(Camera.this, channel, ioType, data);
      }
    }
  }

  /**
   * mContext stays null until a method that takes a Context sets it; the gallery inserts return
   * early while it is null.
   */
  @Deprecated
  public Camera(String uid) {
    this(null, uid);
  }

  /**
   * Both handlers are bound to the main looper, so connection and IO-control callbacks reach
   * listeners on the UI thread.
   */
  public Camera(Context mContext, String uid) {
    this.mContext = mContext;
    this.mVALIAPIs = new VALIAPIs(mContext, uid);
    mHandlerConnectState = new Handler_onConnectState(Looper.getMainLooper());
    mHandlerIOCtrlRecv   = new Handler_onIOCtrlRecv(Looper.getMainLooper());
  }

  /**
   * The region is set on the static companion before VALIAPIs is created, so it applies
   * process-wide, not only to this camera.
   */
  public Camera(Context mContext, String uid, ValiConnection.Region region) {
    VALIAPIs.Companion.setMasterRegion(region);

    this.mContext = mContext;
    this.mVALIAPIs = new VALIAPIs(mContext, uid);
    mHandlerConnectState = new Handler_onConnectState(Looper.getMainLooper());
    mHandlerIOCtrlRecv   = new Handler_onIOCtrlRecv(Looper.getMainLooper());
  }
  
  /**
   * Only sets mUseAEC; the canceler itself is created by the audio receive path whenever the
   * microphone is recording.
   */
  @Deprecated
  public void startAcousticEchoCanceler() {
    mUseAEC = true;
  }
  
  /**
   * Synchronized and does nothing when no canceler exists, so stopSpeaking and stopListening may
   * both call it.
   */
  private synchronized void releaseAcousticEchoCanceler() {
    if (mAcousticEchoCanceler == null) return;
    
    mAcousticEchoCanceler.close();
    mAcousticEchoCanceler = null;
  }
  
  @Deprecated
  public void stopAcousticEchoCanceler() {
    releaseAcousticEchoCanceler();
    mUseAEC = false;
  }

  /**
   * The recorded file is added to the media store once and the reference cleared, so a repeated
   * stop does not insert it twice.
   */
  public void stopRecording(int channel) {
	this.mVALIAPIs.getRecord().stopRecording(channel);
    if (this.mRecordingFile != null) {
      addVideoGallery(this.mRecordingFile);
      this.mRecordingFile = null;
    }
  }

  public boolean startRecording(int channel, String path, boolean audio) {
    return startRecording(channel, path, audio, false);
  }

  /**
   * The File is kept so stopRecording can add it to the gallery; it is stored before the library
   * call, whatever that call returns.
   */
  public boolean startRecording(int channel, String path, boolean audio, boolean benc) {
      this.mRecordingFile = new File(path);
      return mVALIAPIs.getRecord().startRecording(channel,
    		  this.mRecordingFile.getAbsolutePath(), audio, benc);
    
  }
  
  @Deprecated
  public boolean startRecording(Context context, int channel, String path, boolean audio) {
    this.mContext = context;
    return startRecording(channel, path, audio);
  }

  /**
   * Inserts a MediaStore video row pointing at filePath as MP4, then notifies observers of the
   * external video URI.
   */
  public void setThumbnailPath(String filePath, Context context) {
    ContentValues value = new ContentValues(); 
    value.put(MediaStore.Video.Media.DATA, filePath); 
    value.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");

    ContentResolver resolver = context.getContentResolver(); 
    resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, value); 
    resolver.notifyChange(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
  }

  public void getChannelInfo(int channel, ChannelInfo info) {
	  mVALIAPIs.getInfo().getChannelInfo(channel);
  }

  public void getDeviceInfo(DeviceInfo info) {
	  mVALIAPIs.getInfo().getDeviceInfo();
  }

  /**
   * Returns the enum ordinal, so the value depends on the declaration order of the mode enum.
   */
  @Deprecated
  public int getSessionMode() {
    return mVALIAPIs.getInfo().getDeviceInfo().getMode().ordinal();
  }
  
  @Deprecated
  public int getMSID() {
    return mVALIAPIs.getInfo().getDeviceInfo().getSid();
  }
  
  @Deprecated
  public int gettempAvIndex() {
    return mVALIAPIs.getInfo().getChannelInfo(DEFAULT_AV_CHANNEL).getIndex();
  }

  @Deprecated
  public int getbResend() {
    return mVALIAPIs.getInfo().getChannelInfo(DEFAULT_AV_CHANNEL).getResend() ? 1 : 0;
  }

  public int getRecvFrmbps() {
    return nRecvFrmbps;
  }

  public int getRecvFrmPreSec() {
    return nRecvFrmPreSec;
  }

  public int getDispFrmPreSec() {
    return nDispFrmPreSec;
  }

  /**
   * The channel must be in mAVChannels; otherwise 0 is returned without asking the library.
   */
  public int getAudioInputCodecId(int channel) {
    for (AVChannel avChannel : mAVChannels) {
      if (avChannel.getChannel() == channel) {
        return mVALIAPIs.getAudio().getAudioFormat(channel).getRecv_codec_id();
      }
    }
    return 0;
  }

  public int getAudioOutputCodecId(int channel) {
    for (AVChannel avChannel : mAVChannels) {
      if (avChannel.getChannel() == channel) {
        return mVALIAPIs.getAudio().getAudioFormat(channel).getSend_codec_id();
      }
    }
    return 0;
  }

  /**
   * videoCodecId is refreshed from every video frame, so this is 0 until the first frame arrives.
   */
  public int getVideoCodecId(int channel) {
    for (AVChannel avChannel : mAVChannels) {
      if (avChannel.getChannel() == channel) {
        return avChannel.videoCodecId;
      }
    }
    return 0;
  }

  /**
   * reset zeroes the counter and otherwise adds one; each video frame callback also overwrites it
   * with the library's value.
   */
  public void increaseRecvFrmPreSec(boolean reset) {
    if (reset)
      this.nRecvFrmPreSec = 0; 
    else
      this.nRecvFrmPreSec = (1 + this.nRecvFrmPreSec);
  }

  public void increaseDispFrmPreSec(boolean reset) {
    if (reset)
      this.nDispFrmPreSec = 0; 
    else
      this.nDispFrmPreSec = (1 + this.nDispFrmPreSec);
  }

  /**
   * In two-way voice-call mode the library is not consulted and 0 is returned.
   */
  public long getChannelServiceType(int channel) {
    if (this.mIsTwoWayVoiceCall) {
      return 0;
    } else
      return mVALIAPIs.getInfo().getChannelInfo(channel).getService_type();
  }

  public int getAVChannelCount() {
    return this.mAVChannels.size(); 
  }

  /**
   * Fills the array in list order and stops at its length; with three channels and a two-slot
   * array only the first two IDs are written, and any slots beyond the channel count are left
   * untouched.
   */
  public void getAVChannelIDArray(int[] array) {
    int i = 0;
    int size = array.length - 1;
    for (AVChannel avChannel: this.mAVChannels){
      if (i > size) {
    	  break;
      }
      
      array[i] = avChannel.getChannel();
      ++i;
    }
  }

  /**
   * All register methods reject a listener already present and return false; all unregister
   * methods return false when it is absent.
   */
  public boolean registerClientIOTCListener(ClientIOTCListener listener) {
    if (!this.mClientIOTCListeners.contains(listener)) {
      Log.i(TAG, "register Client IOTC listener");
      this.mClientIOTCListeners.add(listener);
      return true;
    } else
      return false; 
  }

  public boolean unregisterClientIOTCListener(ClientIOTCListener listener) {
    if (this.mClientIOTCListeners.contains(listener)) {
      Log.i(TAG, "unregister Client IOTC listener");
      this.mClientIOTCListeners.remove(listener);
      return true;
    } else
      return false; 
  }

  public boolean registerDeviceIOTCListener(DeviceIOTCListener listener) {
    if (!this.mDevIOTCListeners.contains(listener)) {
      Log.i(TAG, "register Device IOTC listener");
      this.mDevIOTCListeners.add(listener);
      return true;
    } else
      return false; 
  }

  public boolean unregisterDeviceIOTCListener(DeviceIOTCListener listener) {
    if (this.mDevIOTCListeners.contains(listener)) {
      Log.i(TAG, "unregister Device IOTC listener");
      this.mDevIOTCListeners.remove(listener);
      return true;
    } else
      return false; 
  }

  public boolean registerFrameListener(ReceiveFrameListener listener) {
    if (!this.mRecvFrameListeners.contains(listener)) {
      Log.i(TAG, "register Frame IOTC listener");
      this.mRecvFrameListeners.add(listener);
      return true;
    } else
      return false; 
  }

  public boolean unregisterFrameListener(ReceiveFrameListener listener) {
    if (this.mRecvFrameListeners.contains(listener)) {
      Log.i(TAG, "unregister Frame IOTC listener");
      this.mRecvFrameListeners.remove(listener);
      return true;
    } else
      return false;
  }
  
  /**
   * Blocks the calling thread for timeout milliseconds while the library reports devices through
   * the callback, then stops the search and trims the results. With max_lan 100 and three devices
   * found, a three-element array is returned.
   */
  public static st_LanSearchInfo[] SearchLAN(final int timeout, final int max_lan) {
    final st_LanSearchInfo[] infoArray = new st_LanSearchInfo[max_lan];
    for (int j = 0; j < max_lan; ++j) {
    	st_LanSearchInfo t = new st_LanSearchInfo();
    	infoArray[j] = t;
    }

    // forget the result count of any earlier search
    lanSearchSize = 0;

    com.tutk.VALI.VALIAPIs.Companion.lanSearchStart(30, new OnLanSearchListener() {
        private int count = 0;
        @Override
        public void onSearched(LanSearchInfo lanSearchInfo, boolean byPing) {
        	// Reports past max_lan, or with null info, are ignored; count advances only when an
        	// entry is filled.
        	if (count < max_lan && lanSearchInfo != null) {
	        	infoArray[count].IP = lanSearchInfo.getIp().getBytes();
	        	infoArray[count].UID = lanSearchInfo.getUid().getBytes();
	        	infoArray[count].port = lanSearchInfo.getPort();
                count++;
                lanSearchSize = count;
            }
        }
    });

    try {
      Thread.sleep((long)timeout);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    VALIAPIs.Companion.lanSearchStop();

    // Arrays.copyOf keeps only the filled slots, so no devices gives an empty array.
    return Arrays.copyOf(infoArray, lanSearchSize);
  }

  @Deprecated
  synchronized public static st_LanSearchInfo[] SearchLAN() {           
    return SearchLAN(2000, 100);
  }
  
  public static void setMaxCameraLimit(int lanLimit, int wanLimit) {
	  VALIAPIs.Companion.setMaxCameraLimit(lanLimit, wanLimit);
  }

  public boolean isConnected(int channel) {
    return mVALIAPIs.getConnection().isConnected(channel);
  }

  /**
   * Sends on the session channel of every entry whose channel matches, so a channel connected
   * twice gets the request twice; data must be non-null because its length is read.
   */
  public void sendIOCtrl(int channel, int type, byte[] data) {
    for (AVChannel avChannel : mAVChannels) {
      if (channel == avChannel.getChannel()) {
    	  mVALIAPIs.getIoCtrl().sendIOCtrlData(avChannel.getSessionChannel(), type, data, data.length); 
      }
    }
  }

  /**
   * On success it registers the IO-control listener and appends an entry that uses channel as both
   * session channel and channel; on failure nothing is added. Returns true when the library index
   * is non-negative.
   */
  public boolean connect(int channel, ConnectionHelper helper) {
    Log.d("TUTK_IOTCamera", "Camera:: connect() ");
    mVALIAPIs.getInfo().getUid();

    int avIndex = mVALIAPIs.getConnection().connect(channel, helper, mConnectionListener);

    Log.d("TUTK_IOTCamera", "Camera:: connect() response " + avIndex);

    if (avIndex >= 0) {
      mVALIAPIs.getIoCtrl().setIOCtrlRecvListener(channel, mIoCtrlListener);
      AVChannel mAVChannel = new AVChannel(
        channel, channel, helper.getAccount(), helper.getPassword());
      this.mAVChannels.add(mAVChannel);
    } else {
      Log.i(TAG, "[connect fail]");
    }

    return (avIndex >= 0);
  }

  @Deprecated
  public int changePasswordByAuthKey(int channel, String old_password, String new_password){
    return changePasswordByAuthKey(channel, old_password, new_password, null);
  }

  public int changePasswordByAuthKey(int channel, String old_password, String new_password, OnPasswordChangedListener listener){
    return mVALIAPIs.getConnection().changePassword(channel, old_password, new_password, listener);
  }
  
  /**
   * The entry records session and channel separately, and the IO-control listener is keyed by
   * session, matching how mIoCtrlListener looks entries up.
   */
  public boolean connect(int session, int channel, String password, String account) {
    int avIndex = mVALIAPIs.getConnection().connect(session, account, password, "", mConnectionListener);

    if (avIndex >= 0) {
      mVALIAPIs.getIoCtrl().setIOCtrlRecvListener(session, mIoCtrlListener);
      AVChannel mAVChannel = new AVChannel(
        session, channel, account, password);
      this.mAVChannels.add(mAVChannel);
    } else {
      Log.i(TAG, "[connect fail]");
    }

    return (avIndex >= 0);
  }

  public int sendJsonIOCtrl(String uid, int channel, byte[] request, byte[] response, int timeout) {
	return mVALIAPIs.getIoCtrl().sendJsonIOCtrl(uid, channel, request, response, timeout);
  }

  public int sendNebulaCommand(String uid, byte[] request, byte[] response, int responseLength, int timeout) {
	return mVALIAPIs.getIoCtrl().sendNebulaCommand(uid, request, response, responseLength, timeout);
  }

  /**
   * Returns the raw library index rather than a boolean, and stores the token in the entry's
   * account slot. State changes go to the caller's listener, not through Handler_onConnectState.
   */
  public int nebulaConnect(String uid, String credential, int channel, String account, String password, int authType, String secretKey, String token, boolean isWakeup, boolean isOffDTLS, OnConnectionListener listener) {
    Log.d("TUTK_IOTCamera", "Camera:: connect() ");

    int avIndex = mVALIAPIs.getConnection().nebulaConnect(uid, credential, channel, account, password, authType, secretKey, token, channel != 0, isWakeup, isOffDTLS, listener);

    Log.d("TUTK_IOTCamera", "Camera:: connect() response " + avIndex);

    if (avIndex >= 0) {
      AVChannel mAVChannel = new AVChannel(
        channel, channel, token, password);
      this.mAVChannels.add(mAVChannel);
    } else {
      Log.i(TAG, "[connect fail]");
    }

    return avIndex;
  }
  
  /**
   * Adds no AVChannel, so channel-based methods such as startShow or sendIOCtrl do not find a
   * channel opened only this way.
   */
  public int Connect2(int channel, ConnectionHelper helper, OnConnectionListener listener) {
    return mVALIAPIs.getConnection().connect(channel, helper, listener);
  }
  
  /**
   * Returns the library index unchanged; connection states go to the caller's listener rather than
   * mConnectionListener.
   */
  public int bindWithUDID(String udid, String authKey, int channel, String account, String password, String pinCode, String secretKey, OnConnectionListener listener) {

    int avIndex = mVALIAPIs.getConnection().bindWithUDID(udid, authKey, channel, account, password, pinCode, secretKey, listener);


    AVChannel mAVChannel = new AVChannel(
      channel, channel, account, password);
    this.mAVChannels.add(mAVChannel);

    return avIndex;
  }
  
  public boolean setConnectionListener(int channel, OnConnectionListener listener) {
return mVALIAPIs.getConnection().setConnectionListener(channel, listener);
  }
  
  /**
   * These static calls pass straight to the library's Bluetooth and LAN controllers and use no
   * Camera instance state.
   */
  public static int getBleUDID(byte[] uid) {
return VALIAPIs.Companion.getBluetoothCtrl().getUDID(uid);
  }
  
  public static int setBleWiFi(byte[] uid, String ssid, String password, int security) {
return VALIAPIs.Companion.getBluetoothCtrl().setWiFi(uid, ssid, password, security);
  }
  
  public static int getBleWifiList(byte[] uid, int wait_ms) {
return VALIAPIs.Companion.getBluetoothCtrl().getWifiList(uid, wait_ms);
  }
  
  public static void restoreBleIOCtrl(String uid, byte[] data, int wait_ms, OnBleListener listener) {
VALIAPIs.Companion.getBluetoothCtrl().restoreIOCtrl(uid, data, wait_ms, listener);
  }
  
  public static int lanConnect(String ip, String uid, int channel_id) {
return VALIAPIs.Companion.getLanCtrl().connect(ip, uid, channel_id);
  }
  
  public static int getWiFiList(int channel_id) {
return VALIAPIs.Companion.getLanCtrl().getWiFiList(channel_id);
  }
  
  public static int recvIOCtrl(int channel_id, byte[] buf, int len, int wait_ms) {
return VALIAPIs.Companion.getLanCtrl().recvIOCtrl(channel_id, buf, len, wait_ms);
  }
  
  public static int searchUDID(String ip, byte[] in_buf, int port, int wait_ms) {
return VALIAPIs.Companion.getLanCtrl().searchUDID(ip, in_buf, port, wait_ms);
  }

  public static int setWiFi(String ssid, String password, int security) {
return VALIAPIs.Companion.getLanCtrl().setWiFi(ssid, password, security);
  }

  public static int lanCtrlStart() {
	  return VALIAPIs.Companion.getLanCtrl().start();
  }
  
  public static void lanCtrlStop() {
	  VALIAPIs.Companion.getLanCtrl().stop();
  }
  
  public static void setMasterRegion(ValiConnection.Region region) {
VALIAPIs.Companion.setMasterRegion(region);
  }
  
  /**
   * A non-null securityMode builds a ConnectionHelper for the helper-based connect. A null one
   * falls back to the account-based connect, with channel used as both session and channel and
   * password passed before the account.
   */
  @Deprecated
  public boolean connect(int channel, String accountOrID, String password, ConnectionHelper.SecurityType securityMode)
  {
    if (securityMode != null) {
      ConnectionHelper helper = new ConnectionHelper();
      Log.d(TAG, "Camera:: connect() fist account " + accountOrID + " scurity " + securityMode);
      helper.setAccount(accountOrID);
      helper.setPassword(password);
      helper.setSecurityType(securityMode);
      return connect(channel, helper);
    }
    return connect(channel, channel, password, accountOrID);
  }

  /**
   * Same routing as the overload above, with the auth key also set on the helper.
   */
  public boolean connect(int channel, String accountOrID, String password, String authKey, ConnectionHelper.SecurityType securityMode)
  {
    if (securityMode != null) {
      ConnectionHelper helper = new ConnectionHelper();
      Log.d(TAG, "Camera:: connect() fist account " + accountOrID + " scurity " + securityMode);
      helper.setAccount(accountOrID);
      helper.setPassword(password);
      helper.setSecurityType(securityMode);
      helper.setAuthKey(authKey);
      return connect(channel, helper);
    }
    return connect(channel, channel, password, accountOrID);
  }

  /**
   * Passes a null security mode, so it always takes the account-based connect path.
   */
  public boolean connect(int channel, String nickname, String password) {
    return connect(channel, nickname, password, null);
  }

  public AbilityInfo getAbilityInfo(int channel) {
    return mVALIAPIs.getInfo().getAbility(channel);
  }

  /**
   * Token creation and deletion both use the fixed label "AVToken", so they act on the same
   * identity.
   */
  public IdentityInfo createIdentityInfo(int channel) {
    return mVALIAPIs.getToken().create(channel, "AVToken");
  }

  public ReturnCode deleteIdentityInfo(int channel) {
    return mVALIAPIs.getToken().delete(channel, "AVToken");
  }

  public ValiInformation getInfo() {
    return mVALIAPIs.getInfo();
  }

  /**
   * Only the first entry with this channel is torn down and removed by index; further entries with
   * the same channel stay in the list.
   */
  public void disconnect(int channel) {
    int index = -1;
    for (int i = 0; i < this.mAVChannels.size(); ++i) {
      AVChannel avChannel = this.mAVChannels.get(i);
      if (avChannel.getChannel() == channel) {
        this.disconnect(avChannel);
        index = i;
        break;
      }
    }

    if (index >= 0) {
      this.mAVChannels.remove(index);
    }
  }
  
  /**
   * Stops speaking and listening before the library disconnect, so the audio threads and tracks
   * are released while the channel is still open.
   */
  private void disconnect(AVChannel mAVChannel) {
    stopSpeaking(mAVChannel.getChannel());
    stopListening(mAVChannel.getChannel());

    mVALIAPIs.getConnection().disconnect(mAVChannel.getChannel());
  }

  /**
   * Disconnects every entry in order, then clears the whole list in one step.
   */
  public synchronized void disconnect() {
    int i = 0;
    while (i < this.mAVChannels.size()) {
      AVChannel mAVChannel = this.mAVChannels.get(i);
      this.disconnect(mAVChannel);
      ++i;
    }

    this.mAVChannels.clear();
  }
  
  /**
   * Starts one ThreadStartShow per channel entry; a call while a thread is already attached does
   * nothing.
   */
  public void startShow(int channel, boolean audioOnly, boolean benc) {
    for (int i = 0; i < mAVChannels.size(); ++i) {
      AVChannel avChannel = mAVChannels.get(i);
      if (avChannel.getChannel() != channel) {
    	mIsShow = false;
        continue;
      }
      if (avChannel.threadStartShow == null) {
        avChannel.threadStartShow = new ThreadStartShow(avChannel, benc);
        ((ThreadStartShow)avChannel.threadStartShow).startThread();
      }
      break;
    }
  }

  private void stopShow(AVChannel mAVChannel) {
    if (mAVChannel.threadStartShow != null) {
      ((ThreadStartShow)mAVChannel.threadStartShow).stopThread();
      mAVChannel.threadStartShow = null;
    }
  }

  /**
   * The library stopShow is called only for channel 0. For any matching channel, speaking,
   * listening and the show thread are then stopped in that order.
   */
  synchronized public void stopShow(int channel) {
    for (int i = 0; i < mAVChannels.size(); ++i) {
      AVChannel avChannel = mAVChannels.get(i);
      if (avChannel.getChannel() != channel) {
        continue;
      }
      if (channel == 0) {
    	mVALIAPIs.getVideo().stopShow(channel);
      }

      stopSpeaking(channel);
      stopListening(channel);
      stopShow(avChannel);

      break;
    }
  }

  public void startSpeaking(int channel) {
    for (int i = 0; i < mAVChannels.size(); ++i) {
      AVChannel avChannel = mAVChannels.get(i);
      if (avChannel.getChannel() != channel) {
        continue;
      }
      if (mThreadSendAudio == null) {
        mThreadSendAudio = new ThreadSendAudio(avChannel, channel);
        mThreadSendAudio.start();
      }
      break;
    }
  }

  /**
   * The channel argument is not consulted: the single send thread stops whatever channel it
   * serves, and the echo canceler is released with it.
   */
  synchronized public void stopSpeaking(int channel) {
    if (mThreadSendAudio != null) {
      mThreadSendAudio.stopThread();
      mThreadSendAudio = null;
      releaseAcousticEchoCanceler();
    }
  }

  /**
   * onAudioListener reads isMute for each packet, so the change applies from the next packet on.
   */
  public void setListeningMute(int channel, boolean enable) {
    for (AVChannel avChannel: this.mAVChannels) {
      if (avChannel.getChannel() == channel) {
        avChannel.isMute = enable;
        break;
      }
    }
  }
  
  /**
   * twoway false starts muted. The audio manager is reset and a listen thread started only on the
   * first call; later calls only update isMute.
   */
  public void startListening(int channel, boolean twoway) {
    for (AVChannel avChannel: mAVChannels) {
      if (avChannel.getChannel() != channel) {
        continue;
      }
      avChannel.isMute = !twoway;

      if (avChannel.threadStartListen == null) {
    	setAudioManagerDefault();
    	avChannel.threadStartListen = new ThreadStartListen(mVALIAPIs, onAudioListener, avChannel, channel != 0);
        ((ThreadStartListen)avChannel.threadStartListen).startThread();
      }
      break;
    }
  }

  /**
   * The listen thread is stopped first. If the library stopListen returns false, the loop exits
   * and the audio tracks and canceler are kept.
   */
  synchronized public void stopListening(int channel) {
    for (AVChannel avChannel: mAVChannels) {
      if (avChannel.getChannel() != channel) {
        continue;
      }
      Log.e(TAG, "stopListening: 111 ");
      if (avChannel.threadStartListen != null) {
        ((ThreadStartListen)avChannel.threadStartListen).stopThread();
        avChannel.threadStartListen = null;
      }

      Log.e(TAG, "stopListening: 222 ");
      if (!mVALIAPIs.getAudio().stopListen(channel, (channel != 0))) {
        break;
      }
      Log.e(TAG, "stopListening: 333 ");
      
      DeInitAudioDevice();
      Log.e(TAG, "stopListening: 444 ");
      
      releaseAcousticEchoCanceler();
      Log.e(TAG, "stopListening: 555 ");
      break;
    }

  }

  /**
   * Releases only prepared tracks but nulls both, so the next audio packet rebuilds them from its
   * format.
   */
  private void DeInitAudioDevice() {

    if (mAudioTrackVoice != null) {
      if(mAudioTrackVoice.isPrepared()) mAudioTrackVoice.release();
      mAudioTrackVoice = null;
    }

    if (mAudioTrackMusic != null) {
      if(mAudioTrackMusic.isPrepared()) mAudioTrackMusic.release();
      mAudioTrackMusic = null;
    }
  }

  /**
   * Sizes up to 8 round up to a power of two and larger ones to a multiple of 8: 3 gives 4, 5
   * gives 8, 13 gives 16 and 17 gives 24.
   */
  public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
    int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

    int roundedSize;
    if (initialSize <= 8) {
      roundedSize = 1;
      while (roundedSize < initialSize) {
        roundedSize <<= 1;
      }
    } else {
      roundedSize = (initialSize + 7) / 8 * 8;
    }

    return roundedSize;
  }

  /**
   * A value of -1 means no limit for that argument. For a 4000x3000 image with maxNumOfPixels
   * 1000000, lowerBound is ceil(sqrt(12)) = 4. With minSideLength 500, upperBound is min(8, 6) = 6
   * and is returned; with 1000 it would be 3, below 4, so 4 wins.
   */
  private static int computeInitialSampleSize(final BitmapFactory.Options options, final int minSideLength, final int maxNumOfPixels) {
    final double w = (double) options.outWidth;
    final double h = (double) options.outHeight;

    final int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
    final int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

    if (upperBound < lowerBound) {
      // return the larger one when there is no overlapping zone.
      return lowerBound;
    }

    if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
      return 1;
    } else if (minSideLength == -1) {
      return lowerBound;
    } else {
      return upperBound;
    }
    
	}

  
  /**
   * Captures microphone PCM and sends it to the device until stopThread clears m_bIsRunning.
   */
  private class ThreadSendAudio extends Thread {
    private static final int SAMPLE_RATE_IN_HZ = 8000;
    private volatile boolean m_bIsRunning = true;
    private AVChannel mAVChannel = null;
    private int mAVChl = 0;

    public ThreadSendAudio(AVChannel mAVChannel, int ch) {
      this.mAVChannel = mAVChannel;
      this.mAVChl = ch;
    }

    /**
     * Stops the recorder only if it is still recording and releases it only if initialized.
     * Nulling the field switches received audio back to the music track.
     */
    private void releaseRecorder() {
      if (mAudioRecord != null)
      {
        if (mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
          mAudioRecord.stop();
        }
        if (mAudioRecord.getState() != AudioRecord.STATE_UNINITIALIZED) {
          mAudioRecord.release();
        }
        mAudioRecord = null;
      }
    }

    /**
     * The library interrupt is meant to unblock a pending speaker call. The thread then gets up to
     * 500 ms to finish before it is interrupted.
     */
    public void stopThread() {
    	ThreadSendAudio.this.m_bIsRunning = false;
    	mVALIAPIs.getConnection().interrupt(this.mAVChannel.getChannel(), VALIAPIs.INTERRUPT_TYPE.TYPE_SPEAKER);
    	try {
        join(500);
        interrupt();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }

    @Override
    public void run() {
      super.run();

      // Outside two-way mode a failed startSpeak ends the thread before the microphone is touched.
      if (!mIsTwoWayVoiceCall) {
        boolean nRst = mVALIAPIs.getAudio().startSpeak(this.mAVChannel.getSessionChannel());
        if (!nRst) {
          Log.i(TAG, "[SendAudioData ret false]" + this.mAVChannel.getSessionChannel());
          return;
        }
      }
      
      setSpeakManagerDefault();

      // Polls once per second until the device reports a non-zero send codec or the thread is
      // stopped.
      int audioCodecId = mVALIAPIs.getAudio().getAudioFormat(this.mAVChannel.getSessionChannel()).getSend_codec_id();
      while (audioCodecId == 0 && ThreadSendAudio.this.m_bIsRunning) {
        audioCodecId = mVALIAPIs.getAudio().getAudioFormat(this.mAVChannel.getSessionChannel()).getSend_codec_id();
        SystemClock.sleep(1000);
      }
      
      for (Object[] info : Camera.AUDIO_MAP) {
        if (info[0].equals(Camera.this.mDeviceModel)) {
          Camera.this.mAudioInfo = info;
          break;
        } else {
          Camera.this.mAudioInfo = null;
        }
      }
      
      // Releases any recorder left from an earlier thread, since mAudioRecord is shared by the
      // whole Camera.
      releaseRecorder();
      
      if (ThreadSendAudio.this.m_bIsRunning) {
          int sampleRateInHz =  mVALIAPIs.getAudio().getAudioFormat(this.mAVChannel.getSessionChannel()).getSend_sample_rate();
          int sampleBits     =  mVALIAPIs.getAudio().getAudioFormat(this.mAVChannel.getSessionChannel()).getSend_sample_fmt();
          int channel        =  mVALIAPIs.getAudio().getAudioFormat(this.mAVChannel.getSessionChannel()).getSend_channel_fmt();
          // Sample format 0 maps to 8-bit PCM and anything else to 16-bit; channel format 0 maps
          // to mono and anything else to stereo. The buffer is the platform minimum for that
          // setup.
          sampleBits = sampleBits == 0 ? android.media.AudioFormat.ENCODING_PCM_8BIT : android.media.AudioFormat.ENCODING_PCM_16BIT;
          channel    = channel    == 0 ? android.media.AudioFormat.CHANNEL_IN_MONO : android.media.AudioFormat.CHANNEL_IN_STEREO;

          Log.i(TAG, "ThreadSendAudio sample_rate: " + sampleRateInHz + ", bit_rate: " + sampleBits + ", channel: "  + channel);

          mAudioRecord = new AudioRecord(
            MediaRecorder.AudioSource.MIC, 
            sampleRateInHz, 
            channel, 
            sampleBits, 
            AudioRecord.getMinBufferSize(
              sampleRateInHz,
              channel,
              sampleBits));

          mAudioRecord.startRecording();
      }

      // If the thread was stopped before a recorder was created, the library listen and speak are
      // stopped and the thread exits.
      if(!mIsTwoWayVoiceCall && mAudioRecord == null) {
        mVALIAPIs.getAudio().stopListen(this.mAVChannel.getSessionChannel());
        mVALIAPIs.getAudio().stopSpeak(this.mAVChannel.getSessionChannel());
        Log.i(TAG, "===ThreadSendAudio fail and exit===");
        return;
      }
      int codecId = mVALIAPIs.getAudio().getAudioFormat(this.mAVChannel.getChannel()).getSend_codec_id();      
      // Chunks are 320 bytes for codec 137 and 640 bytes for any other codec.
      byte[] data = new byte[getAudioEncodePCMSize(codecId)];
      while (ThreadSendAudio.this.m_bIsRunning) {
        int size = mAudioRecord.read(data, 0, data.length);
        // Failed or empty reads are skipped. Each chunk is given to the echo canceler, if one
        // exists, before it is sent.
        if (size <= 0) continue;
        
        if (mAcousticEchoCanceler != null) {
          mAcousticEchoCanceler.Play(data, size);
        }
        
        if(mVALIAPIs.getAudio().sendAudioData(this.mAVChannel.getSessionChannel(), data, size)) {
            Log.i(TAG, "[SendAudioData success]");
          } else {
            Log.i(TAG, "[SendAudioData fail]");
          }
      }
      
      // After the loop ends, the microphone is released and, outside two-way mode, the library
      // speaker is stopped.
      releaseRecorder();

      if (!mIsTwoWayVoiceCall) {
        mVALIAPIs.getAudio().stopSpeak(this.mAVChannel.getSessionChannel());
      }
      Log.i(TAG, "===ThreadSendAudio exit===");
    }
  }

  /**
   * Waits for the channel to connect, then makes a single video start request and exits.
   */
  private class ThreadStartShow extends Thread {
    boolean isRunning;
    private AVChannel mChannel;

    public ThreadStartShow(AVChannel mChannel, boolean audioOnly) {
      this.mChannel = mChannel;
    }
    
    public void startThread() {
      isRunning = true;
      super.start();
    }
    
    /**
     * Interrupting after the join wakes a thread still in its one-second sleep.
     */
    public void stopThread() {
      isRunning = false;
      try {
        join(500);
        interrupt();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }

    @Override
    public void run() {
      mIsShow = false;
      int api = Build.VERSION.SDK_INT;
      // Polls isConnected once per second. Once connected it tries startShow once and leaves the
      // loop either way; success resets the channel's frame counters, and failure sleeps a second
      // and sets mIsShow.
      while (this.isRunning) {
        if (!isConnected(mChannel.getChannel())) {
          try {
            Thread.sleep(1000);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          continue;
        }
        
        boolean bdwRequest = mVALIAPIs.getVideo().startShow(mChannel.getSessionChannel(), mChannel.getChannel() != 0, mOnVideoListener);

        if (bdwRequest) {
          mChannel.videoLastTimeStamp = System.currentTimeMillis();
            mChannel.flow_timestamp = System.currentTimeMillis();
            mChannel.onlineNumber = 0;
            mChannel.frmCount = 0;
            mChannel.incompleteFrmCount = 0;
            mChannel.flow_total_frame_count = 0;
            mChannel.flow_total_FPS_count = 0;
            mChannel.flow_total_expected_frame_size = 0;
            mChannel.flow_total_actual_frame_size = 0;
            mChannel.inhibit = false;
            mChannel.nPrevFrmNo = 268435455L;
        } else {
          try {
            Thread.sleep(1000);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          mIsShow = true;
        }
        break;
      }
    }
  }

  /**
   * Stores the path and flags the entry whose session channel, not channel, equals the argument.
   */
  public void Snapshot(int channel, String path) {
    this.mFilePath = path;
    for (int i = 0; i < mAVChannels.size(); ++i) {
      AVChannel avChannel = mAVChannels.get(i);
      if (avChannel.getSessionChannel() == channel) {
        avChannel.mIsSnapShot = true;
        break;
      }
    }
  }
  
  @Deprecated
  public void Snapshot(Context context, int channel, String path) {
    this.mContext = context;
    Snapshot(channel, path);
  }

  /**
   * Writes the bitmap synchronously, and the listener hears of completion only when saveImage
   * succeeds.
   */
  public void Snapshot(Context context, int channel, String path, Bitmap bitmap) {
    this.mContext = context;
    this.mFilePath = path;
    if (saveImage(bitmap)) {
      if (this.mCameraListener != null) {
        this.mCameraListener.OnSnapshotComplete(channel);
      }
    }
  }

  /**
   * Returns false for a null or empty path. A failed write also returns false and skips the
   * gallery insert; a successful JPEG at quality 90 is added to the media store.
   */
  private boolean saveImage(Bitmap bitmap) {
    if ((mFilePath != null) && (mFilePath.length() > 0)) {
      boolean success = true;
      FileOutputStream out = null;

      try {
        out = new FileOutputStream(this.mFilePath, false);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.flush();
        out.close();
        out = null;
      } catch (Exception e) {
        System.out.println("saveImage(.): " + e.getMessage());
        success = false;
        if (out != null) {
          try {
            out.close();
          } catch (IOException e1) {
            e1.printStackTrace();
          }
          out = null;
        }
        return success;
      } finally {
        if (out != null) {
          try {
            out.close();
          } catch (IOException e1) {
            e1.printStackTrace();
          }
        }
      }

      addImageGallery( new File(mFilePath));
      return success;
    }

    return false; 
  }
  
  /**
   * Skipped when there is no context or the recorded file does not exist.
   */
  private void addVideoGallery(File file) {
    if (mContext == null) {
      return;
    }

    if (!file.exists()) {
      return;
    }

    ContentValues values = new ContentValues();
    values.put(MediaStore.Video.Media.TITLE, file.getName());
    values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
    values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
    values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
    mContext.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
  }

  private void addImageGallery(File file) {
    if (mContext == null) {
      return;
    }

    ContentValues values = new ContentValues();
    values.put(MediaStore.Images.Media.TITLE, file.getName());
    values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
    mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
  }

  public void SetCameraListener(CameraListener listener) {
    this.mCameraListener = listener;
  }

  /**
   * Emits two uppercase hex digits and a space per byte, stopping after count bytes: {0x1F, 0xA0}
   * with count 1 gives "1F ". Because the check follows the append, a count of 0 or less still
   * emits the first byte; null input returns null.
   */
  static String getHex(byte[] raw, int count) {
      if (raw == null) {
          return null;
      }
      final StringBuilder hex = new StringBuilder(2 * raw.length);
      int i = 0;
      for (byte b : raw) {
          hex.append(HEXES.charAt((b & 0xF0) >> 4))
          .append(HEXES.charAt((b & 0x0F))).append(" ");
          if(++i >= count) break;
      }
      return hex.toString();
  }

  public void setDeviceModel(String name) {
    mDeviceModel = name;
  }
  
  public static String getIOTCamerVersion() {
    return 0 + "." + "3.0.1.1";
  }
  
  /**
   * Both audio-manager setters read mContext, so a context must be set before speaking or
   * listening starts. This one selects normal mode for speaking; the one below selects ringtone
   * mode before listening.
   */
  private void setSpeakManagerDefault()
  {
    AudioManager amanager = (AudioManager)this.mContext.getSystemService(Context.AUDIO_SERVICE);
    amanager.setMode(AudioManager.MODE_NORMAL);
    amanager.setMicrophoneMute(false);
    amanager.setSpeakerphoneOn(false);
  }
  
  private void setAudioManagerDefault()
  {
    AudioManager amanager = (AudioManager)this.mContext.getSystemService(Context.AUDIO_SERVICE);
    amanager.setMode(AudioManager.MODE_RINGTONE);
    amanager.setMicrophoneMute(false);
    amanager.setSpeakerphoneOn(false);
  }

  private int getAudioEncodePCMSize(int codec_id) {
      switch (codec_id) {
      case 137:
          return 320;
      default:
          return 640;
      }
  }

  /**
   * Returns an empty string for every uid.
   */
  @Deprecated
  public String getAuthKey(String uid) {
    return "";
  }
}
