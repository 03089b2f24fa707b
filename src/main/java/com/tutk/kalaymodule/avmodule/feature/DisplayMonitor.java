package com.tutk.kalaymodule.avmodule.feature;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.MonitorStatusListener;
import com.tutk.IOTC.ReceiveFrameListener;
import com.tutk.VALI.util.AudioFormat;
import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.basis.Feature;
import com.tutk.kalaymodule.avmodule.object.VideoInfo;
import com.tutk.kalaymodule.error.ErrorsCallback;
import com.tutk.mediaplayer.widget.VideoPlayerView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Drives live view, snapshots and recording for one Camera, keyed by channel number. All
 * per-channel state sits in synchronized maps because frame callbacks, worker threads and caller
 * threads all touch it. Every callback to the caller runs on its own new thread, so two callbacks
 * have no guaranteed order.
 */
public class DisplayMonitor extends Feature {
    private static final String TAG = "DisplayMonitor";

    /*snapshot error code*/
    /**
     * Status that shows storage space not enough. (File: Recording, Snapshot)
     */
    public static final int DEF_SNAPSHOTSTATUS_FAIL_SPACE = -1;
    /**
     * Status that shows connection issue.(File: Recording, Snapshot)
     */
    public static final int DEF_SNAPSHOTSTATUS_FAIL_CONNECTION = -2;
    /**
     * Status that snapshot file name invalid.
     */
    public static final int DEF_SNAPSHOTSTATUS_FAIL_FILE_NAME = -3;
    /**
     * Status that there is no frame, snapshot fail.
     */
    public static final int DEF_SNAPSHOTSTATUS_FAIL_NO_FRAME = -4;
    /**
     * Status that the folder doesn't exist.
     */
    public static final int DEF_SNAPSHOTSTATUS_FAIL_FOLDER = -5;
    /**
     * Status that snapshot success.(File: Recording, Snapshot)
     */
    public static final int DEF_SNAPSHOTSTATUS_SUCCESS = 1;


    /*recording error code*/
    /**
     * Status that show fail to start recording.(File: Recording)
     */
    public static final int DEF_RECSTATUS_FAIL = -1;
    /**
     * Status that show connection issue.
     */
    public static final int DEF_RECSTATUS_FAIL_CONNECTION = -2;
    /**
     * Status that recording file name invalid.
     */
    public static final int DEF_RECSTATUS_FAIL_FILE_NAME = -3;
    /**
     * Status that show recording fail ,because of no frame input.
     */
    public static final int DEF_RECSTATUS_FAIL_NO_FRAME = -4;
    /**
     * Status that show storage space not enough to start or continue recording .
     */
    public static final int DEF_RECSTATUS_FAIL_SPACE = -5;
    /**
     * Status that recording fail.(Video codec is not H.264)
     */
    public static final int DEF_RECSTATUS_FAIL_TYPE = -6;
    /**
     * Status that recording fail.The path is not saveable.
     */
    public static final int DEF_RECSTATUS_FAIL_SAVE = -7;
    /**
     * Status that the folder doesn't exist.
     */
    public static final int DEF_RECSTATUS_FAIL_FOLDER = -8;
    /**
     * Status that SDK is ready to record.
     */
    public static final int DEF_RECSTATUS_READY = 1;
    /**
     * Status that recording started successfully.
     */
    public static final int DEF_RECSTATUS_START = 2;
    /**
     * Status that recording stopped.
     */
    public static final int DEF_RECSTATUS_STOP = 3;
    /**
     * Status that recording file saved successfully.
     */
    public static final int DEF_RECSTATUS_SAVESUCCESS = 4;

    /**
     * Constant switches. Each branch that tests one of these flags against its other value never
     * runs as the code stands.
     */
    private final boolean START_SHOW_LIVEVIEW = true;

    private final boolean IS_SW_CODEC = true;

    private final boolean RECORDING_SYNC = true;

    /**
     * Minimum free space in MB for a snapshot. It is compared with getAvailaleSize(), which also
     * reports MB.
     */
    private final int SNAPSHOT_STORAGE_SPACE = 10; //10 MB

    /**
     * Minimum free space in MB to start recording. The check is "<=", so exactly 300 MB free still
     * fails with DEF_RECSTATUS_FAIL_SPACE.
     */
    private final int REC_STORAGE_SPACE = 300;

    /**
     * Path of the last snapshot or recording requested. There is one field for all channels, so
     * the most recent setPath call wins. stopRecording reads it to tell whether the file was
     * written.
     */
    private String mPath = "";

    private int mImgStorageSpace = SNAPSHOT_STORAGE_SPACE;

    /**
     * Takes MB, the same unit as getAvailaleSize(). The value is not checked, so zero or a
     * negative value lets a snapshot through on any free space above it.
     */
    public void setImgStorageSpace(int imgStorageSpace){
        mImgStorageSpace = imgStorageSpace;
    }

    public int getImgStorageSpace(){
        return mImgStorageSpace;
    }

    private Camera mCamera = null;

    private AVDelegate mAVDelegate = null;

    /**
     * Values are filled by the startShow and reattachScreen overloads. Unboxing map reads in the
     * frame listener assume startShow ran for that channel first; a frame on an unstarted channel
     * gets null and throws NullPointerException.
     */
    private Map<Integer, ScreenView> mScreenMap = Collections.synchronizedMap(new HashMap<Integer, ScreenView>());

    private Map<Integer, Context> mContextMap = Collections.synchronizedMap(new HashMap<Integer, Context>());

    private Map<Integer, DisplayMonitorCallback> mStartShowCBMap = Collections.synchronizedMap(new HashMap<Integer, DisplayMonitorCallback>());

    private Map<Integer, DisplayMonitorCallback> mSnapshotCBMap = Collections.synchronizedMap(new HashMap<Integer, DisplayMonitorCallback>());

    /**
     * Set to true only when the first frame arrives, and to false by stopShow. The snapshot and
     * recording methods treat a missing entry or false as "no frame yet".
     */
    private Map<Integer, Boolean> mChannelStartedMap = Collections.synchronizedMap(new HashMap<Integer, Boolean>());

    /**
     * Tells whether monitorHasReady has already been sent since the last start or reattach. It is
     * reset to false on those calls so the next frame sends it once more.
     */
    private Map<Integer, Boolean> mScreenReadyMap = Collections.synchronizedMap(new HashMap<Integer, Boolean>());

    private Map<Integer, Boolean> mHWCodecMap = Collections.synchronizedMap(new HashMap<Integer, Boolean>());

    /**
     * When true, the next receiveFrameInfo call is dropped and the flag is cleared. The first
     * VideoInfo a caller sees is therefore the second report after start or reattach.
     */
    private Map<Integer, Boolean> mSkipFirstInfoMap = Collections.synchronizedMap(new HashMap<Integer, Boolean>());

    /**
     * When true, each decoded frame is also forwarded to the callback through getFrameData.
     * stopShow sets it to false.
     */
    private Map<Integer, Boolean> mManulDisplayMap = Collections.synchronizedMap(new HashMap<Integer, Boolean>());

    private Map<Integer, Integer> mVideoWidthMap = Collections.synchronizedMap(new HashMap<Integer, Integer>());

    private Map<Integer, Integer> mVideoHeightMap = Collections.synchronizedMap(new HashMap<Integer, Integer>());

    /**
     * Baseline timestamp for VideoInfo. It is reset to null on start, and the first delivered info
     * report stores it.
     */
    private Map<Integer, Long> mTimeStampMap = Collections.synchronizedMap(new HashMap<Integer, Long>());

    public void setScreenBackgroundColor(ScreenView view, int color) {
        if (view == null) {
            return;
        }
        view.setMonitorBackgroundColor(color);
    }

    /**
     * get() is called at once, so these fields hold ordinary references to the camera and
     * delegate. The methods below use both without null checks, so neither argument may be null.
     */
    public DisplayMonitor(AVDelegate delegate, Camera camera) {
        super(TAG);

        WeakReference<Camera> weakCamera = new WeakReference<>(camera);
        mCamera = weakCamera.get();

        WeakReference<AVDelegate> avDelegate = new WeakReference<>(delegate);
        mAVDelegate = avDelegate.get();
    }

    private void setPath(String path) {
        mPath = path;
    }

    private String getPath() {
        return mPath;
    }

    /**
     * Start player and monitor. (Note: This API will register frame callback.)
     *
     * @param channel Specified channel to start display monitor.
     * @param view Specified a view which can show bitmap image.
     * @param isHardwareDecode Whether to use hardware decoding.
     * @param callback The callback that will receive some messages.
     * @param id       The specified user-define ID that used to verified
     *                 the same session is triggered after receiving the callback.
     * @param errorCallback The callback that will receive some errors.
     */
    public void startShow(final int channel, ScreenView view, final boolean isHardwareDecode, DisplayMonitorCallback callback, final int id, final ErrorsCallback errorCallback) {
        if (view == null) {
            sendCallback(id, errorCallback, -10027);
            return;
        }

        if (!mAVDelegate.checkChannel(channel)) {
            sendCallback(id, errorCallback, -30010);
            return;
        } else if (!mCamera.isConnected(channel)) {
            sendCallback(id, errorCallback, -30007);
            return;
        }

        // Per-channel state is reset before the listener is registered. Frames that arrive right
        // after registration then find every entry this channel's listener unboxes.
        mScreenReadyMap.put(channel, false);
        mSkipFirstInfoMap.put(channel, true);
        mManulDisplayMap.put(channel, true);
        mTimeStampMap.put(channel, null);
        if(IS_SW_CODEC) {
            mHWCodecMap.put(channel, isHardwareDecode);
        }else{
            mHWCodecMap.put(channel, false);
        }

        mVideoWidthMap.put(channel, 0);
        mVideoHeightMap.put(channel, 0);

        mStartShowCBMap.put(channel, callback);

        // get() is called right away, so screen is an ordinary reference to view. That reference
        // stays valid inside the thread below.
        final ScreenView screen = new WeakReference<ScreenView>(view).get();
        mScreenMap.put(channel, screen);
        mContextMap.put(channel, screen.getContext());

        // Registration and camera start run on a worker thread under the instance lock. This
        // serialises them with stopShow and reattachScreen, which take the same lock.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (DisplayMonitor.this) {
                    mCamera.registerFrameListener(mCameraListener);
                    if(START_SHOW_LIVEVIEW){
                        if(isHardwareDecode) {
                            mCamera.startShow(channel, true, false);
                        }else{
                            mCamera.startShow(channel, true, true);
                        }
                        // The player type is software decode on both branches. Only the startShow
                        // flag passed to the camera depends on isHardwareDecode.
                        screen.setPlayType(VideoPlayerView.PlayerType.SoftwareDecode);
                        screen.attachCamera(mCamera, channel);
                    }
                }
            }
        }).start();

        sendCallback(id,errorCallback, 0);
    }

    /**
     * Start player and monitor. (Note: This API will register frame callback.)
     *
     * @param channel Specified channel to start display monitor.
     * @param view Specified a view for showing the video.
     * @param isHardwareDecode Whether to use hardware decoding.
     * @param callback The callback that will receive some messages.
     * @param id       The specified user-define ID that used to verified
     *                 the same session is triggered after receiving the callback.
     * @param errorCallback The callback that will receive some errors.
     */
    public void startShow_hestia(final int channel, ScreenView view,
                                 final boolean isHardwareDecode, DisplayMonitorCallback callback,
                                 final int id, final ErrorsCallback errorCallback) {
        if (view == null) {
            sendCallback(id, errorCallback, -10027);
            return;
        }

        if (!mCamera.isConnected(channel)) {
            sendCallback(id, errorCallback, -30007);
            return;
        }

        mScreenReadyMap.put(channel, false);
        mSkipFirstInfoMap.put(channel, true);
        mManulDisplayMap.put(channel, true);
        mTimeStampMap.put(channel, null);
        if(IS_SW_CODEC) {
            mHWCodecMap.put(channel, isHardwareDecode);
        }else{
            mHWCodecMap.put(channel, false);
        }

        mVideoWidthMap.put(channel, 0);
        mVideoHeightMap.put(channel, 0);

        mStartShowCBMap.put(channel, callback);

        final ScreenView screen = new WeakReference<ScreenView>(view).get();
        mScreenMap.put(channel, screen);
        mContextMap.put(channel, screen.getContext());

        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (DisplayMonitor.this) {
                    mCamera.registerFrameListener(mCameraListener);
                    if(START_SHOW_LIVEVIEW){
                        if(isHardwareDecode) {
                            mCamera.startShow(channel, true, false);
                        }else{
                            mCamera.startShow(channel, true, true);
                        }
                        screen.setPlayType(VideoPlayerView.PlayerType.SoftwareDecode);
                        screen.attachCamera(mCamera, channel);
                    }
                }
            }
        }).start();

        sendCallback(id,errorCallback, 0);
    }

    /**
     * Start player without view and monitor. (Note: This API will register frame callback.)
     *
     * @param channel Specified channel to start display monitor.
     * @param context Specified context .
     * @param callback The callback that will receive some messages.
     * @param id       The specified user-define ID that used to verified
     *                 the same session is triggered after receiving the callback.
     * @param errorCallback The callback that will receive some errors.
     */
    public void startShow(final int channel, Context context, DisplayMonitorCallback callback,
                          final int id, final ErrorsCallback errorCallback) {
        if (context == null) {
            sendCallback(id, errorCallback, -10001);
            return;
        }

        if (!mAVDelegate.checkChannel(channel)) {
            sendCallback(id,errorCallback, -30010);
            return;
        } else if (!mCamera.isConnected(channel)) {
            sendCallback(id,errorCallback, -30007);
            return;
        }

        mManulDisplayMap.put(channel, true);
        mScreenReadyMap.put(channel, false);
        mSkipFirstInfoMap.put(channel, true);
        mTimeStampMap.put(channel, null);
        // Both branches store false, so this channel is always reported as not hardware decoded.
        if(IS_SW_CODEC) {
            mHWCodecMap.put(channel, false);
        }else{
            mHWCodecMap.put(channel, false);
        }

        mVideoWidthMap.put(channel, 0);
        mVideoHeightMap.put(channel, 0);

        mStartShowCBMap.put(channel, callback);

        mContextMap.put(channel, context);

        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (DisplayMonitor.this) {
                    mCamera.registerFrameListener(mCameraListener);
                    if(START_SHOW_LIVEVIEW){
                        mCamera.startShow(channel, true, true);
                    }
                }
            }
        }).start();

        sendCallback(id,errorCallback, 0);
    }

    /**
     * Stop player and monitor. (Note: This API will stop recording if the channel is recording now, and unregister frame callback.)
     *
     * @param channel Specified channel to stop display monitor.
     */
    public void stopShow(final int channel) {
        synchronized (DisplayMonitor.this) {
            mCamera.unregisterFrameListener(mCameraListener);
            mChannelStartedMap.put(channel, false);
            mManulDisplayMap.put(channel, false);
            mCamera.SetCameraListener(null);
            // An active recording is stopped before the stream stops. A null map entry counts as
            // not recording. With a null callback, no recording status reaches the caller.
            if ((mCamera.mRecordingMap.get(channel) != null) && mCamera.mRecordingMap.get(channel)) {
                stopRecording(channel, null);
            }
            if(START_SHOW_LIVEVIEW) {
                mCamera.stopShow(channel);
                if (mScreenMap.get(channel) != null) {
                    mScreenMap.get(channel).deattachCamera();
                }
            }
        }
    }

    /**
     * Re-attach a screen to the specified channel, detaching the previous one.
     *
     * @param view View for attaching video frame.
     * @param channel Specified channel to reattach view.
     */
    public void reattachScreen(final ScreenView view, final int channel){
        if (view == null) {
            return;
        }

        if(mScreenMap.get(channel) != null){
            mScreenMap.get(channel).deattachCamera();

        }
        mScreenReadyMap.put(channel, false);
        mSkipFirstInfoMap.put(channel, true);

        final ScreenView screenView = new WeakReference<ScreenView>(view).get();
        mScreenMap.put(channel, screenView);
        mContextMap.put(channel, screenView.getContext());

        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (DisplayMonitor.this) {
                    screenView.attachCamera(mCamera, channel);
                }
            }
        }).start();
    }

    /**
     * Save image from current video frame.
     *
     * @param channel Specified channel to get current video frame and save snapshot.
     * @param path Specified a path for saving snapshot.
     * @param bmp Bitmap passed to the camera for the snapshot.
     * @param callback The callback that will receive some messages.
     */
    public void snapshot(final int channel, final String path, final Bitmap bmp, DisplayMonitorCallback callback) {
        if (path == null) {
            sendSnapshotCallback(channel, callback, DEF_SNAPSHOTSTATUS_FAIL_FOLDER);
            return;
        } else if (!mCamera.isConnected(channel)) {
            sendSnapshotCallback(channel, callback, DEF_SNAPSHOTSTATUS_FAIL_CONNECTION);
            return;
        } else if ((mChannelStartedMap.get(channel) == null) || !mChannelStartedMap.get(channel)) {
            sendSnapshotCallback(channel, callback, DEF_SNAPSHOTSTATUS_FAIL_NO_FRAME);
            return;
        } else if (getAvailaleSize() <= getImgStorageSpace()) {
            sendSnapshotCallback(channel, callback, DEF_SNAPSHOTSTATUS_FAIL_SPACE);
            return;
        } else if(bmp == null) {
            sendSnapshotCallback(channel, callback, DEF_SNAPSHOTSTATUS_FAIL_NO_FRAME);
            return;
        }

        // The callback is stored per channel, so a second snapshot on the same channel before
        // completion replaces the first callback. Success arrives later through mSnapshotListener;
        // failure inside Camera.Snapshot is not reported here.
        mSnapshotCBMap.put(channel, callback);

        // The camera holds a single CameraListener. stopShow clears it, so completion is reported
        // only while the show is running.
        mCamera.SetCameraListener(mSnapshotListener);

        new Thread(new Runnable() {
            @Override
            public void run() {
                setPath(path);
                mCamera.Snapshot(mContextMap.get(channel), channel, path, bmp);
            }
        }).start();
    }

    /**
     * Save image from current video frame.
     * Directories and files are created automatically.
     * The structure of subdirectories: [Specified path]/Snapshot/[UID]/[Channel]/
     *
     * @param channel Specified channel to get current video frame and save snapshot.
     * @param folder Specified a folder for saving snapshot.
     * @param name Specified the file name of snapshot.
     * @param bmp Bitmap passed to the camera for the snapshot.
     * @param callback The callback that will receive some messages.
     */
    public void snapshot(final int channel, final File folder, final String name, final Bitmap bmp, DisplayMonitorCallback callback) {
        if (folder == null || !folder.exists() || !folder.isDirectory()) {
            sendSnapshotCallback(channel, callback, DEF_SNAPSHOTSTATUS_FAIL_FOLDER);
            return;
        } else if (name == null || name.length() == 0 || name.contains(".")) {
            sendSnapshotCallback(channel, callback, DEF_SNAPSHOTSTATUS_FAIL_FILE_NAME);
            return;
        } else if (!mCamera.isConnected(channel)) {
            sendSnapshotCallback(channel, callback, DEF_SNAPSHOTSTATUS_FAIL_CONNECTION);
            return;
        } else if ((mChannelStartedMap.get(channel) == null) || !mChannelStartedMap.get(channel)) {
            sendSnapshotCallback(channel, callback, DEF_SNAPSHOTSTATUS_FAIL_NO_FRAME);
            return;
        } else if (getAvailaleSize() <= getImgStorageSpace()) {
            sendSnapshotCallback(channel, callback, DEF_SNAPSHOTSTATUS_FAIL_SPACE);
            return;
        } else if(bmp == null){
            sendSnapshotCallback(channel, callback, DEF_SNAPSHOTSTATUS_FAIL_NO_FRAME);
            return;
        }

        mSnapshotCBMap.put(channel, callback);

        mCamera.SetCameraListener(mSnapshotListener);

        new Thread(new Runnable() {
            @Override
            public void run() {
                File snapshotFolder = new File(folder.getAbsolutePath() + "/Snapshot/");
                File uidFolder = new File(snapshotFolder.getAbsolutePath() + "/" + mAVDelegate.getUID());
                File chFolder = new File(uidFolder.getAbsolutePath() + "/CH" + (channel+1));
                String path = chFolder.getAbsoluteFile() + "/" + name + ".jpg";

                // mkdir creates one level only, so the three folders must be made parent first. A
                // failure, or a SecurityException, is ignored, and the snapshot is still
                // attempted.
                if (!snapshotFolder.exists()) {
                    try {
                        snapshotFolder.mkdir();
                    } catch (SecurityException e) {
                    }
                }
                if (!uidFolder.exists()) {
                    try {
                        uidFolder.mkdir();
                    } catch (SecurityException e) {
                    }
                }
                if (!chFolder.exists()) {
                    try {
                        chFolder.mkdir();
                    } catch (SecurityException e) {
                    }
                }
                setPath(path);
                mCamera.Snapshot(mContextMap.get(channel), channel, path, bmp);
            }
        }).start();
    }

    /**
     * Perform immediate snapshot and return a bitmap image. (This bitmap image is not saved.)
     *
     * @param view The layout will try to capture a snapshot of current frame that are showing.
     * @param channel Specified channel to get current video frame and save snapshot
     * @return The bitmap of the view
     */
    public Bitmap snapshot(ScreenView view, int channel) {
        if (!mCamera.isConnected(channel)) {
            return null;
        } else {
            if ((mChannelStartedMap.get(channel) == null) || !mChannelStartedMap.get(channel)) {
                return null;
            } else {
                return view.getLastFrameBitmap();
            }
        }
    }

    /**
     * Save video data as file from current video stream.
     *
     * @param channel Provide video and audio stream data.
     * @param path Specified the file path for the saved video file.
     * @param callback The callback that will receive some messages.
     */
    public void startRecording(final int channel, final String path, DisplayMonitorCallback callback) {
        if (path == null) {
            sendRecCallback(channel, callback, DEF_RECSTATUS_FAIL_FILE_NAME);
            return;
        } else if (!mCamera.isConnected(channel)) {
            sendRecCallback(channel, callback, DEF_RECSTATUS_FAIL_CONNECTION);
            return;
        } else if ((mChannelStartedMap.get(channel) == null) || !mChannelStartedMap.get(channel)) {
            sendRecCallback(channel, callback, DEF_RECSTATUS_FAIL_NO_FRAME);
            return;
        } else if (getAvailaleSize() <= REC_STORAGE_SPACE) {
            sendRecCallback(channel, callback, DEF_RECSTATUS_FAIL_SPACE);
            return;
        }

        // 78: H.264 video codec id
        if (mCamera.getVideoCodecId(channel) != 78) {
            sendRecCallback(channel, callback, DEF_RECSTATUS_FAIL_TYPE);
            return;
        }

        // Marked as recording before the camera starts. If startRecording later fails, the entry
        // stays true until stopRecording or stopShow.
        mCamera.mRecordingMap.put(channel, true);

        boolean enableAudio = false;

        // Listening is restarted with its current state, false when unknown, so recording does not
        // switch audio on by itself.
        if (mCamera.mListeningMap.get(channel) != null) {
            enableAudio = mCamera.mListeningMap.get(channel);
        } else {
            enableAudio = false;
        }
        mCamera.startListening(channel, enableAudio);

        sendRecCallback(channel, callback, DEF_RECSTATUS_READY);

        setPath(path);

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mCamera.startRecording(mContextMap.get(channel), channel, path, RECORDING_SYNC)) {
                    sendRecCallback(channel, callback, DEF_RECSTATUS_START);
                } else {
                    sendRecCallback(channel, callback, DEF_RECSTATUS_FAIL);
                }
            }
        }).start();
    }

    /**
     * Save video data as file from current video stream.
     * Directories and files are created automatically.
     * The structure of subdirectories: [Specified path]/Record/[UID]/[Channel]/
     *
     * @param channel Provide video and audio stream data.
     * @param folder Specified a folder for saving file.
     * @param name Specified a file name.
     * @param callback The callback that will receive some messages.
     */
    public void startRecording(final int channel, final File folder, final String name, DisplayMonitorCallback callback) {
        if (folder == null || !folder.exists() || !folder.isDirectory()) {
            sendRecCallback(channel, callback, DEF_RECSTATUS_FAIL_FOLDER);
            return;
        } else if (name == null || name.length() == 0 || name.contains(".")) {
            sendRecCallback(channel, callback, DEF_RECSTATUS_FAIL_FILE_NAME);
            return;
        } else if (!mCamera.isConnected(channel)) {
            sendRecCallback(channel, callback, DEF_RECSTATUS_FAIL_CONNECTION);
            return;
        } else if ((mChannelStartedMap.get(channel) == null) || !mChannelStartedMap.get(channel)) {
            sendRecCallback(channel, callback, DEF_RECSTATUS_FAIL_NO_FRAME);
            return;
        } else if (getAvailaleSize() <= REC_STORAGE_SPACE) {
            sendRecCallback(channel, callback, DEF_RECSTATUS_FAIL_SPACE);
            return;
        }

        // 78: H.264 video codec id
        if (mCamera.getVideoCodecId(channel) != 78) {
            sendRecCallback(channel, callback, DEF_RECSTATUS_FAIL_TYPE);
            return;
        }

        File recordFolder = new File(folder.getAbsolutePath() + "/Record/");
        File uidFolder = new File(recordFolder.getAbsolutePath() + "/" + mAVDelegate.getUID());
        File chFolder = new File(uidFolder.getAbsolutePath() + "/CH" + (channel + 1));
        if (!recordFolder.exists()) {
            try {
                recordFolder.mkdir();
            } catch (SecurityException e) {
            }
        }
        if (!uidFolder.exists()) {
            try {
                uidFolder.mkdir();
            } catch (SecurityException e) {
            }
        }
        if (!chFolder.exists()) {
            try {
                chFolder.mkdir();
            } catch (SecurityException e) {
            }
        }

        mCamera.mRecordingMap.put(channel, true);

        boolean enableAudio = false;

        if (mCamera.mListeningMap.get(channel) != null) {
            enableAudio = mCamera.mListeningMap.get(channel);
        } else {
            enableAudio = false;
        }
        mCamera.startListening(channel, enableAudio);

        sendRecCallback(channel, callback, DEF_RECSTATUS_READY);

        final String path = chFolder.getAbsoluteFile() + "/" + name + ".mp4";

        setPath(path);

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mCamera.startRecording(mContextMap.get(channel), channel, path, RECORDING_SYNC)) {
                    sendRecCallback(channel, callback, DEF_RECSTATUS_START);
                } else {
                    sendRecCallback(channel, callback, DEF_RECSTATUS_FAIL);
                }
            }
        }).start();
    }

    /**
     * Stop video recording.
     *
     * @param channel Specified channel to stop this video recording.
     * @param callback The callback that will receive some messages.
     */
    public void stopRecording(final int channel, DisplayMonitorCallback callback) {
        mCamera.mRecordingMap.put(channel, false);

        new Thread(new Runnable() {
            @Override
            public void run() {
                mCamera.stopRecording(channel);
                mCamera.stopListening(channel);

                boolean enableAudio = false;

                if (mCamera.mListeningMap.get(channel) != null) {
                    enableAudio = mCamera.mListeningMap.get(channel);
                } else {
                    enableAudio = false;
                }

                // The audio listening state is read again after stopListening. Listening is
                // stopped a second time when that state is false or missing.
                if (!enableAudio) {
                    mCamera.stopListening(channel);
                }

                File testFile = new File(getPath());
                if (testFile.exists()) {
                    sendRecCallback(channel, callback, DEF_RECSTATUS_STOP);
                    sendRecCallback(channel, callback, DEF_RECSTATUS_SAVESUCCESS);
                    mPath = "";
                } else {
                    sendRecCallback(channel, callback, DEF_RECSTATUS_STOP);
                }
            }
        }).start();
    }

    /**
     * One listener serves every channel of this camera. Frames from any other Camera instance are
     * ignored.
     */
    private ReceiveFrameListener mCameraListener = new ReceiveFrameListener() {

        /**
         * Get video frame data for software decoded.
         *
         * @param camera The camera started player and set callback.
         * @param avChannel Specified channel to verify current channel.
         * @param bmp Video frame data.
         */
        @Override
        public void receiveFrameData(Camera camera, final int avChannel, final Bitmap bmp) {
            if (camera.equals(mCamera)) {
                if(!IS_SW_CODEC){
                    return;
                }
                if (bmp == null){
                    return;
                }
                // Frame size comes from the decoded bitmap. receiveFrameInfo reports it, and the
                // MediaCodec path waits for it to be non-zero.
                mVideoWidthMap.put(avChannel, bmp.getWidth());
                mVideoHeightMap.put(avChannel, bmp.getHeight());

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mHWCodecMap.put(avChannel, false);
                    }
                }).start();

                // The callback gets a copy made by Bitmap.createBitmap, on a separate thread.
                if(mManulDisplayMap.get(avChannel)){
                    final Bitmap outBmp = Bitmap.createBitmap(bmp);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (mStartShowCBMap.get(avChannel) != null) {
                                mStartShowCBMap.get(avChannel).getFrameData(mAVDelegate, avChannel, outBmp);
                            }
                        }
                    }).start();
                }

                // The first frame after a start or reattach marks the channel as started, so
                // snapshot and recording can proceed. monitorHasReady is sent only once per start
                // or reattach.
                if (!mScreenReadyMap.get(avChannel)) {
                    mChannelStartedMap.put(avChannel, true);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (mStartShowCBMap.get(avChannel) != null) {
                                mStartShowCBMap.get(avChannel).monitorHasReady(mAVDelegate, avChannel);
                            }
                        }
                    }).start();

                    mScreenReadyMap.put(avChannel, true);
                }
            }
        }

        /**
         * Get video frame data for hardware decoded.
         *
         * @param camera The camera started player and set callback.
         * @param avChannel Specified channel to verify current channel for Video data.
         * @param avFrame Video frame data.
         */
        @Override
        public int receiveFrameDataForMediaCodec(Camera camera, final int avChannel, AVFrame avFrame) {

            if (camera.equals(mCamera)) {
                // Readiness on this path waits for a non-zero size from getFrameSizeFromHWCodec or
                // another frame path. The return value is always 0.
                if ((mVideoWidthMap.get(avChannel) != 0) && (mVideoHeightMap.get(avChannel) != 0)) {
                    if (!mScreenReadyMap.get(avChannel)) {
                        mChannelStartedMap.put(avChannel, true);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (mStartShowCBMap.get(avChannel) != null) {
                                    mStartShowCBMap.get(avChannel).monitorHasReady(mAVDelegate, avChannel);
                                }
                            }
                        }).start();

                        mScreenReadyMap.put(avChannel, true);
                    }
                }
            }
            return 0;
        }

        /**
         * Get video frame information.
         *
         * @param camera The camera started player and set callback.
         * @param avChannel Specified channel to verify current channel for Video data.
         * @param videoBPS Video bit rate.
         * @param videoFPS The frame per second.
         * @param onlineNum The online number of client.
         * @param timeStamp Timestamp of this video frame.
         */
        @Override
        public void receiveFrameInfo(Camera camera, final int avChannel, long videoBPS, final int videoFPS,
                                     final int onlineNum, int pFrmNo, int isLossPacket, final long timeStamp) {
            if (camera.equals(mCamera)) {
                final int videoWidth = mVideoWidthMap.get(avChannel);
                final int videoHeight = mVideoHeightMap.get(avChannel);
                // videoBPS is narrowed to int; values above Integer.MAX_VALUE wrap around.
                final int videoBitrate = (int) videoBPS;

                //The first frame info after the monitor starts is skipped
                if ((mSkipFirstInfoMap.get(avChannel) != null) && mSkipFirstInfoMap.get(avChannel)) {
                    mSkipFirstInfoMap.put(avChannel, false);
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (mStartShowCBMap.get(avChannel) != null) {
                                boolean isSW = false;
                                // The value sent as the last argument is the stored mHWCodecMap
                                // entry; it is false when the entry is missing.
                                if(mHWCodecMap.get(avChannel) != null) {
                                    isSW = mHWCodecMap.get(avChannel);
                                }
                                long diffTimeStamp = 0;

                                // The first delivered report stores its timestamp and reports 0.
                                // Later reports give the offset from that baseline, not from the
                                // previous frame. For example, a baseline of 1000 and a report at
                                // 1500 give 500. Reports run on separate threads, so the baseline
                                // can come from whichever thread runs first.
                                if(mTimeStampMap.get(avChannel) == null){
                                    mTimeStampMap.put(avChannel, timeStamp);
                                }else {
                                    diffTimeStamp = timeStamp - (long) (mTimeStampMap.get(avChannel));
                                }
                                VideoInfo videoInfo = new VideoInfo(videoWidth, videoHeight, videoFPS, videoBitrate, onlineNum, diffTimeStamp);
                                mStartShowCBMap.get(avChannel).getVideoInfo(mAVDelegate, avChannel, videoInfo, isSW);
                            }
                        }
                    }).start();
                }
            }
        }

        // Raw-frame path. Width and height come from info, which must not be null. The uid is not
        // compared with this camera.
        @Override
        public void OnVideoListener(String uid, final int avIndex, final byte[] data, final int length, final com.tutk.VALI.util.VideoInfo info) {
            if(!IS_SW_CODEC){
                return;
            }
            mVideoWidthMap.put(avIndex, info.getWidth());
            mVideoHeightMap.put(avIndex, info.getHeight());

            new Thread(new Runnable() {
                @Override
                public void run() {
                    mHWCodecMap.put(avIndex, false);
                }
            }).start();

            if(mManulDisplayMap.get(avIndex)){

                if (mStartShowCBMap.get(avIndex) != null) {
                    mStartShowCBMap.get(avIndex).getFrameData(mAVDelegate, avIndex, data, length, info);
                }
            }

            if (!mScreenReadyMap.get(avIndex)) {
                mChannelStartedMap.put(avIndex, true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (mStartShowCBMap.get(avIndex) != null) {
                            mStartShowCBMap.get(avIndex).monitorHasReady(mAVDelegate, avIndex);
                        }
                    }
                }).start();

                mScreenReadyMap.put(avIndex, true);
            }
        }

        @Override
        public void OnAudioListener(String uid, int avIndex, byte[] data, int dataSize, AudioFormat info) {

        }
    };

    /**
     * Sends only success. Snapshot failures are reported earlier, by the validation in snapshot().
     */
    private CameraListener mSnapshotListener = new CameraListener() {
        @Override
        public void OnSnapshotComplete(final int avChannel) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mSnapshotCBMap.get(avChannel) != null) {
                        mSnapshotCBMap.get(avChannel).getSnapshotStatus(mAVDelegate, avChannel, DEF_SNAPSHOTSTATUS_SUCCESS);
                    }
                }
            }).start();
        }
    };

    /**
     * This listener is never registered with the camera in this class.
     */
    private MonitorStatusListener mMonitorStatusListener = new MonitorStatusListener() {
        @Override
        public void getFrameSizeFromHWCodec(Camera camera, int avChannel, int videoWidth, int videoHeight) {
            if (camera.equals(mCamera)) {
                mVideoWidthMap.put(avChannel, videoWidth);
                mVideoHeightMap.put(avChannel, videoHeight);
            }
        }

        @Override
        public void getHWUnavailable(Camera camera, final int avChannel) {
            //Hardware decode is unavailable, mark the channel as not hardware decoded
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mHWCodecMap.put(avChannel, false);
                }
            }).start();
        }
    };

    /**
     * Free external storage in whole MB, rounded down. For example, 1,000,000 blocks × 4096 bytes
     * = 4,096,000,000 bytes, which gives 3906 MB. The deprecated int getters are widened to long
     * before the multiply, so the product does not overflow.
     */
    private long getAvailaleSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize / 1024 / 1024;
    }

    /**
     * A null callback silently drops the code. Each delivery runs on a new thread.
     */
    private void sendCallback(final int id, final ErrorsCallback callback, final int errorCode){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.getErrors(id, errorCode);
                }
            }
        }).start();
    }

    private void sendSnapshotCallback(final int channel, final DisplayMonitorCallback callback, final int status){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.getSnapshotStatus(mAVDelegate, channel, status);
                }
            }
        }).start();
    }

    private void sendRecCallback(final int channel, final DisplayMonitorCallback callback, final int status){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.getRecordingStatus(mAVDelegate, channel, status);
                }
            }
        }).start();
    }

}
