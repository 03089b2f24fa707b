/*
 * Plays back recorded video from one camera, either from the device's own storage or from the
 * cloud, by sending control requests over the camera connection and reacting to the responses and
 * frames it gets back. A start call stores the screen, event, callbacks and decoder choice for a
 * caller channel, registers the two listeners built in the constructor, and sends a start request.
 * On the start response, the control listener maps that caller channel to the returned stream
 * channel, connects it when playing from the device, starts show and listening, and attaches the
 * screen. Frame callbacks record the video size, report readiness once per screen and forward
 * stream statistics. Play, pause, offset and stop send further requests from background threads
 * that lock this object, and the listeners are removed once no stored channel state is left other
 * than stopped.
 */
package com.tutk.kalaymodule.avmodule.feature;

import android.graphics.Bitmap;

import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ClientIOTCListener;
import com.tutk.IOTC.MonitorStatusListener;
import com.tutk.IOTC.ReceiveFrameListener;
import com.tutk.VALI.util.AudioFormat;
import com.tutk.VALI.util.ConnectionHelper;
import com.tutk.VALI.util.IdentityInfo;
import com.tutk.avioctrldefine.AVIOCTRLDEFs;
import com.tutk.avioctrldefine.int32_t;
import com.tutk.kalaymodule.avmodule.accessory.IPCamera;
import com.tutk.kalaymodule.avmodule.basis.Feature;
import com.tutk.kalaymodule.avmodule.object.EventInfo;
import com.tutk.kalaymodule.avmodule.object.VideoInfo;
import com.tutk.kalaymodule.error.ErrorsCallback;
import com.tutk.libmediaconvert.VideoDecoder;
import com.tutk.log.Log;
import com.tutk.mediaplayer.widget.VideoPlayerView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Playback extends Feature
{
    /**
     * Status values passed to PlaybackCallback.getStatus: START after a start response, PLAY and
     * PAUSE as the pause toggle resolves, END when the device reports the recording finished.
     */
    public static final int DEF_STATUS_CONNECTING_FULL = -2;
    public static final int DEF_STATUS_END = 3;
    public static final int DEF_STATUS_PAUSE = 2;
    public static final int DEF_STATUS_PLAY = 1;
    public static final int DEF_STATUS_START = 0;
    /**
     * Account name used for the password connection when the device's ability list has no "IOTC
     * Auth" entry.
     */
    private final String DEFAULT_AV_ACCOUNT = "admin";
    /**
     * The category picks the protocol: device playback uses control code 794, cloud playback uses
     * 65536 for setup and 65538 for play requests.
     */
    private final int CATEGORY_DEVICE = 1;
    private final int CATEGORY_CLOUD = 2;
    /**
     * Bit tested in the channel service type; when it is set, device playback is refused with
     * -30009 and getSupported returns false.
     */
    private final int SUPPORT_PLAYBACK = 16;
    /**
     * Internal states kept in mStateMap; OPENING marks a start request that is waiting for its
     * response, and only in that state does a start response connect and attach the stream.
     */
    private final int MEDIA_STATE_STOPPED = 0;
    private final int MEDIA_STATE_PLAYING = 1;
    private final int MEDIA_STATE_PAUSED = 2;
    private final int MEDIA_STATE_OPENING = 3;
    /**
     * Event type value sent in the cloud setup request: 1 for motion events, 0 for everything
     * else.
     */
    private final int CLOUD_EVENT_TYPE_FULL_TIME = 0;
    private final int CLOUD_EVENT_TYPE_EVENT = 1;
    private final int CLOUD_SUCCESS = 0;
    /**
     * Passed as the second argument of startListening when the stream is opened.
     */
    private final boolean OPEN_LISTENER = true;
    /**
     * One flag shared by all channels; while it is false every frame callback returns early, so a
     * stop on one channel also silences frames on the others until the next start.
     */
    private boolean mIsPlaying = true;
    /**
     * Static, so all Playback instances share this one decode target. snapShot wraps it and copies
     * it into an RGB_565 bitmap at 2 bytes per pixel, so its 6480000 bytes hold 3240000 pixels,
     * for example 2400 x 1350.
     */
    private static final byte[] outBuffer = new byte[6480000];
    private static final int MAX_FRAMEBUF = 6480000;
    private static final int VIDEO_SUPPORT = 3240000;
    private static final String TAG = "Playback";
    /**
     * Passed as the second argument of startShow when the start response opens the stream.
     */
    private final boolean START_SHOW_PLAYBACK = false;
    private Camera mCamera = null;
    private IPCamera mIPCam = null;
    private ClientIOTCListener mIOTCListener;
    private ReceiveFrameListener mFrameListener;
    /**
     * Reset to false by each start; the first frame that arrives afterwards calls readyRecording
     * on the callback stored under key 0 and sets it, so that call happens once per start.
     */
    public boolean mReceiveFrame = false;
    private Map<Integer, Boolean> mPTZEnableMap = Collections.synchronizedMap(new HashMap<Integer, Boolean>());
    /**
     * Two kinds of key are used below: the caller channel passed to start, and the stream channel
     * the device returns in its start response; mChannelMap links the first to the second.
     */
    private Map<Integer, Boolean> mScreenReadyMap = Collections.synchronizedMap(new HashMap<Integer, Boolean>()); // <key = ch, value = ready true or false>
    private Map<Integer, Boolean> mHWCodecMap = Collections.synchronizedMap(new HashMap<Integer, Boolean>()); // <key = ch, value = hwcodec>
    private Map<Integer, Integer> mStateMap = Collections.synchronizedMap(new HashMap<Integer, Integer>()); // <key = ch, value = state>

    private Map<Integer, Integer> mChannelMap = Collections.synchronizedMap(new HashMap<Integer, Integer>()); // <key = index, value = avChannel>
    private Map<Integer, Integer> mErrIDMap = Collections.synchronizedMap(new HashMap<Integer, Integer>()); // <key = index, value = errorID>
    /**
     * Filled with 0 when the stream opens and then with real sizes from frames; receiveFrameInfo
     * unboxes these values, so an entry has to exist for any channel that delivers frame info.
     */
    private Map<Integer, Integer> mVideoWidthMap = Collections.synchronizedMap(new HashMap<Integer, Integer>()); // <key = avChannel, videoWidth>
    private Map<Integer, Integer> mVideoHeightMap = Collections.synchronizedMap(new HashMap<Integer, Integer>()); // <key = avChannel, videoHeight>
    /**
     * Holds the timestamp of the first frame info seen after start, which resets it to null; later
     * timestamps are reported relative to it.
     */
    private Map<Integer, Long> mTimeStampMap = Collections.synchronizedMap(new HashMap<Integer, Long>()); // <key = fCH, timeStamp>
    /**
     * Its time is sent in every device or cloud request for that channel, so play, pause, offset
     * and stop all depend on start having stored an event here.
     */
    private Map<Integer, EventInfo> mEventMap = Collections.synchronizedMap(new HashMap<Integer, EventInfo>()); // <key = avChannel, object(EventInfo)>
    private Map<Integer, ScreenView> mScreenMap = Collections.synchronizedMap(new HashMap<Integer, ScreenView>()); // <key = index, Screen>

    private Map<Integer, PlaybackCallback> mCBMap = Collections.synchronizedMap(new HashMap<Integer, PlaybackCallback>()); // <key = index, PlaybackCallback>
    private Map<Integer, ErrorsCallback> mErrCBMap = Collections.synchronizedMap(new HashMap<Integer, ErrorsCallback>()); // <key = index, ErrorsCallback>
    private int mCategory = CATEGORY_DEVICE;
    /**
     * Software decoder used only by snapShot to turn one frame into a bitmap; it is created on an
     * I-frame and released after the first successful picture.
     */
    private VideoDecoder mDecoder = new VideoDecoder();
    /**
     * The decoder writes the decoded width into index 0 and the height into index 1.
     */
    private int[] outSize = new int[2];
    /**
     * Holds either a copy of the most recent bitmap frame or the single frame decoded by snapShot;
     * getScreenshot returns it.
     */
    private Bitmap mFirstFrame = null;
    /**
     * Once set, snapShot does no more decoding; nothing in this class clears it, so each instance
     * produces at most one decoded snapshot.
     */
    private boolean mIsHaveBitmap = false;
    private boolean isCodecInit = false;

    /**
     * Keeps the camera objects and category and builds both listeners, but registers neither;
     * registration happens in playStartFunction. A category other than device or cloud makes start
     * send no request at all.
     */
    public Playback(IPCamera cam, Camera camera, int category)
    {
        // The name string is handed to the Feature base class.
        super("Playback");
        WeakReference<Camera> thisCamera = new WeakReference<Camera>(camera);
        WeakReference<IPCamera> IPCamera = new WeakReference<IPCamera>(cam);
        mCamera = thisCamera.get();
        mIPCam = IPCamera.get();
        this.mCategory = category;

        // Of the connection callbacks only receiveIOCtrlData does any work; the others are empty
        // or only log.
        mIOTCListener = new ClientIOTCListener() {
            @Override
            public void receiveSessionInfo(Camera camera, int resultCode) { }

            @Override
            public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
                Log.d("devlog", "receiveChannelInfo avChannel: " + avChannel);
            }

            @Override
            public void onTwoWayHandShakingStatus(int avChannel, int status) throws InterruptedException { }

            @Override
            public void receiveIOCtrlData(final Camera camera, final int avChannel, final int ctype, final byte[] data) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if(camera.equals(mCamera)) {
                            switch (ctype) {
                                // Codes 795 and 65539 are parsed the same way: a result value from
                                // offset 0 of the payload and a channel value from offset 4.
                                case 795:
                                case 65539: {
                                    int result = int32_t.toInteger(data, 0);
                                    final int mediaChannel = int32_t.toInteger(data, 4);
                                    Log.i(TAG, "[IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL_RESP]" + mediaChannel);
                                    switch(result)
                                    {
                                        // play and pause both send command 0, so a result of 0
                                        // flips the stored state. For example, with the state
                                        // PLAYING it becomes PAUSED and status 2 is sent; a second
                                        // response turns it back to PLAYING with status 1.
                                        case 0:
                                            Log.i(TAG, "AVIOCTRL_RECORD_PLAY_PAUSE");
                                            if (null != mChannelMap.get(avChannel) && mCamera != null)
                                            {
                                                int mChannel = 0;
                                                // The response names the stream channel, so it is
                                                // mapped back to the caller channel under which the
                                                // state is stored.
                                                mChannel = getChFromPlaybackCh(avChannel);
                                                if (mStateMap.get(mChannel) == MEDIA_STATE_PAUSED) {
                                                    mStateMap.put(mChannel, MEDIA_STATE_PLAYING);
                                                    sendCallback(mChannel, mCBMap.get(avChannel), DEF_STATUS_PLAY);
                                                } else if (mStateMap.get(mChannel) == MEDIA_STATE_PLAYING)
                                                {
                                                    mStateMap.put(mChannel, MEDIA_STATE_PAUSED);
                                                    sendCallback(mChannel, mCBMap.get(avChannel), DEF_STATUS_PAUSE);
                                                }
                                            }
                                            break;
                                        // End of the recording: the state becomes STOPPED and
                                        // status 3 goes to that channel's callback, but the
                                        // channel mapping and listeners stay in place until stop
                                        // is called.
                                        case 7:
                                        {
                                            Log.i(TAG, "AVIOCTRL_RECORD_PLAY_END");
                                            int mChannel = 0;
                                            mChannel = getChFromPlaybackCh(avChannel);
                                            mStateMap.put(mChannel, MEDIA_STATE_STOPPED);
                                            sendCallback(mChannel, mCBMap.get(mChannel), DEF_STATUS_END);
                                            break;
                                        }
                                        case 1:
                                            Log.i(TAG, "AVIOCTRL_RECORD_PLAY_STOP");
                                            break;
                                        case 16:
                                        {
                                            Log.i(TAG, "AVIOCTRL_RECORD_PLAY_START");
                                            final int mediaChannelTemp;
                                            // The full setup runs only while the channel is
                                            // OPENING, set by start for the device or by the cloud
                                            // setup response, so a repeated or late start response
                                            // cannot reconnect a stream.
                                            if (null != mStateMap.get(avChannel) && mStateMap.get(avChannel) == MEDIA_STATE_OPENING)
                                            {
                                                if (mCategory == CATEGORY_DEVICE)
                                                {
                                                    // A device must return a stream channel from 0 to
                                                    // 31. A value of -2 reports -40016, any other
                                                    // out-of-range value reports -40013, and in both
                                                    // cases the state stays OPENING.
                                                    if (mediaChannel < 0 || mediaChannel > 31)
                                                    {
                                                        if (mediaChannel == -2)
                                                        {
                                                            sendCallback(mErrIDMap.get(avChannel), mErrCBMap.get(avChannel), -40016);
                                                            return;
                                                        }
                                                        sendCallback(mErrIDMap.get(avChannel), mErrCBMap.get(avChannel), -40013);
                                                        return;
                                                    }
                                                    mediaChannelTemp = mediaChannel;
                                                }
                                                else
                                                {
                                                    // A cloud start response must name channel 0,
                                                    // otherwise -50017 is reported; on success the
                                                    // stream always uses channel 0.
                                                    if (mCategory == CATEGORY_CLOUD && mediaChannel != 0)
                                                    {
                                                        sendCallback(mErrIDMap.get(avChannel), mErrCBMap.get(avChannel), -50017);
                                                        return;
                                                    }
                                                    mediaChannelTemp = 0;
                                                }

                                                // From here on frames on the stream channel are
                                                // routed to this caller channel by the lookups in
                                                // the frame callbacks.
                                                mChannelMap.put(avChannel, mediaChannelTemp);

                                                mStateMap.put(avChannel, MEDIA_STATE_PLAYING);
                                                if (mCamera != null) {
                                                    if (mCategory == CATEGORY_DEVICE)
                                                    {
                                                        // For device playback the stream channel is
                                                        // connected first, with token identity when
                                                        // checkAuth finds "IOTC Auth" in the channel's
                                                        // ability JSON, otherwise with the default account
                                                        // and the device password.
                                                        String ability = mCamera.getAbilityInfo(avChannel).getAbility();
                                                        if(checkAuth(ability)) {
                                                            IdentityInfo idInfo = mCamera.createIdentityInfo(mediaChannel);
                                                            mCamera.connect(mediaChannel, idInfo.getIdentity(), idInfo.getToken(), mIPCam.getAuthKey(), ConnectionHelper.SecurityType.Token);
                                                        }
                                                        else mCamera.connect(mediaChannel, DEFAULT_AV_ACCOUNT, mIPCam.getDevInfo().getDevPwd(), mIPCam.getAuthKey(), ConnectionHelper.SecurityType.Password);
                                                    }
                                                    // Sizes start at 0 so receiveFrameInfo can unbox
                                                    // them and receiveFrameDataForMediaCodec waits until
                                                    // a real width has been stored.
                                                    mVideoWidthMap.put(mediaChannelTemp, 0);
                                                    mVideoHeightMap.put(mediaChannelTemp, 0);
                                                    // The third argument is the inverse of the caller's
                                                    // hardware choice, so true here requests software
                                                    // decoding.
                                                    mCamera.startShow(mediaChannelTemp, START_SHOW_PLAYBACK, !mHWCodecMap.get(avChannel));
                                                    mCamera.startListening(mediaChannelTemp, OPEN_LISTENER);
                                                    // The screen's player type is set to match the
                                                    // decode choice before it is attached to the stream
                                                    // channel.
                                                    if (mScreenMap.get(avChannel) != null) {
                                                        if (!mHWCodecMap.get(avChannel)) {mScreenMap.get(avChannel).setPlayType(VideoPlayerView.PlayerType.SoftwareDecode);}
                                                        else {mScreenMap.get(avChannel).setPlayType(VideoPlayerView.PlayerType.HardwareDecode);}
                                                        mScreenMap.get(avChannel).attachCamera(mCamera, mediaChannelTemp);
                                                    }
                                                    // Success is reported twice: result 0 on the error
                                                    // callback for the request ID, then status START on
                                                    // the playback callback.
                                                    sendCallback(mErrIDMap.get(avChannel), mErrCBMap.get(avChannel), 0);
                                                    sendCallback(avChannel, mCBMap.get(avChannel), DEF_STATUS_START);
                                                }
                                            }
                                            else if (null != mStateMap.get(avChannel) && mStateMap.get(avChannel) != MEDIA_STATE_OPENING)
                                            {
                                                // A start response for a channel that is already
                                                // past OPENING only re-reports START, and only when
                                                // its channel field is 0; otherwise it is ignored.
                                                if (mediaChannel != 0)
                                                {
                                                    break;
                                                }
                                                mStateMap.put(avChannel, MEDIA_STATE_PLAYING);
                                                sendCallback(avChannel, mCBMap.get(avChannel), DEF_STATUS_START);
                                            }
                                            break;
                                        }
                                        case 4:
                                            Log.i(TAG, "AVIOCTRL_RECORD_PLAY_FORWARD");
                                            break;
                                        case 5:
                                            Log.i(TAG, "AVIOCTRL_RECORD_PLAY_BACKWARD");
                                            break;
                                        // Any other result value is forwarded as the status, and
                                        // the value read from the channel field is what gets sent;
                                        // for example, a result of 8 with a channel field of 3
                                        // sends status 3 to the mapped caller channel.
                                        default:
                                            Log.i(TAG, "default");
                                            int mChannel = 0;
                                            mChannel = getChFromPlaybackCh(avChannel);
                                            sendCallback(mChannel, mCBMap.get(mChannel), mediaChannel);
                                            break;
                                    }
                                    break;
                                }
                                case 65537: // cloud playback setup response
                                {
                                    // A setup result of 0 moves on to the play request: the state
                                    // is set to OPENING first, then command 16 is sent with the
                                    // event time, so its start response goes through the OPENING
                                    // branch above. Any other result reports -50017.
                                    if (int32_t.toInteger(data, 0) == 0)
                                    {
                                        // Times are split in GMT with the month made 1-based. For
                                        // example, an event time of 0 ms gives 1970-1-1, day of
                                        // week 5, 00:00:00.
                                        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
                                        calendar.setTimeInMillis(mEventMap.get(avChannel).getTime());
                                        AVIOCTRLDEFs.STimeDay day = new AVIOCTRLDEFs.STimeDay(AVIOCTRLDEFs.STimeDay.parseContent(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)));
                                        mStateMap.put(avChannel, MEDIA_STATE_OPENING);
                                        mCamera.sendIOCtrl(0, 65538, AVIOCTRLDEFs.SMsgAVIoctrlVSaaSPlayRecordReq.parseContent(16, day, 0));
                                    } else {
                                        sendCallback(mErrIDMap.get(avChannel), mErrCBMap.get(avChannel), -50017);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }).start();
            }
        };

        mFrameListener = new ReceiveFrameListener() {
            // Records sizes reported by a hardware codec for this camera's stream channel, and
            // switches a channel to software decoding when hardware is reported unavailable.
            private MonitorStatusListener mMonitorStatusListener = new MonitorStatusListener() {
                @Override
                public void getFrameSizeFromHWCodec(Camera camera, int avChannel, int width, int height) {
                    if (camera.equals(mCamera)) {
                        mVideoWidthMap.put(avChannel, width);
                        mVideoHeightMap.put(avChannel, height);
                    }
                }

                @Override
                public void getHWUnavailable(Camera camera, final int avChannel) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mHWCodecMap.put(avChannel, false);
                        }
                    }).start();
                }
            };

            @Override
            public void receiveFrameData(final Camera camera, final int avChannel, final Bitmap bitmap) {
                if(camera.equals(mCamera)) {
                    if (!mIsPlaying) {
                        return;
                    }

                    mVideoWidthMap.put(avChannel, bitmap.getWidth());
                    mVideoHeightMap.put(avChannel, bitmap.getHeight());
                    mFirstFrame = Bitmap.createBitmap(bitmap);
                    if (null != mCBMap.get(0) && !mReceiveFrame)
                    {
                        mCBMap.get(0).readyRecording();
                        mReceiveFrame = true;
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Only keys 0 to size-1 are scanned, which works because stop stores
                            // null instead of removing the key. For example, with the map {0→3,
                            // 1→5}, a frame on stream channel 5 matches key 1, and monitorHasReady
                            // fires only if that screen has not been marked ready since start or
                            // reattachScreen.
                            for (int i = 0; i < mChannelMap.size(); i++)
                                if (mChannelMap.get(i) != null && mChannelMap.get(i) == avChannel) {
                                    if (!mScreenReadyMap.get(i)) {
                                        final int fChannel = i;
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mCBMap.get(fChannel) != null)
                                                    mCBMap.get(fChannel).monitorHasReady(mIPCam, fChannel);
                                            }
                                        }).start();
                                        mScreenReadyMap.put(i, true);
                                    }
                                    break;
                                }
                        }
                    }).start();
                }
            }

            @Override
            public void receiveFrameInfo(final Camera camera, final int avChannel, final long bitrate, final int frameRate, final int onlineNum, final int frameCount, final int incompleteFrameCount, final long timeStamp) {
                if (camera.equals(mCamera)) {
                    if (!mIsPlaying) {
                        return;
                    }

                    final int fWidth = mVideoWidthMap.get(avChannel);
                    final int fHeight = mVideoHeightMap.get(avChannel);
                    final int fKBPS  = (int)  bitrate;
                    final int fFPS   = frameRate;
                    final int fOnline = onlineNum;
                    final long fTimeStamp = timeStamp;

                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i <  mChannelMap.size(); i++) {
                                if (null != mChannelMap.get(i) && mChannelMap.get(i) == avChannel) {
                                    final int fChannel = i;
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mCBMap.get(fChannel) != null)
                                            {
                                                long l = 0;
                                                // The first call only stores the base and reports 0.
                                                // For example, timestamps 1000 and then 4000 are
                                                // reported as 0 and then 3000.
                                                if (mTimeStampMap.get(fChannel) == null)
                                                    mTimeStampMap.put(fChannel, fTimeStamp);
                                                else
                                                    l = fTimeStamp - mTimeStampMap.get(fChannel);
                                                VideoInfo videoInfo = new VideoInfo(fWidth, fHeight, fFPS, fKBPS, fOnline, l);
                                                mCBMap.get(fChannel).getVideoInfo(mIPCam, fChannel, videoInfo, mHWCodecMap.get(fChannel));
                                            }
                                        }
                                    }).start();
                                    break;
                                }
                            }
                        }
                    };
                    new Thread(r).start();
                }
            }

            @Override
            public int receiveFrameDataForMediaCodec(Camera camera, int i, AVFrame avFrame) {
                int result = 0;
                if(camera.equals(mCamera)) {
                    snapShot(avFrame);
                    if (!mIsPlaying) {
                        return result;
                    }
                    if (0 != mVideoWidthMap.get(i) && 0 != mVideoWidthMap.get(i))
                    {
                        if (null != mCBMap.get(0) && !mReceiveFrame)
                        {
                            mCBMap.get(0).readyRecording();
                            mReceiveFrame = true;
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (int j = 0; j < mChannelMap.size(); j++)
                                    if (mChannelMap.get(j) != null && mChannelMap.get(j) == i) {
                                        if (!mScreenReadyMap.get(j)) {
                                            final int fChannel = j;
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (null != mCBMap.get(fChannel))
                                                        mCBMap.get(fChannel).monitorHasReady(mIPCam, fChannel);
                                                }
                                            }).start();
                                            mScreenReadyMap.put(j, true);
                                        }
                                        break;
                                    }
                            }
                        }).start();
                    }
                }
                // The result is always 0.
                return result;
            }

            @Override
            public void OnVideoListener(String uuid, int avChannel, byte[] buf, int frameSize, com.tutk.VALI.util.VideoInfo videoInfo) {
                if (mIPCam.getUID().equals(uuid)) {
                    if (!mIsPlaying) {
                        return;
                    }

                    mVideoWidthMap.put(avChannel, videoInfo.getWidth());
                    mVideoHeightMap.put(avChannel, videoInfo.getHeight());

                    if (null != mCBMap.get(0) && !mReceiveFrame)
                    {
                        mCBMap.get(0).readyRecording();
                        mReceiveFrame = true;
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < mCBMap.size(); i++)
                                if (null != mCBMap.get(i))
                                    mCBMap.get(i).getFrameData(mIPCam, i, buf, frameSize, videoInfo);

                            for (int i = 0; i < mChannelMap.size(); i++) {
                                if (null != mChannelMap.get(i) && mChannelMap.get(i) == avChannel) {
                                    if (!mScreenReadyMap.get(i)) {
                                        if (null != mCBMap.get(i)) {mCBMap.get(i).monitorHasReady(mIPCam, i);}
                                        mScreenReadyMap.put(i, true);
                                    }
                                    break;
                                }
                            }
                        }
                    }).start();
                }
            }

            @Override
            public void OnAudioListener(String uuid, int avChannel, byte[] buff, int frameSize, AudioFormat mAudioFormat) {}

            // Gives the most recent bitmap copy or the single decoded snapshot, whichever was
            // stored in mFirstFrame last.
            public Bitmap getScreenshot() {
                return mFirstFrame;
            }

            // The decoder is created on an I-frame and used only from the next call on, so the
            // I-frame that created it is not decoded itself. For example, a P-frame does nothing,
            // an I-frame creates the decoder, and the following frame is decoded into the bitmap,
            // after which the decoder is released.
            private void snapShot(AVFrame frame) {
                if (!mIsHaveBitmap) {
                    if (isCodecInit) {
                        mDecoder.decode(frame.frmData, frame.frmData.length, outBuffer, outSize);
                        int mVideoWidth2 = outSize[0];
                        int mVideoHeight2 = outSize[1];
                        try {
                            // copyPixelsFromBuffer throws if the buffer is smaller than the bitmap
                            // needs; the exception is logged, mIsHaveBitmap stays false and the
                            // decoder is kept, so the next frame tries again.
                            ByteBuffer buffer = ByteBuffer.wrap(outBuffer);
                            mFirstFrame = Bitmap.createBitmap(mVideoWidth2, mVideoHeight2, Bitmap.Config.RGB_565);
                            mFirstFrame.copyPixelsFromBuffer(buffer);
                            mIsHaveBitmap = true;
                            if (isCodecInit)
                                mDecoder.release();
                        } catch (Exception e) {
                            Log.i(TAG, "media code snapShot: " + e);
                        }
                    }

                    if (frame.isIFrame() && !isCodecInit) {
                        isCodecInit = true;
                        // If creation fails the flag goes back to false, so the next I-frame tries
                        // to create the decoder again.
                        if (!mDecoder.create(VideoDecoder.VideoCodec.getVideoCodec(frame.getCodecId())))
                            isCodecInit = false;
                    }
                }
            }
        };
    }

    /**
     * The channel must already be mapped, which means its start response has arrived; otherwise
     * unboxing the null map value throws NullPointerException. Any existing file at the path is
     * deleted, recording starts on a background thread, and true is returned whatever the outcome,
     * which is only logged.
     */
    public boolean startRecording(final String path, int ch, boolean isGCA) {
        int mChannel = mChannelMap.get(ch);
        mCamera.mRecordingMap.put(mChannel, true);
        File mRecordFile = new File(path);
        if (mRecordFile.exists()) {
            try {
                mRecordFile.delete();
            } catch (SecurityException e) {
            }
        }
        final boolean isGCA_TEMP = isGCA;
        final int finalmChannel = mChannel;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mCamera.startRecording(finalmChannel, path, false, isGCA_TEMP))
                {
                    Log.i(TAG, "startRecording OK");
                }
                else
                {
                    Log.i(TAG, "startRecording fail");
                }
            }
        }).start();

        return true;
    }

    /**
     * Same as the three-argument form with isGCA false.
     */
    public boolean startRecording(final String path, int ch) {
        return startRecording(path, ch, false);
    }

    /**
     * Does nothing for a channel that has no stream mapping; otherwise marks the stream as not
     * recording and stops it on a background thread.
     */
    public void stopRecording(final int ch) {
        if (mChannelMap.get(ch) == null) {
            return;
        }

        int mChannel = mChannelMap.get(ch);
        mCamera.mRecordingMap.put(mChannel, false);
        final int finalmChannel = mChannel;
        new Thread(new Runnable() {
            @Override
            public void run() {
                mCamera.stopRecording(finalmChannel);
            }
        }).start();
    }

    /**
     * Sets the shared flag that lets all frame callbacks through or makes them return early.
     */
    public void setPlayStatus(boolean fIsPlaying) { this.mIsPlaying = fIsPlaying; }

    public boolean getSupported(int ch)
    {
        // True when the playback bit is clear, which is the same condition under which
        // playStartFunction accepts device playback.
        return ((mCamera.getChannelServiceType(ch) & SUPPORT_PLAYBACK) == 0);
    }

    public void setScreenBackgroundColor(ScreenView screen, int color) {
        if(screen == null)
            return;
        screen.setMonitorBackgroundColor(color);
    }

    /**
     * Same path as start but without the null-screen check, so a null screen is stored and the
     * attach step is skipped.
     */
    public void fisheyeStart(int fCH, EventInfo fEvt, ScreenView fScreen, boolean fHWCodec, PlaybackCallback fPlaybackCB, int fReqID, ErrorsCallback fErrCB)
    {
        playStartFunction(fCH, fEvt, fScreen, fHWCodec, fPlaybackCB, fReqID, fErrCB);
    }

    /**
     * A null screen is rejected with -10027 before any other check.
     */
    public void start(int mediaChannel, EventInfo fEvtInfo, ScreenView fScreen, boolean fHWCodec, PlaybackCallback fPlaybackCB, int fReqID, ErrorsCallback fErrCB)
    {
        if(fScreen == null)
        {
            sendCallback(fReqID, fErrCB, -10027);
            return;
        }

        playStartFunction(mediaChannel, fEvtInfo, fScreen, fHWCodec, fPlaybackCB, fReqID, fErrCB);
    }

    /**
     * Checks run in this order and report through the error callback: null event -10028, channel
     * not in the camera's channel list -30010, channel not connected -30007, device playback with
     * the playback bit set -30009, cloud event that is neither motion nor full-time -10028. After
     * these checks the rest runs on a background thread under the object lock.
     */
    private void playStartFunction(int mediaChannel, EventInfo fEvtInfo, ScreenView fScreen, boolean fHWCodec, PlaybackCallback fPlaybackCB, int fReqID, ErrorsCallback fErrCB)
    {

        final int fCH = mediaChannel;
        final EventInfo fEvt = fEvtInfo;
        final ScreenView fScr = fScreen;
        final boolean fHWCodecTemp = fHWCodec;
        final PlaybackCallback fPlaybackCBTemp = fPlaybackCB;
        final int fReqIDTemp = fReqID;
        final ErrorsCallback fErrCBTemp = fErrCB;

        if (fEvt == null) {sendCallback(fReqIDTemp, fErrCBTemp, -10028); return;}

        boolean isMedia = false;
        for (int mChannel : mIPCam.getChannelsList()) {if (mChannel == fCH){isMedia = true; break;}}

        if (!isMedia) {sendCallback(fReqIDTemp, fErrCBTemp, -30010); return;}

        if (!mCamera.isConnected(fCH)) {sendCallback(fReqIDTemp, fErrCBTemp, -30007); return;}

        if (mCategory == CATEGORY_DEVICE && ((mCamera.getChannelServiceType(fCH) & SUPPORT_PLAYBACK) != 0)) {sendCallback(fReqIDTemp, fErrCBTemp, -30009); return;}

        if (mCategory == CATEGORY_CLOUD && fEvt.getType() != EventInfo.DEF_TYPE_MOTION_DECT && fEvt.getType() != EventInfo.DEF_TYPE_FULLTIME) {sendCallback(fReqIDTemp, fErrCBTemp, -10028); return;}

        mReceiveFrame = false;

        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (Playback.this) {
                    // 如果有前 IPC 正在播放，先用 STOP 停止 AV client
                    if (mEventMap.get(fCH) != null && mStateMap.get(fCH) != null && mChannelMap.get(fCH) != null && mStateMap.get(fCH) != MEDIA_STATE_STOPPED) {

                        mIsPlaying = true;
                        mCamera.stopListening(mChannelMap.get(fCH));
                        if (mScreenMap.get(fCH) != null) {mScreenMap.get(fCH).deattachCamera();}
                        mCamera.stopShow(mChannelMap.get(fCH));
                        if(mCategory == CATEGORY_DEVICE) {mCamera.disconnect(mChannelMap.get(fCH));}

                        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
                        calendar.setTimeInMillis(mEventMap.get(fCH).getTime());
                        byte[] day = AVIOCTRLDEFs.STimeDay.parseContent(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
                        mCamera.sendIOCtrl(0, 794, AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(fCH, 1, 0, day));
                    }

                    // Per-channel state is replaced for the new session; the ready flag and
                    // timestamp base are reset so readiness and relative times start over.
                    mIsPlaying = true;
                    mScreenMap.put(fCH, fScr);
                    mEventMap.put(fCH, fEvt);
                    mTimeStampMap.put(fCH, null);
                    WeakReference<PlaybackCallback> PlayBct = new WeakReference<PlaybackCallback>(fPlaybackCBTemp);
                    WeakReference<ErrorsCallback> ErroCallback = new WeakReference<ErrorsCallback>(fErrCBTemp);
                    mCBMap.put(fCH, PlayBct.get());
                    mErrCBMap.put(fCH, ErroCallback.get());
                    mErrIDMap.put(fCH, fReqIDTemp);
                    mScreenReadyMap.put(fCH, false);
                    mHWCodecMap.put(fCH, fHWCodecTemp);
                    // The listeners are registered on every start and removed only by stop once no
                    // stored state is left other than stopped.
                    mCamera.registerClientIOTCListener(mIOTCListener);
                    mCamera.registerFrameListener(mFrameListener);
                    // For the device, OPENING is set before the request goes out so the start
                    // response handler will accept it. The request carries the caller channel,
                    // command 16 and the event time.
                    if (mCategory == CATEGORY_DEVICE) {
                        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
                        calendar.setTimeInMillis(fEvt.getTime());
                        byte[] day = AVIOCTRLDEFs.STimeDay.parseContent(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
                        mStateMap.put(fCH, MEDIA_STATE_OPENING);
                        mCamera.sendIOCtrl(0, 794, AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(fCH, 16, 0, day));
                    } else if (mCategory == CATEGORY_CLOUD)
                    {
                        int eventID_old_protocol = CLOUD_EVENT_TYPE_FULL_TIME;
                        if(fEvt.getType() == EventInfo.DEF_TYPE_MOTION_DECT) eventID_old_protocol = CLOUD_EVENT_TYPE_EVENT;
                        mCamera.sendIOCtrl(0, 65536, AVIOCTRLDEFs.SMsgAVIoctrlSetVSaaSPlaybackReq.parseContent(mIPCam.getDevInfo().getDevUID(), 0, eventID_old_protocol));
                    }
                }
            }
        }).start();
    }

    /**
     * Runs on a background thread under the object lock. A mapped channel is detached, sent
     * command 1 with its event time and then cleared. Afterwards the listeners are unregistered
     * only if every stored state is STOPPED.
     */
    public void stop(final int mediaChannel)
    {
        final int fCH = mediaChannel;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (Playback.this) {
                    if (mChannelMap.get(fCH) != null) {
                        mIsPlaying = false;
                        mCamera.stopListening(mChannelMap.get(fCH));
                        mCamera.stopShow(mChannelMap.get(fCH));
                        if (mScreenMap.get(fCH) != null) {mScreenMap.get(fCH).deattachCamera();}

                        if (mCategory == CATEGORY_DEVICE)
                        {
                            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
                            calendar.setTimeInMillis(mEventMap.get(fCH).getTime());
                            byte[] day = AVIOCTRLDEFs.STimeDay.parseContent(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
                            // The device stream channel is disconnected before the stop command is
                            // sent.
                            mCamera.disconnect(mChannelMap.get(fCH));
                            mCamera.sendIOCtrl(0, 794, AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(fCH, 1, 0, day));
                        }
                        else if (mCategory == CATEGORY_CLOUD)
                        {
                            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
                            calendar.setTimeInMillis(mEventMap.get(fCH).getTime());
                            AVIOCTRLDEFs.STimeDay day = new AVIOCTRLDEFs.STimeDay(AVIOCTRLDEFs.STimeDay.parseContent(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)));
                            mCamera.sendIOCtrl(0, 65538, AVIOCTRLDEFs.SMsgAVIoctrlVSaaSPlayRecordReq.parseContent(1, day, 0));
                        }
                        if (mScreenMap.get(fCH) != null){ mScreenMap.get(fCH).deattachCamera();}
                        mStateMap.put(fCH, MEDIA_STATE_STOPPED);
                        // Entries are set to null instead of removed, so map sizes stay the same
                        // and the index scans in the frame callbacks keep reaching the higher
                        // keys.
                        mChannelMap.put(fCH, null);
                        mCBMap.put(fCH, null);
                        mErrCBMap.put(fCH, null);
                        mEventMap.put(fCH, null);
                    }

                    boolean fStopListener = true;
                    for (Integer i : mStateMap.keySet()) {if (mStateMap.get(i) != MEDIA_STATE_STOPPED) {fStopListener = false;break;}}

                    if (fStopListener)
                    {
                        mCamera.unregisterClientIOTCListener(mIOTCListener);
                        mCamera.unregisterFrameListener(mFrameListener);

                    }
                }
            }
        }).start();
    }

    /**
     * Allowed only from PAUSED, otherwise -60004. Success 0 is reported as soon as the request
     * thread is started, not when the device confirms; the state changes only when the command 0
     * response toggles it.
     */
    public void play(final int mediaChannel, int fReqID, final ErrorsCallback filter)
    {
        final int fCH = mediaChannel;
        final int mErrID = fReqID;
        final ErrorsCallback mErrCB = filter;
        if (mStateMap.get(fCH) != null && mStateMap.get(fCH) == MEDIA_STATE_PAUSED) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (Playback.this) {
                        if (mCategory == CATEGORY_DEVICE) {
                            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
                            calendar.setTimeInMillis(mEventMap.get(fCH).getTime());
                            byte[] day = AVIOCTRLDEFs.STimeDay.parseContent(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
                            mCamera.sendIOCtrl(0, 794, AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(fCH, 0, 0, day));
                        }
                        else if (mCategory == CATEGORY_CLOUD)
                        {
                            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
                            calendar.setTimeInMillis(mEventMap.get(fCH).getTime());
                            AVIOCTRLDEFs.STimeDay day = new AVIOCTRLDEFs.STimeDay(AVIOCTRLDEFs.STimeDay.parseContent(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)));
                            mCamera.sendIOCtrl(0, 65538, AVIOCTRLDEFs.SMsgAVIoctrlVSaaSPlayRecordReq.parseContent(0, day, 0));
                        }
                    }
                }
            }).start();

            sendCallback(mErrID, mErrCB, 0);
        } else {sendCallback(mErrID, mErrCB, -60004);}

    }

    /**
     * Allowed only from PLAYING, otherwise -60004. It sends the same command 0 as play, and the
     * response toggle is what sets PAUSED.
     */
    public void pause(final int mediaChannel, int fReqID, final ErrorsCallback filter)
    {
        final int fCH = mediaChannel;
        final int mErrID = fReqID;
        final ErrorsCallback mErrCB = filter;
        if (mStateMap.get(fCH) != null && mStateMap.get(fCH) == MEDIA_STATE_PLAYING) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (Playback.this) {
                        if (mCategory == CATEGORY_DEVICE) {
                            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
                            calendar.setTimeInMillis(mEventMap.get(fCH).getTime());
                            byte[] day = AVIOCTRLDEFs.STimeDay.parseContent(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
                            mCamera.sendIOCtrl(0, 794, AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(fCH, 0, 0, day));
                        }
                        else if (mCategory == CATEGORY_CLOUD)
                        {
                            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
                            calendar.setTimeInMillis(mEventMap.get(fCH).getTime());
                            AVIOCTRLDEFs.STimeDay day = new AVIOCTRLDEFs.STimeDay(AVIOCTRLDEFs.STimeDay.parseContent(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)));
                            mCamera.sendIOCtrl(0, 65538, AVIOCTRLDEFs.SMsgAVIoctrlVSaaSPlayRecordReq.parseContent(0, day, 0));
                        }
                    }
                }
            }).start();

            sendCallback(mErrID, mErrCB, 0);
        } else {sendCallback(mErrID, mErrCB, -60004);}

    }

    /**
     * Seeks within a cloud recording. The channel must have a state other than OPENING; device
     * playback is refused with -30009 and an offset of 0 or less with -10037. Then command 16 is
     * sent with the event time and the offset.
     */
    public void offset(final int mediaChannel, final int offset, int fReqID, final ErrorsCallback filter)
    {
        final int fCH = mediaChannel;
        final int mErrID = fReqID;
        final ErrorsCallback mErrCB = filter;
        if (mStateMap.get(fCH) != null && mStateMap.get(fCH) != MEDIA_STATE_OPENING) {

            if (mCategory == CATEGORY_DEVICE) {sendCallback(mErrID, mErrCB, -30009); return;}
            else if(offset <= 0) {sendCallback(mErrID, mErrCB, -10037); return;}

            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (Playback.this) {
                        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
                        calendar.setTimeInMillis(mEventMap.get(fCH).getTime());
                        AVIOCTRLDEFs.STimeDay day = new AVIOCTRLDEFs.STimeDay(AVIOCTRLDEFs.STimeDay.parseContent(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)));
                        mCamera.sendIOCtrl(0, 65538, AVIOCTRLDEFs.SMsgAVIoctrlVSaaSPlayRecordReq.parseContent(16, day, offset));
                    }
                }
            }).start();

            sendCallback(mErrID, mErrCB, 0);
        } else {sendCallback(mErrID, mErrCB, -60004);}

    }

    /**
     * The old screen is detached right away on the calling thread. The new one is attached on a
     * background thread only if the channel is mapped, and its ready flag is reset so the next
     * frame reports monitorHasReady again.
     */
    public void reattachScreen(final ScreenView fScreen, final int mediaChannel)
    {
        final int fCH = mediaChannel;
        final ScreenView fScr = fScreen;
        if(fScr == null)
            return;

        if (mScreenMap.get(fCH) != null) {mScreenMap.get(fCH).deattachCamera();}

        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (Playback.this) {
                    if (mChannelMap.get(fCH) != null)
                    {
                        mScreenReadyMap.put(fCH, false);
                        mScreenMap.put(fCH, fScr);
                        fScr.attachCamera(mCamera, mChannelMap.get(fCH));
                    }
                }
            }
        }).start();
    }

    /**
     * Returns null when the channel has no stream mapping or the stream channel is not connected;
     * otherwise it returns the screen's last frame.
     */
    public Bitmap snapshot(ScreenView fScreen, int mediaChannel)
    {
        int fCH = mediaChannel;
        if (mChannelMap.get(fCH) == null) {return null;}
        if(!mCamera.isConnected(mChannelMap.get(fCH))) return null;

        return fScreen.getLastFrameBitmap();
    }

    // ////////////////////////////////////////////////////////////////////
    //send
    // ////////////////////////////////////////////////////////////////////
    private void sendCallback(final int requestID, final ErrorsCallback errorsCallback, final int err)
    {
        // Delivers the result on a new thread, so callers get it asynchronously and a null
        // callback drops it silently.
        final int fErr = err;
        final int fID = requestID;
        final ErrorsCallback fCallback = errorsCallback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(fCallback != null) {fCallback.getErrors(fID, fErr);}
            }
        }).start();

    }

    /**
     * Delivers the status on a new thread together with this object's IPCamera; a null callback is
     * only logged.
     */
    private void sendCallback(final int mediaChannel, final PlaybackCallback PlaybackCallback, final int status)
    {
        final int fCH = mediaChannel;
        final int fStatus = status;
        final PlaybackCallback fCallback = PlaybackCallback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(fCallback != null) {fCallback.getStatus(mIPCam, fCH, fStatus);}
                else { Log.i(TAG, "[fCallback is null]");}
            }
        }).start();

    }

    /**
     * Returns the first caller key whose mapped stream channel matches, or 0 if none does. For
     * example, with {0→3, 1→5}, stream channel 5 gives 1 and stream channel 9 gives 0, which
     * cannot be told apart from a real match on key 0.
     */
    private int getChFromPlaybackCh(int playbackCh)
    {
        int mChannel = 0;
        for (int i : mChannelMap.keySet())
        {
            if (mChannelMap.get(i) != null && mChannelMap.get(i) == playbackCh)
            {
                mChannel = i;
                break;
            }
        }
        return mChannel;
    }

    /**
     * Walks the ability JSON array, reading uipreset.securities in each element and looking for
     * class "IOTC Auth". A parse error or missing key ends the walk, and the result keeps whatever
     * was found before that point.
     */
    private boolean checkAuth(String ability)
    {
        boolean isSupported = false;
        try
        {
            JSONArray mSettingList = new JSONArray(ability);
            for (int i = 0; i < mSettingList.length(); i++)
            {
                JSONObject mObject = mSettingList.getJSONObject(i);
                JSONObject mUiPreset = mObject.getJSONObject("uipreset");
                JSONArray mSecurities = mUiPreset.getJSONArray("securities");
                for (int j = 0; j < mSecurities.length(); j++)
                {
                    JSONObject obj = mSecurities.getJSONObject(j);
                    if (obj.getString("class").equals("IOTC Auth"))
                    {
                        isSupported = true;
                        break;
                    }
                }
            }
        }
        catch (JSONException e){}
        return isSupported;
    }


}
