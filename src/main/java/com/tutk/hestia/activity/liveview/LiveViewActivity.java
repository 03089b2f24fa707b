/*
 * Runs the live view for one camera named by the "device_uid" extra. It starts the stream, decodes
 * each incoming frame into an RGB_565 bitmap for the fish-eye view, and lays out three
 * profile-driven button bars that switch between portrait strips and landscape side panels. Taps
 * arrive in onClick and go to start/stop helpers that send commands through IPCameraControlHelp.
 * Results come back through mConnectListener and mDisplayMonitorCallback, and view updates are
 * posted with runOnUiThread. Button state lives in LiveViewProfileObj items held by the adapters,
 * mostly changed through setItemPropertyId. The frame decoder and snapshot() share the SNAPSHOT
 * lock, and stopShow releases the decoder so the next stream recreates it from an I-frame.
 */
package com.tutk.hestia.activity.liveview;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tutk.IOTC.AVFrame;
import com.tutk.hestia.activity.eventlist.EventListActivity;
import com.tutk.hestia.activity.setting.SettingActivity;
import com.tutk.hestia.base.BaseActivity;
import com.tutk.hestia.base.Permission;
import com.tutk.hestia.HestiaApplication;
import com.tutk.hestia.custom.observer.ConnectObserver;
import com.tutk.hestia.custom.thread.ThreadTimerClock;
import com.tutk.hestia.custom.widget.PtzView;
import com.tutk.hestia.object.DeviceInfo;
import com.tutk.hestia.settings.HestiaConfigs;
import com.tutk.hestia.utils.AntiShakeUtils;
import com.tutk.hestia.utils.DeviceUtils;
import com.tutk.hestia.utils.IPCameraControlHelp;
import com.tutk.hestia.utils.LogUtils;
import com.tutk.hestia.utils.SPUtil;
import com.tutk.hestia.utils.ThreadPoolUtils;
import com.tutk.hestia.utils.WindowUtils;
import com.tutk.kalayapp.R;
import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.feature.DisplayMonitorCallback;
import com.tutk.kalaymodule.avmodule.object.VideoInfo;
import com.tutk.kalaymodule.error.ErrorsCallback;
import com.tutk.libmediaconvert.VideoDecoder;
import com.tutk.module.kidewarp.KIDewarp;
import com.tutk.vsaasmodule.advertisement.AdvertisementHelp;
import com.tutk.vsaasmodule.util.StoragePathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LiveViewActivity extends BaseActivity implements LiveViewProfileAdapter.OnFunctionListener {
    /**
     * Fractions of the parent used as ConstraintLayout percent sizes. configureOrientation applies
     * the function and bottom bar values to height in portrait and to width in landscape.
     */
    public static final float RECYCLER_TOP_VIEW_PERCENT = 0.128f;               //  顶部recyclerview
    public static final float RECYCLER_FUNCTION_VIEW_PERCENT = 0.125f;          //  左侧recyclerview
    public static final float RECYCLER_BOTTOM_PERCENT = 0.15f;                  //  右侧recyclerview
    public static final float FRAME_PERCENT = 0.0546f;
    public static final float SCREEN_PERCENT = 0.519f;                          //  播放照
    public static final float ADVERTISEMENT_PERCENT = 0.078f;                   //  广告
    /**
     * Request ids are small offsets from the class hash, so each kind of request made here carries
     * its own id. The show, listening and speaking ids are passed with their commands below.
     */
    private static final int REQUEST_LIVEVIEW_SHOW_ID = LiveViewActivity.class.hashCode() + 1;
    private static final int REQUEST_SET_QUALITY_ID = LiveViewActivity.class.hashCode() + 2;
    private static final int REQUEST_START_LISTENING_ID = LiveViewActivity.class.hashCode() + 3;
    private static final int REQUEST_START_SPEAKING_ID = LiveViewActivity.class.hashCode() + 4;
    private static final int REQUEST_CHANGE_PASSWORD_ID = LiveViewActivity.class.hashCode() + 5;

    @BindView(R.id.layout_view)
    ConstraintLayout layout_view;

    @BindView(R.id.layout_play_view)
    ConstraintLayout layout_play_view;

    @BindView(R.id.view_advertisement)
    ConstraintLayout view_advertisement;

    @BindView(R.id.layout_record)
    ConstraintLayout layout_record;

    @BindView(R.id.recycler_view_top_bar)
    RecyclerView recycler_view_top_bar;

    @BindView(R.id.recycler_view_function_bar)
    RecyclerView recycler_view_function_bar;

    @BindView(R.id.recycler_view_bottom_bar)
    RecyclerView recycler_view_bottom_bar;

    @BindView(R.id.tv_record_time)
    TextView tv_record_time;

    @BindView(R.id.image_tag)
    ImageView image_tag;

    @BindView(R.id.fish_eye_view)
    FishEyeView fish_eye_view;

    @BindView(R.id.ptz_view)
    PtzView ptz_view;

    @BindView(R.id.tv_play_failed)
    TextView tv_play_failed;

    @BindView(R.id.layout_frame)
    FrameLayout layout_frame;

    @BindView(R.id.view_line)
    View view_line;

    @BindView(R.id.tv_state)
    TextView tv_state;

    @BindView(R.id.tv_fps)
    TextView tv_fps;

    @BindView(R.id.tv_timestamp)
    TextView tv_timestamp;

    @BindView(R.id.tv_bps)
    TextView tv_bps;

    @BindView(R.id.tv_decode)
    TextView tv_decode;

    @BindView(R.id.pb_loading)
    ProgressBar pb_loading;

    /**
     * Option panel hosted in layout_frame. mDismissFragmentRunnable hides it, either on a second
     * tap or three seconds after it opens.
     */
    private LiveViewOptionFragment mOptionFragment;
    /**
     * Answer panel, created only when the launch event type is "2000". While it shows, streaming
     * waits for onAnswer.
     */
    private LiveViewAnswerFragment mAnswerFragment;

    private LiveViewProfileAdapter mTopAdapter;
    private LiveViewProfileAdapter mFunctionAdapter;
    private LiveViewProfileAdapter mBottomAdapter;

    /**
     * Device UID read from the intent extras. Every command sent here and every connection
     * callback filter is keyed by it.
     */
    public String mUDID;
    private boolean mIsLandscape;
    /**
     * True when the stored device type is "doorbellCam". It is passed to the fish-eye view and to
     * the profile loader.
     */
    private boolean mIsFishEye;
    /**
     * Set by startShow and cleared by stopShow. onAnswer reads it so that answering does not start
     * a second stream.
     */
    private boolean mIsStartShow;
    /**
     * True once the decoder was created from an I-frame. Frames are decoded only while it is set,
     * and stopShow clears it before releasing the decoder.
     */
    private boolean mIsCodecInit;
    /**
     * Filled in by the profile loader. The settings button does nothing until this reports true.
     */
    private boolean mHasSetting;

    /**
     * Clock that drives the recording time label. It is replaced on each record start and stopped
     * in stopRecord.
     */
    private ThreadTimerClock mThreadTimerClock;

    /**
     * Last decoded frame, rebuilt for every decoded frame and read by snapshot(). Guarded by
     * SNAPSHOT.
     */
    private Bitmap mDecodeBitmap;
    private VideoDecoder mVideoDecoder = new VideoDecoder();
    private final Object SNAPSHOT = new Object();

    /**
     * Gate against overlapping record requests. It is cleared when a record toggle is sent, and
     * set again by any recording status callback, a failed storage permission check, or the
     * ten-second timeout.
     */
    private boolean isRecordClickable = true;

    private ThreadTimerClock mThreadTimeout;
    /**
     * Timeout for a record toggle: if no recording status arrives before the clock's run time
     * reaches 10000, the record button is re-enabled and shown as off. The null check drops ticks
     * that arrive after stopTimeoutThread has cleared the clock.
     */
    private ThreadTimerClock.OnThreadListener mTimeoutListener = new ThreadTimerClock.OnThreadListener() {
        @Override
        public void onTime(String duration) {
            if (mThreadTimeout == null) {
                return;
            }
            if (mThreadTimeout.getRunTime() >= 10000L) {
                runOnUiThread(() -> {
                    isRecordClickable = true;
                    setItemPropertyId("Hausetopia_toggleRecordLiveViewOnApp", "off", true);
                    stopTimeoutThread();
                });
            }
        }
    };

    /**
     * Lets checkGetCommand send the adapters' get commands a single time, on the first frame this
     * screen receives.
     */
    private boolean mIsCheckGetCommand = false;
    /**
     * Records that items were last enabled, so checkEnable does not notify the adapters again on
     * every decoded frame.
     */
    private boolean mIsCheckEnable = false;
    /**
     * Created lazily by scannerLocal. The path and MIME fields below are read when the connection
     * comes up, so they must be set before scannerLocal is called.
     */
    private MediaScannerConnection mediaScannerConnection;
    private String mediaScannerPath;
    private String mediaScannerMimeType;
    /**
     * Private file the current recording is written to. Status 4 copies it to the public location
     * and then deletes it.
     */
    private String mRecordPath;
    /**
     * Scans whatever path and type are stored in the fields at the moment the connection comes up.
     * Scan results are not used.
     */
    private final MediaScannerConnection.MediaScannerConnectionClient mediaScannerConnectionClient = new MediaScannerConnection.MediaScannerConnectionClient() {
        @Override
        public void onMediaScannerConnected() {
            if (mediaScannerConnection != null) {
                mediaScannerConnection.scanFile(mediaScannerPath, mediaScannerMimeType);
            }
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {

        }
    };

    /**
     * Frames received since the last video info callback; test() shows it as the decode rate and
     * resets it. It is volatile because the frame callback and the UI thread both touch it.
     */
    private volatile int mDecodeCount = 0;
    /**
     * Handles connection events for this device on channel 0 only. A negative state shows the
     * retry text and stops recording, audio and the stream. An online state restarts the stream
     * only while this screen is the top activity, so it is not restarted under settings or the
     * event list; onActivityResult restarts it on return instead.
     */
    private ConnectObserver.ConnectListener mConnectListener = new ConnectObserver.ConnectListener() {
        @Override
        public void connectResult(String udid, int channel, int result) {

        }

        @Override
        public void connectCallback(String udid, int channel, String arg1, String arg2, int state) {
            if (channel != 0) {
                return;
            }
            if (!udid.equals(mUDID)) {
                return;
            }
            runOnUiThread(() -> {
                tv_state.setText("state : " + state);
                if (state < 0) {
                    tv_play_failed.setVisibility(View.VISIBLE);
                    stopRecord();
                    stopSpeak();
                    stopListener();
                    stopShow();
                    dismissPbLoading();
                } else if (state == DeviceInfo.STATE_ONLINE) {
                    if (HestiaApplication.getTopActivity() instanceof LiveViewActivity) {
                        startShow();
                    }
                }
            });
        }
    };

    /**
     * Stream callbacks from the AV module. Recording status and video info view updates are posted
     * to the UI thread, while each frame is decoded inside the frame callback itself.
     */
    private DisplayMonitorCallback mDisplayMonitorCallback = new DisplayMonitorCallback() {
        @Override
        public void getSnapshotStatus(AVDelegate avDelegate, int requestID, int status) {

        }

        @Override
        public void getVideoInfo(AVDelegate avDelegate, int requestID, VideoInfo videoInfo, boolean isVideoReady) {
            test(videoInfo);
        }

        @Override
        public void getRecordingStatus(AVDelegate avDelegate, int requestID, int status) {
            // Status codes handled below: 2 started, 3 stopped, 4 saved, negative failed. Each of
            // them ends the pending record toggle by re-enabling the button and stopping the
            // timeout.
            LogUtils.i(TAG, "getRecordingStatus:  status = " + status + "  ,  isRecordClickable:" + isRecordClickable);
            runOnUiThread(() -> {
                if (status == 2) {            //  record started
                    isRecordClickable = true;
                    stopTimeoutThread();
                    layout_record.setVisibility(View.VISIBLE);
                    // Any older clock is detached and stopped first, so two clocks never write the
                    // time label.
                    if (mThreadTimerClock != null) {
                        mThreadTimerClock.setThreadListener(null);
                        mThreadTimerClock.stopThread();
                        mThreadTimerClock = null;
                    }
                    mThreadTimerClock = new ThreadTimerClock();
                    mThreadTimerClock.setThreadListener(onRecordThread);
                    mThreadTimerClock.start();

                    // The record tag blinks by fading from opaque to clear over one second and
                    // restarting, until stopRecord cancels the animation.
                    AlphaAnimation animation = new AlphaAnimation(1, 0);
                    animation.setRepeatCount(Animation.INFINITE);
                    animation.setRepeatMode(Animation.RESTART);
                    animation.setDuration(1000);
                    animation.setInterpolator(new AccelerateInterpolator());

                    image_tag.startAnimation(animation);
                } else if (status == 3) {     // record stop
                    isRecordClickable = true;
                    stopTimeoutThread();

                } else if (status == 4) {       //  save to local
                    // Status 4 means the recording finished writing to mRecordPath. The file is
                    // then moved to public storage and handed to the media scanner.
                    showToast(R.string.tips_video_save_local);
                    isRecordClickable = true;
                    stopTimeoutThread();
                    //  将视频复制到公有目录，并通过媒体扫描更新相册
                    ThreadPoolUtils.schedule(() -> {
                        // Runs on the thread pool with zero delay, so the file copy stays off the
                        // UI thread.
                        FileInputStream inputStream = null;
                        OutputStream outputStream = null;
                        try {
                            StoragePathUtils.FileStream fileStream = StoragePathUtils.INSTANCE.getRecordFilePath(mUDID);
                            outputStream = fileStream.getOutputStream();
                            inputStream = new FileInputStream(mRecordPath);
                            // Streams the private recording into the public output 8192 bytes at a
                            // time until read returns -1.
                            byte[] buffer = new byte[8192];
                            int len;
                            while ((len = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, len);
                                outputStream.flush();
                            }
                            // The private copy is removed only after every byte has been written.
                            // An exception before this point leaves it in place and marks the
                            // record button failed.
                            new File(mRecordPath).delete();

                            // mediaScannerPath is set here to the public path for the scan. A
                            // later status 4 with no new startRecord would read the old, already
                            // deleted private file path.
                            mediaScannerPath = fileStream.getPath();
                            mediaScannerMimeType = "video/*";
                            scannerLocal();
                        } catch (Exception e) {
                            setItemPropertyId("Hausetopia_toggleRecordLiveViewOnApp", "failed", true);
                            e.printStackTrace();
                        } finally {
                            try {
                                // Closing happens in finally whether or not the copy succeeded.
                                // The output is flushed once more before it is closed.
                                if (outputStream != null) {
                                    outputStream.flush();
                                    outputStream.close();
                                }
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 0L);
                } else if (status < 0) {
                    // On a negative status, stopRecord resets the button, blink and timer and
                    // sends a stop to the device.
                    isRecordClickable = true;
                    stopTimeoutThread();
                    showToast(R.string.tips_record_failed);
                    stopRecord();
                }
            });
        }

        @Override
        public void getFrameData(AVDelegate avDelegate, int requestID, Bitmap frameData) {

        }

        @Override
        public void getFrameData(AVDelegate avDelegate, int requestID, byte[] frameData, int frameSize, com.tutk.VALI.util.VideoInfo videoInfo) {
            // Counted before the finishing check, so frames that arrive while the screen closes
            // still count toward the debug rate.
            mDecodeCount++;
            if (isFinishing()) {
                return;
            }
            // The first frame triggers the one-time state queries, so item states are read only
            // once the stream is actually delivering.
            checkGetCommand();
            // Wraps the frame only so the code below can test whether it is an I-frame.
            AVFrame frame = new AVFrame(videoInfo.getFrmNo(), (byte) 0, videoInfo.getRawData(), frameData, frameSize);
            if (mIsCodecInit) {
                int[] result = new int[2];
                long time = System.currentTimeMillis();
                // decode writes pixels into the shared HestiaConfigs.BYTE_BUFFERS and the frame
                // size into result: [0] is width, [1] is height. A zero in either means no picture
                // from this call, so the current bitmap is kept.
                mVideoDecoder.decode(frameData, frameData.length, HestiaConfigs.BYTE_BUFFERS, result);
                int videoWidth = result[0];
                int videoHeight = result[1];
                // Shares its lock with snapshot(), so recycling and replacing the bitmap never
                // overlaps a snapshot that is compressing it.
                synchronized (SNAPSHOT) {
                    if (videoWidth > 0 && videoHeight > 0) {
                        try {
                            if (mDecodeBitmap != null && !mDecodeBitmap.isRecycled()) {
                                mDecodeBitmap.recycle();
                            }
                            ByteBuffer buffer = ByteBuffer.wrap(HestiaConfigs.BYTE_BUFFERS);
                            // RGB_565 uses two bytes per pixel, so a 1280x720 frame reads
                            // 1,843,200 bytes from the buffer. copyPixelsFromBuffer throws if the
                            // buffer holds fewer, and the catch recycles the new bitmap.
                            mDecodeBitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.RGB_565);
                            mDecodeBitmap.copyPixelsFromBuffer(buffer);
                            fish_eye_view.updateTexture(mDecodeBitmap);
                            // The first shown frame enables the items (only once, see checkEnable)
                            // and removes the loading spinner and the disconnect watchdog.
                            checkEnable(true);
                            dismissPbLoading();
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mDecodeBitmap != null && !mDecodeBitmap.isRecycled()) {
                                mDecodeBitmap.recycle();
                            }
                        }
                    }
                }
                LogUtils.i(TAG, " spent all " + (System.currentTimeMillis() - time) + ", videoWidth = " + videoWidth + ", videoHeight = " + videoHeight);
            }
            // The decoder is created from the first I-frame, using the codec id from the video
            // info. This check comes after decoding, so decoding starts with the next frame. If
            // create fails, the flag stays false and the next I-frame tries again.
            if (!mIsCodecInit && frame.isIFrame()) {
                mIsCodecInit = mVideoDecoder.create(VideoDecoder.VideoCodec.getVideoCodec(videoInfo.getCodecId()));
            }
        }

        @Override
        public void monitorHasReady(AVDelegate avDelegate, int requestID) {

        }
    };

    /**
     * Closes the option panel: hides the fragment, sets its item back to off, and brings back the
     * bottom bar, sliding it in when in landscape. commitAllowingStateLoss lets this delayed hide
     * go through even after the activity state has been saved.
     */
    private Runnable mDismissFragmentRunnable = () -> {
        runOnUiThread(() -> {
            if (mOptionFragment != null) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.hide(mOptionFragment);
                transaction.commitAllowingStateLoss();
                LiveViewProfileObj obj = mOptionFragment.getProfileObj();
                if (obj != null) {
                    setItemPropertyId(obj.unique, "off", true);
                }
            }
            if (recycler_view_bottom_bar.getVisibility() != View.VISIBLE) {
                recycler_view_bottom_bar.setVisibility(View.VISIBLE);
                if (mIsLandscape) {
                    recycler_view_bottom_bar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.right_in_anim));
                }
            }
        });

    };
    /**
     * Watchdog that startShow schedules 20 s ahead. If no frame has been decoded by then
     * (dismissPbLoading removes it), items are disabled and the device is told to disconnect.
     */
    private Runnable mDisconnectRunnable = () -> {
        LogUtils.e(TAG, " sendCommandDisconnect because no frame in 10 second");
        checkEnable(false);
        IPCameraControlHelp.sendCommandDisconnect(mUDID);
    };

    /**
     * Responses from the answer panel. Answering hides the panel and starts the stream if it is
     * not already running; refusing closes the screen.
     */
    private LiveViewAnswerFragment.OnResponseListener mOnResponseListener = new LiveViewAnswerFragment.OnResponseListener() {
        @Override
        public void onAnswer() {
            if (!mIsStartShow) {
                startShow();
            }
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.hide(mAnswerFragment);
            transaction.commit();
        }

        @Override
        public void onRefuse() {
            finish();
        }
    };

    /**
     * Writes each tick's run time string into the record time label on the UI thread.
     */
    private ThreadTimerClock.OnThreadListener onRecordThread = new ThreadTimerClock.OnThreadListener() {
        @Override
        public void onTime(String runTime) {
            runOnUiThread(() -> tv_record_time.setText(runTime));
        }
    };
    /**
     * Stream errors are only logged; no view or state changes.
     */
    private ErrorsCallback mErrorsCallback = (requestID, error) -> LogUtils.e(LiveViewActivity.this.TAG, "getErrors: requestID = " + requestID + " err = " + error);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(TAG, " ----onCreate ----");
        setContentView(R.layout.activity_liveview);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        String eventType = null;
        // Without extras, mUDID stays null and the fish-eye flag stays false.
        if (bundle != null) {
            mUDID = bundle.getString("device_uid");
            // Device type comes from the preference key "device_type" plus the UID, and defaults
            // to "camera".
            String deviceType = (String) SPUtil.get("device_type" + mUDID, "camera");
            LogUtils.debug(" device_type = " + deviceType);
            mIsFishEye = deviceType.equals("doorbellCam");
            eventType = bundle.getString("event_type");
        }
        DeviceUtils.setUnCheckUdid(mUDID);
        ptz_view.setUdid(mUDID);

        // Tapping the failure text retries the stream.
        tv_play_failed.setOnClickListener(view -> startShow());

        // Registered here and unregistered in onDestroy, so connection events stop once the screen
        // is gone.
        ConnectObserver.registerObserver(mConnectListener);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The option fragment is only added when the frame is empty. After the activity is
        // recreated the fragment already exists, and mOptionFragment points at it.
        Fragment fragment = fm.findFragmentById(R.id.layout_frame);
        if (fragment == null) {
            mOptionFragment = LiveViewOptionFragment.newInstance(mUDID);
            // A new panel is added hidden; notifyOptionFragment shows it when its button is
            // tapped.
            transaction.add(R.id.layout_frame, mOptionFragment).hide(mOptionFragment);
        } else {
            mOptionFragment = (LiveViewOptionFragment) fragment;
        }
        // Event type "2000" opens the answer panel and holds the stream until onAnswer. Any other
        // value, or none, starts the stream at once. The panel is added only when the doorbell
        // container is still empty.
        if ("2000".equals(eventType)) {
            Fragment fragment_answer = fm.findFragmentById(R.id.layout_doorbell);
            if (fragment_answer == null) {
                mAnswerFragment = LiveViewAnswerFragment.newInstance(mUDID);
                mAnswerFragment.setOnResponseListener(mOnResponseListener);
                transaction.add(R.id.layout_doorbell, mAnswerFragment);
                transaction.show(mAnswerFragment);
            }
        } else {
            startShow();
        }
        // One commit carries both the option and the answer panel additions.
        transaction.commit();

        fish_eye_view.initFishEye(mIsFishEye);
        fish_eye_view.setOnFishEyeClick(v -> showOrHideView());

        // Orientation is taken from the current configuration. configureOrientation runs here
        // before the profile callbacks build the adapters, so its adapter steps are skipped, and
        // each adapter takes mIsLandscape when it is built.
        mIsLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        configureOrientation();

        // The loader reports each bar's items. Each callback builds its adapter on the UI thread
        // with a one-line staggered grid, vertical in landscape and horizontal in portrait.
        LiveViewProfileHelp.getLiveViewUI(mIsFishEye, mUDID, new LiveViewProfileHelp.OnProfileListener() {
            @Override
            public void onTopBarList(List<LiveViewProfileObj> list) {
                runOnUiThread(() -> {
                    mTopAdapter = new LiveViewProfileAdapter(LiveViewActivity.this, list, mUDID, "header");
                    mTopAdapter.setOnFunctionListener(LiveViewActivity.this);
                    mTopAdapter.setLandscape(mIsLandscape);
                    int orientation = mIsLandscape ? StaggeredGridLayoutManager.VERTICAL : StaggeredGridLayoutManager.HORIZONTAL;
                    recycler_view_top_bar.setLayoutManager(new StaggeredGridLayoutManager(1, orientation));
                    recycler_view_top_bar.setAdapter(mTopAdapter);
                });
            }

            @Override
            public void onFunctionBarList(List<LiveViewProfileObj> list) {
                runOnUiThread(() -> {
                    mFunctionAdapter = new LiveViewProfileAdapter(LiveViewActivity.this, list, mUDID, "functionBar");
                    mFunctionAdapter.setOnFunctionListener(LiveViewActivity.this);
                    mFunctionAdapter.setLandscape(mIsLandscape);
                    int orientation = mIsLandscape ? StaggeredGridLayoutManager.VERTICAL : StaggeredGridLayoutManager.HORIZONTAL;
                    recycler_view_function_bar.setLayoutManager(new StaggeredGridLayoutManager(1, orientation));
                    recycler_view_function_bar.setAdapter(mFunctionAdapter);
                });
            }

            @Override
            public void onBottomBarList(List<LiveViewProfileObj> list) {
                runOnUiThread(() -> {
                    mBottomAdapter = new LiveViewProfileAdapter(LiveViewActivity.this, list, mUDID, "panel");
                    mBottomAdapter.setOnFunctionListener(LiveViewActivity.this);
                    mBottomAdapter.setLandscape(mIsLandscape);
                    int orientation = mIsLandscape ? StaggeredGridLayoutManager.VERTICAL : StaggeredGridLayoutManager.HORIZONTAL;
                    recycler_view_bottom_bar.setLayoutManager(new StaggeredGridLayoutManager(1, orientation));
                    recycler_view_bottom_bar.setAdapter(mBottomAdapter);
                });
            }

            @Override
            public void onGetSettingsFiled(boolean hasSetting) {
                mHasSetting = hasSetting;
            }
        });

        AdvertisementHelp.INSTANCE.loadAdvertisementByLayout(view_advertisement);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scanner is disconnected first. Recording, listening, speaking and the stream are
        // then stopped in the same order used when leaving for settings.
        if (mediaScannerConnection != null) {
            mediaScannerConnection.disconnect();
        }
        stopRecord();
        stopListener();
        stopSpeak();
        stopShow();

        stopPeriodGetWifiRssi();

        ConnectObserver.unRegisterObserver(mConnectListener);

        if (mDecodeBitmap != null && !mDecodeBitmap.isRecycled()) {
            mDecodeBitmap.recycle();
        }

        // Pending runnables are removed so they cannot touch views or send commands after
        // destruction.
        removeRunnable(mDismissFragmentRunnable);
        removeRunnable(mDisconnectRunnable);

        DeviceInfo info = DeviceUtils.getDeviceInfo(mUDID);
        if (info != null) {
            // Battery cameras are disconnected when this screen closes. Other devices keep their
            // connection.
            if (info.isBatteryCam) {
                Log.d("eddie", "isBatteryCam");
                IPCameraControlHelp.sendCommandDisconnect(mUDID);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation reaches this callback instead of recreating the activity, so the layout is
        // rebuilt in code for the new orientation.
        mIsLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        configureOrientation();
    }

    /**
     * Switches the layout between portrait, with stacked bars under the video, and landscape,
     * fullscreen with the function bar on the left and the bottom bar on the right. It also moves
     * top bar items into the function bar and back.
     */
    private void configureOrientation() {
        view_line.setVisibility(mIsLandscape ? View.GONE : View.VISIBLE);

        if (mIsLandscape) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // In portrait both bars are forced visible again, since a tap on the video in
            // landscape may have hidden them.
            showOrHideView();
        }

        // The ad is adjusted only when it is not GONE. In landscape it is made INVISIBLE, so it
        // keeps its space but is not shown.
        if (view_advertisement.getVisibility() != View.GONE) {
            ConstraintLayout.LayoutParams adParams = (ConstraintLayout.LayoutParams) view_advertisement.getLayoutParams();
            if (mIsLandscape) {
                view_advertisement.setVisibility(View.INVISIBLE);
            } else {
                view_advertisement.setVisibility(View.VISIBLE);
            }
            adParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            adParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;

            int adWidth;
            int adHeight;
            // Example: portrait helper values of 1080 by 2340 give an ad 1080 wide and (int)(2340
            // * 0.078) = 182 tall. Landscape swaps which helper value gives the width and which
            // feeds the height.
            if (mIsLandscape) {
                adWidth = WindowUtils.getDefaultDisplayHeight(this);
                adHeight = WindowUtils.getDefaultDisplayWidth(this);
            } else {
                adWidth = WindowUtils.getDefaultDisplayWidth(this);
                adHeight = WindowUtils.getDefaultDisplayHeight(this);
            }
            adHeight = (int) (adHeight * ADVERTISEMENT_PERCENT);

            adParams.width = adWidth;
            adParams.height = adHeight;

            view_advertisement.setLayoutParams(adParams);
        }

        ConstraintLayout.LayoutParams playParams = (ConstraintLayout.LayoutParams) layout_play_view.getLayoutParams();
        // In portrait the play area sits between the top bar and the function bar. In landscape it
        // runs from the parent's top to its bottom.
        playParams.bottomToTop = mIsLandscape ? ConstraintLayout.LayoutParams.UNSET : recycler_view_function_bar.getId();
        playParams.bottomToBottom = mIsLandscape ? ConstraintLayout.LayoutParams.PARENT_ID : ConstraintLayout.LayoutParams.UNSET;
        playParams.topToTop = mIsLandscape ? ConstraintLayout.LayoutParams.PARENT_ID : ConstraintLayout.LayoutParams.UNSET;
        playParams.topToBottom = mIsLandscape ? ConstraintLayout.LayoutParams.UNSET : recycler_view_top_bar.getId();
        layout_play_view.setLayoutParams(playParams);

        ConstraintLayout.LayoutParams frameParams = (ConstraintLayout.LayoutParams) layout_frame.getLayoutParams();
        frameParams.leftToLeft = mIsLandscape ? ConstraintLayout.LayoutParams.UNSET : ConstraintLayout.LayoutParams.PARENT_ID;
        frameParams.topToTop = mIsLandscape ? ConstraintLayout.LayoutParams.PARENT_ID : ConstraintLayout.LayoutParams.UNSET;
        // In landscape the option frame is 10.92% of the parent wide and full height. In portrait
        // it is full width and FRAME_PERCENT (5.46%) tall.
        frameParams.matchConstraintPercentWidth = mIsLandscape ? 0.1092f : 1f;
        frameParams.matchConstraintPercentHeight = mIsLandscape ? 1f : FRAME_PERCENT;
        layout_frame.setLayoutParams(frameParams);

        recycler_view_top_bar.setVisibility(mIsLandscape ? View.GONE : View.VISIBLE);
        int orientation = mIsLandscape ? StaggeredGridLayoutManager.VERTICAL : StaggeredGridLayoutManager.HORIZONTAL;
        // A new layout manager is set each time because the grid direction changes with
        // orientation.
        recycler_view_top_bar.setLayoutManager(new StaggeredGridLayoutManager(1, orientation));
        if (mTopAdapter != null) {
            mTopAdapter.setLandscape(mIsLandscape);
            mTopAdapter.notifyDataSetChanged();
        }

        ConstraintLayout.LayoutParams functionParams = (ConstraintLayout.LayoutParams) recycler_view_function_bar.getLayoutParams();
        functionParams.width = mIsLandscape ? ConstraintLayout.LayoutParams.MATCH_CONSTRAINT : ConstraintLayout.LayoutParams.MATCH_PARENT;
        functionParams.height = mIsLandscape ? ConstraintLayout.LayoutParams.MATCH_PARENT : ConstraintLayout.LayoutParams.MATCH_CONSTRAINT;
        functionParams.bottomToTop = mIsLandscape ? ConstraintLayout.LayoutParams.UNSET : recycler_view_bottom_bar.getId();
        functionParams.leftToLeft = mIsLandscape ? ConstraintLayout.LayoutParams.PARENT_ID : ConstraintLayout.LayoutParams.UNSET;
        functionParams.matchConstraintPercentWidth = mIsLandscape ? RECYCLER_FUNCTION_VIEW_PERCENT : 1f;
        functionParams.matchConstraintPercentHeight = mIsLandscape ? 1f : RECYCLER_FUNCTION_VIEW_PERCENT;
        recycler_view_function_bar.setLayoutParams(functionParams);
        recycler_view_function_bar.setLayoutManager(new StaggeredGridLayoutManager(1, orientation));
        // Landscape hides the top bar, so its items are put at the head of the function bar.
        // Example: top [A,B,C] reversed gives [C,B,A], and moving the last to the front gives
        // [A,C,B], which is prepended. When getProfileList returns the same list each time,
        // portrait undoes this: [A,C,B] becomes [C,B,A], then reversed [A,B,C], and those items
        // are removed from the function bar.
        if (mFunctionAdapter != null) {
            List<LiveViewProfileObj> topList = mTopAdapter.getProfileList();
            if (topList.size() > 0) {
                if (mIsLandscape) {
                    Collections.reverse(topList);
                    LiveViewProfileObj obj = topList.remove(topList.size() - 1);
                    topList.add(0, obj);
                    mFunctionAdapter.getProfileList().addAll(0, topList);
                } else {
                    LiveViewProfileObj obj = topList.remove(0);
                    topList.add(obj);
                    Collections.reverse(topList);
                    mFunctionAdapter.getProfileList().removeAll(topList);
                }
            }
            mFunctionAdapter.setLandscape(mIsLandscape);
            mFunctionAdapter.notifyDataSetChanged();
        }

        // The bottom bar becomes a right-side panel 15% wide in landscape, or a strip 15% tall
        // above layout_view in portrait.
        ConstraintLayout.LayoutParams bottomParams = (ConstraintLayout.LayoutParams) recycler_view_bottom_bar.getLayoutParams();
        bottomParams.width = mIsLandscape ? ConstraintLayout.LayoutParams.MATCH_CONSTRAINT : ConstraintLayout.LayoutParams.MATCH_PARENT;
        bottomParams.height = mIsLandscape ? ConstraintLayout.LayoutParams.MATCH_PARENT : ConstraintLayout.LayoutParams.MATCH_CONSTRAINT;
        bottomParams.bottomToTop = mIsLandscape ? ConstraintLayout.LayoutParams.UNSET : layout_view.getId();
        bottomParams.rightToRight = mIsLandscape ? ConstraintLayout.LayoutParams.PARENT_ID : ConstraintLayout.LayoutParams.UNSET;
        bottomParams.matchConstraintPercentWidth = mIsLandscape ? RECYCLER_BOTTOM_PERCENT : 1f;
        bottomParams.matchConstraintPercentHeight = mIsLandscape ? 1f : RECYCLER_BOTTOM_PERCENT;
        recycler_view_bottom_bar.setLayoutParams(bottomParams);
        recycler_view_bottom_bar.setLayoutManager(new StaggeredGridLayoutManager(1, orientation));
        if (mBottomAdapter != null) {
            mBottomAdapter.setLandscape(mIsLandscape);
            mBottomAdapter.notifyDataSetChanged();
        }

        // The PTZ pad is a 1:1 square at 20% of the height over the play view in portrait, or full
        // height between the two side bars in landscape.
        ConstraintLayout.LayoutParams ptzParams = (ConstraintLayout.LayoutParams) ptz_view.getLayoutParams();
        ptzParams.leftToLeft = mIsLandscape ? ConstraintLayout.LayoutParams.UNSET : layout_play_view.getId();
        ptzParams.leftToRight = mIsLandscape ? recycler_view_function_bar.getId() : ConstraintLayout.LayoutParams.UNSET;
        ptzParams.rightToRight = mIsLandscape ? ConstraintLayout.LayoutParams.UNSET : layout_play_view.getId();
        ptzParams.rightToLeft = mIsLandscape ? recycler_view_bottom_bar.getId() : ConstraintLayout.LayoutParams.UNSET;
        ptzParams.dimensionRatio = mIsLandscape ? null : "1:1";
        ptzParams.matchConstraintPercentHeight = mIsLandscape ? 1f : 0.2f;
        ptz_view.setLayoutParams(ptzParams);

        // Any pending dismiss is cancelled and run at once, so an open option panel closes and the
        // bottom bar returns after rotation.
        removeRunnable(mDismissFragmentRunnable);
        scheduleRunnable(mDismissFragmentRunnable, 0);

        // Fish-eye geometry is recomputed for the new orientation using the view's current mode.
        changeFishEye(null);
    }

    /**
     * A null mode keeps the view's current mode. Landscape or sphere mode fills from the parent
     * top. Otherwise, with a display height of 2000, the center is set 775 from the top and the
     * view is (int)(2000 * 0.6125 * 2) = 2450 tall.
     */
    private void changeFishEye(KIDewarp.KIDewarpMode mode) {
        if (mode == null) {
            mode = fish_eye_view.getMode();
        }
        ConstraintLayout.LayoutParams fishParams = (ConstraintLayout.LayoutParams) fish_eye_view.getLayoutParams();
        if (mIsLandscape || mode == KIDewarp.KIDewarpMode.KIDewarp_Sphere) {
            fishParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            fishParams.height = 0;
        } else {
            int height = WindowUtils.getDefaultDisplayHeight(this);
            fish_eye_view.setCenterToTop(height * 0.3875f);
            fishParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
            fishParams.height = (int) (height * 0.6125f * 2);
        }
        // The view is reset before the new layout params are applied.
        fish_eye_view.reset();
        fish_eye_view.setLayoutParams(fishParams);
    }

    /**
     * In landscape, both side bars are toggled together with slide animations, keyed on whether
     * the function bar is visible. In portrait, both are always shown.
     */
    private void showOrHideView() {
        if (mIsLandscape) {
            boolean isVisible = recycler_view_function_bar.getVisibility() != View.VISIBLE;
            Animation leftAnimation;
            Animation rightAnimation;
            if (isVisible) {
                leftAnimation = AnimationUtils.loadAnimation(this, R.anim.left_in_anim);
                rightAnimation = AnimationUtils.loadAnimation(this, R.anim.right_in_anim);
            } else {
                leftAnimation = AnimationUtils.loadAnimation(this, R.anim.left_out_anim);
                rightAnimation = AnimationUtils.loadAnimation(this, R.anim.right_out_anim);
            }
            recycler_view_function_bar.startAnimation(leftAnimation);
            recycler_view_function_bar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            recycler_view_bottom_bar.startAnimation(rightAnimation);
            recycler_view_bottom_bar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } else {
            recycler_view_function_bar.setVisibility(View.VISIBLE);
            recycler_view_bottom_bar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen returning RESULT_DELETE passes it on up the stack and closes this screen too.
        if (resultCode == HestiaConfigs.RESULT_DELETE) {
            setResult(HestiaConfigs.RESULT_DELETE);
            finish();
            return;
        }
        // Coming back from settings or the event list restarts the stream after 500
        // ms, since it was stopped before they opened.
        if (requestCode == HestiaConfigs.REQUEST_SETTING || requestCode == HestiaConfigs.REQUEST_EVENT) {
            scheduleRunnable(LiveViewActivity.this::startShow, 500);
        }
    }

    /**
     * Any previous clock is stopped first, so only one timeout is pending per record toggle.
     */
    private void startTimeoutThread() {
        stopTimeoutThread();
        mThreadTimeout = new ThreadTimerClock();
        mThreadTimeout.setThreadListener(mTimeoutListener);
        mThreadTimeout.start();
    }

    /**
     * The listener is detached before stopping, so a late tick cannot reset the record button.
     */
    private void stopTimeoutThread() {
        if (mThreadTimeout != null) {
            mThreadTimeout.setThreadListener(null);
            mThreadTimeout.stopThread();
            mThreadTimeout = null;
        }
    }

    @Override
    public void onClick(LiveViewProfileObj obj, View view) {
        // Taps on the same view within 500 ms are ignored.
        if (AntiShakeUtils.isInvalidClick(view, 500)) {
            return;
        }
        switch (obj.unique) {
            case "Hausetopia_toggleRecordLiveViewOnApp":            //  录屏
                // A record toggle is blocked until the previous one is answered by a status
                // callback, or the ten-second timeout re-enables it.
                if (!isRecordClickable) {
                    return;
                }
                isRecordClickable = false;
                startTimeoutThread();
                if ("on".equals(obj.currentState)) {
                    stopRecord();
                } else {
                    startRecord();
                }
                break;
            case "Hausetopia_togglePlayAppAudioOnDevice":            //  开启语音
                if ("on".equals(obj.currentState)) {
                    stopSpeak();
                } else {
                    startSpeak();
                }
                break;
            case "Hausetopia_togglePlayDeviceAudioOnApp":         //  开启监听
                if ("on".equals(obj.currentState)) {
                    stopListener();
                } else {
                    startListener();
                }
                break;
            case "Hausetopia_toggleFlattenFisheyeLensOnApp":
                KIDewarp.KIDewarpMode mode;
                // The flatten toggle flips between Pano (off) and Sphere (on). The explicit mode
                // goes to changeFishEye because the view still holds the old mode until setMode
                // runs.
                if ("on".equals(obj.currentState)) {
                    mode = KIDewarp.KIDewarpMode.KIDewarp_Pano;
                    obj.currentState = "off";

                } else {
                    mode = KIDewarp.KIDewarpMode.KIDewarp_Sphere;
                    obj.currentState = "on";
                }
                changeFishEye(mode);
                fish_eye_view.setMode(mode);
                setItemPropertyId(obj.unique, obj.currentState, true);
                break;
            case "Hausetopia_takeLiveViewSnapshotOnApp":    //  照相
                snapshot();
                break;
            case "Hausetopia_goToLastPage":                  //  back
                finish();
                break;
            case "Hausetopia_goToDeviceSettingPage": {       //  设置页
                // The settings button does nothing until the profile loader reports a settings
                // entry.
                if (!mHasSetting) {
                    return;
                }
                // The stream, audio and recording stop before leaving; onActivityResult restarts
                // the show after returning.
                stopRecord();
                stopListener();
                stopSpeak();
                stopShow();
                Intent intent = new Intent(this, SettingActivity.class);
                Bundle bd = new Bundle();
                bd.putString("device_uid", mUDID);
                intent.putExtras(bd);
                startActivityForResult(intent, HestiaConfigs.REQUEST_SETTING);
                break;
            }
            case "Hausetopia_goToDeviceEventListPage": {    //  事件列表页
                stopRecord();
                stopListener();
                stopSpeak();
                stopShow();
                Intent intent = new Intent(this, EventListActivity.class);
                Bundle bd = new Bundle();
                bd.putString("device_uid", mUDID);
                // Passes the device's display name, which needs getDeviceInfo to return an entry
                // for this UID.
                bd.putString("device_name", DeviceUtils.getDeviceInfo(mUDID).displayName);
                intent.putExtras(bd);
                startActivityForResult(intent, HestiaConfigs.REQUEST_EVENT);
                break;
            }
            case "Hausetopia_toggleShowPanTiltControl":       //  开启PTZ按钮
                if ("on".equals(obj.currentState)) {
                    ptz_view.setVisibility(View.GONE);
                    setItemPropertyId("Hausetopia_toggleShowPanTiltControl", "off", true);
                } else {
                    ptz_view.setVisibility(View.VISIBLE);
                    setItemPropertyId("Hausetopia_toggleShowPanTiltControl", "on", true);
                }
                break;
            case "Hausetopia_qvga":                              //  打开选项面板
                notifyOptionFragment(obj);
                break;
            default:
                // Profile items without a fixed case. An imageButton with a set function sends it
                // and updates only on reply: code 200 flips on and off, and turns failed into on
                // (when an on image exists) or into the default state. Any other code marks it
                // failed.
                if ("imageButton".equals(obj.classType)) {
                    if (TextUtils.isEmpty(obj.setFunction)) {
                        return;
                    }
                    LiveViewProfileHelp.sendSSButtonSetCommand(obj, mUDID, (response, contactId) -> runOnUiThread(() -> {
                        if (contactId == 200) {
                            if ("on".equals(obj.currentState)) {
                                obj.currentState = "off";
                            } else if ("off".equals(obj.currentState)) {
                                obj.currentState = "on";
                            } else if ("failed".equals(obj.currentState)) {
                                if (obj.stateImageAll.containsKey("on")) {
                                    obj.currentState = "on";
                                } else {
                                    obj.currentState = obj.defaultState;
                                }
                            }
                        } else {
                            obj.currentState = "failed";
                        }
                        setItemPropertyId(obj.unique, obj.currentState, true);
                    }));
                    return;
                }
                // An SS_Button flips its state locally at once and sends its set function, if any,
                // without waiting for a reply.
                if ("SS_Button".equals(obj.classType)) {
                    if ("on".equals(obj.currentState)) {
                        obj.currentState = "off";
                    } else {
                        obj.currentState = "on";
                    }
                    if (!TextUtils.isEmpty(obj.setFunction)) {
                        LiveViewProfileHelp.sendSSButtonSetCommand(obj, mUDID, null);
                    }
                    setItemPropertyId(obj.unique, obj.currentState, true);
                    return;
                }
                LogUtils.e(TAG, "no define this unique " + obj.unique);
                break;
        }
    }

    private void notifyOptionFragment(LiveViewProfileObj obj) {
        // A second tap on an open panel dismisses it now. Removing first drops the pending timed
        // dismiss before scheduling one with zero delay.
        if ("on".equals(obj.currentState)) {
            removeRunnable(mDismissFragmentRunnable);
            scheduleRunnable(mDismissFragmentRunnable, 0);
        } else {
            // Opening marks the button on, shows the panel with this item's options, and in
            // landscape slides the bottom bar out to make room.
            setItemPropertyId(obj.unique, "on", true);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.show(mOptionFragment);
            transaction.commit();
            mOptionFragment.notifyList(obj);
            if (mIsLandscape && recycler_view_bottom_bar.getVisibility() == View.VISIBLE) {
                recycler_view_bottom_bar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out_anim));
                recycler_view_bottom_bar.setVisibility(View.GONE);
            }
            // The panel closes by itself 3000 ms after opening.
            scheduleRunnable(mDismissFragmentRunnable, 3 * 1000);
        }
    }

    private void startShow() {
        // The flag is set before the device lookup, so it is true even when no device info exists
        // and nothing is started.
        mIsStartShow = true;
        DeviceInfo info = DeviceUtils.getDeviceInfo(mUDID);
        if (info == null) {
            return;
        }
        runOnUiThread(() -> {
            if (HestiaConfigs.IsDebug) {
                tv_state.setVisibility(View.VISIBLE);
                tv_state.setText("state : " + info.state);
            }
            pb_loading.setVisibility(View.VISIBLE);
            tv_play_failed.setVisibility(View.GONE);
        });
        // If offline, only a reconnection is requested. The online callback then calls startShow
        // again, which takes the other branch and starts the stream.
        if (info.state != DeviceInfo.STATE_ONLINE) {
            IPCameraControlHelp.sendCommandstartReconnection(mUDID, 0, true);
        } else {
            // Arms the 20000 ms no-frame watchdog before asking the device to start showing on
            // channel 0.
            scheduleRunnable(mDisconnectRunnable, 20 * 1000);
            IPCameraControlHelp.sendCommandStartShow(this, mUDID, 0, null, REQUEST_LIVEVIEW_SHOW_ID, true, mDisplayMonitorCallback, mErrorsCallback);
        }
    }

    private void stopShow() {
        mIsStartShow = false;
        // Releasing the decoder here means the next stream must send an I-frame before frames are
        // decoded again.
        if (mIsCodecInit) {
            mIsCodecInit = false;
            mVideoDecoder.release();
        }
        checkEnable(false);
        IPCameraControlHelp.sendCommandStopShow(this, mUDID, 0);
    }

    private void startSpeak() {
        // Speaking needs the audio permission. Without it, the method returns and the button keeps
        // its state.
        if (!checkPermissions(HestiaConfigs.PERMISSION_AUDIO, Permission.RECORD_AUDIO)) {
            return;
        }
        setItemPropertyId("Hausetopia_togglePlayAppAudioOnDevice", "on", true);
        IPCameraControlHelp.sendCommandStartSpeak(mUDID, 0, REQUEST_START_SPEAKING_ID, mErrorsCallback);
    }

    private void stopSpeak() {
        setItemPropertyId("Hausetopia_togglePlayAppAudioOnDevice", "off", true);
        IPCameraControlHelp.sendCommandStopSpeak(mUDID, 0);
    }

    private void startListener() {
        // The button is shown on before the listen command is sent; no reply is awaited here.
        setItemPropertyId("Hausetopia_togglePlayDeviceAudioOnApp", "on", true);
        IPCameraControlHelp.sendCommandStartListener(mUDID, 0, REQUEST_START_LISTENING_ID, false, mErrorsCallback);
    }

    private void stopListener() {
        setItemPropertyId("Hausetopia_togglePlayDeviceAudioOnApp", "off", true);
        IPCameraControlHelp.sendCommandStopListener(mUDID, 0);
    }

    private void startRecord() {
        // If storage permission is missing, the record gate is reopened at once, since no status
        // callback will follow.
        if (!checkPermissions(HestiaConfigs.PERMISSION_STORAGE, Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE)) {
            isRecordClickable = true;
            return;
        }

        setItemPropertyId("Hausetopia_toggleRecordLiveViewOnApp", "on", true);
        // Recording goes to a private path first. Status 4 later copies it to public storage.
        mRecordPath = StoragePathUtils.INSTANCE.getRecordPrivateFilePath(mUDID);
        IPCameraControlHelp.sendCommandStartRecord(mUDID, 0, mRecordPath, mDisplayMonitorCallback);
    }

    private void stopRecord() {
        // Called from clicks, failures, leaving and destruction. It resets the button, the blink
        // and the time clock even when no recording is active, then sends a stop.
        setItemPropertyId("Hausetopia_toggleRecordLiveViewOnApp", "off", true);
        Animation animation = image_tag.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
        layout_record.setVisibility(View.GONE);
        if (mThreadTimerClock != null) {
            mThreadTimerClock.setThreadListener(null);
            mThreadTimerClock.stopThread();
            mThreadTimerClock = null;
        }
        IPCameraControlHelp.sendCommandStopRecord(mUDID, 0, mDisplayMonitorCallback);
    }

    /**
     * Finds the item by unique id in the top, function and bottom adapters in that order, and uses
     * the first match. It then sets state and enablement and refreshes the row through the adapter
     * named by the item's control value. An unknown id is only logged.
     */
    private void setItemPropertyId(String propertyId, String status, boolean isEnable) {
        LogUtils.i(this.TAG, " setItemPropertyId unique = " + propertyId + " state = " + status);
        LiveViewProfileObj obj = null;
        if (mTopAdapter != null) {
            obj = mTopAdapter.getLiveViewProfileObj(propertyId);
        }
        if (mFunctionAdapter != null && obj == null) {
            obj = mFunctionAdapter.getLiveViewProfileObj(propertyId);
        }
        if (mBottomAdapter != null && obj == null) {
            obj = mBottomAdapter.getLiveViewProfileObj(propertyId);
        }
        if (obj == null) {
            LogUtils.e(LiveViewActivity.this.TAG, " no found this unique = " + propertyId);
            return;
        }
        obj.currentState = status;
        obj.isEnable = isEnable;
        LogUtils.i(LiveViewActivity.this.TAG, " notifyItemChanged this control = " + obj.control);
        switch (obj.control) {
            case "header":
                mTopAdapter.notifyItemChanged(obj);
                break;
            case "functionBar":
                mFunctionAdapter.notifyItemChanged(obj);
                break;
            case "panel":
                mBottomAdapter.notifyItemChanged(obj);
                break;
            default:
                LogUtils.e(LiveViewActivity.this.TAG, " no found this control = " + obj.control);
                break;
        }
    }

    private void checkGetCommand() {
        // The flag is never cleared, so the get commands go out once per activity instance. An
        // adapter that is still null at that moment is skipped.
        if (!mIsCheckGetCommand) {
            mIsCheckGetCommand = true;
            if (mTopAdapter != null) {
                mTopAdapter.sendAllGetCommand();
            }
            if (mFunctionAdapter != null) {
                mFunctionAdapter.sendAllGetCommand();
            }
            if (mBottomAdapter != null) {
                mBottomAdapter.sendAllGetCommand();
            }
        }
    }

    /**
     * Stops the adapters' periodic Wi-Fi signal queries. Called from onDestroy.
     */
    private void stopPeriodGetWifiRssi() {
        if (mTopAdapter != null) {
            mTopAdapter.stopPeriodGetWifiRssi();
        }
        if (mFunctionAdapter != null) {
            mFunctionAdapter.stopPeriodGetWifiRssi();
        }
        if (mBottomAdapter != null) {
            mBottomAdapter.stopPeriodGetWifiRssi();
        }
    }

    private void checkEnable(boolean enable) {
        // A false call always notifies. A true call notifies only when the last recorded state was
        // not enabled, so per-frame calls cost nothing after the first. Example: true, true,
        // false, true notifies three times. The flag is recorded only when the bottom adapter
        // exists.
        if (!mIsCheckEnable || !enable) {
            if (mTopAdapter != null) {
                mTopAdapter.notifyItemEnable(enable);
            }
            if (mFunctionAdapter != null) {
                mFunctionAdapter.notifyItemEnable(enable);
            }
            if (mBottomAdapter != null) {
                mBottomAdapter.notifyItemEnable(enable);
                mIsCheckEnable = enable;
            }
        }
    }

    /**
     * Needs storage permission. A null output target marks the snapshot button failed. The bitmap
     * is read under SNAPSHOT, so the decoder cannot recycle it mid-compress; if no frame has been
     * decoded yet, nothing is saved.
     */
    private void snapshot() {
        if (!checkPermissions(HestiaConfigs.PERMISSION_STORAGE, Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }

        StoragePathUtils.FileStream fileStream = StoragePathUtils.INSTANCE.getSnapshotFilePath(mUDID);
        if (fileStream == null) {
            setItemPropertyId("Hausetopia_takeLiveViewSnapshotOnApp", "failed", true);
            return;
        }
        long time = System.currentTimeMillis();
        boolean snapshotSuccess = false;
        synchronized (SNAPSHOT) {
            if (mDecodeBitmap != null && !mDecodeBitmap.isRecycled()) {
                snapshotSuccess = snapshotBitmap(mDecodeBitmap, fileStream);
            }
        }
        LogUtils.i(TAG, "snapshot snapshotSuccess = " + snapshotSuccess + " spent = " + (System.currentTimeMillis() - time));
        if (snapshotSuccess) {
            showToast(R.string.tips_image_save_local);
            mediaScannerPath = fileStream.getPath();
            mediaScannerMimeType = "image/*";
            scannerLocal();
        }
    }

    private boolean snapshotBitmap(Bitmap bmp, StoragePathUtils.FileStream fileStream) {
        OutputStream ops;
        // Example: a 1920x1080 RGB_565 frame has 4,147,200 bytes. Quality 30 still estimates
        // 1,244,160, above 1.2E06, so the loop stops at 25 with 1,036,800. Stepping by 5 from 100
        // lands exactly on 10, the lowest value used.
        float quality = 100;
        try {
            ops = fileStream.getOutputStream();
            // lower the JPEG quality in steps of 5 until the estimated size fits
            while (bmp.getByteCount() * (quality / 100) > 1.2E06f && quality != 10f) {
                quality -= 5;
            }
            if (ops != null) {
                bmp.compress(Bitmap.CompressFormat.JPEG, (int) quality, ops);
                ops.flush();
                ops.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void scannerLocal() {
        // The first call creates and connects the scanner, and the scan runs in
        // onMediaScannerConnected. Later calls scan directly on the existing connection.
        LogUtils.i(TAG, "scannerLocal path = " + mediaScannerPath);
        if (mediaScannerConnection == null) {
            //  连接媒体扫描服务，连接后扫描文件
            mediaScannerConnection = new MediaScannerConnection(this, mediaScannerConnectionClient);
            mediaScannerConnection.connect();
        } else {
            mediaScannerConnection.scanFile(mediaScannerPath, mediaScannerMimeType);
        }
    }

    /**
     * Formats a millisecond time as yyyyMMdd_hhmmss in the default locale. The hh field is the
     * 12-hour clock value, with no AM/PM marker.
     */
    private String parseDateString(long time) {
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_hhmmss", Locale.getDefault());
        return format.format(date);
    }

    /**
     * Cancels the no-frame watchdog as well as hiding the spinner; the first decoded frame calls
     * it.
     */
    private void dismissPbLoading() {
        removeRunnable(mDisconnectRunnable);
        runOnUiThread(() -> {
            if (pb_loading.getVisibility() != View.GONE) {
                pb_loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Debug builds only. Shows the stream's fps, timestamp and kbps, plus the frames counted since
     * the previous call, and resets that count.
     */
    private void test(VideoInfo info) {
        if (!HestiaConfigs.IsDebug) {
            return;
        }
        runOnUiThread(() -> {
            tv_fps.setVisibility(View.VISIBLE);
            tv_fps.setText("fps：" + info.mFPS);
            tv_timestamp.setVisibility(View.VISIBLE);
            tv_timestamp.setText("frame_timestamp：" + info.mTimeStamp);
            tv_bps.setVisibility(View.VISIBLE);
            tv_bps.setText("video_bps：" + info.mKBPS + "KB");
            tv_decode.setVisibility(View.VISIBLE);
            tv_decode.setText("decodeFps：" + mDecodeCount);
            mDecodeCount = 0;
        });
    }
}
