// Stand-in for the ijkplayer (vendor fork) view tv.danmaku.ijk.media.player.widget.media.IjkVideoView,
// which no registry serves. A plain view that plays nothing: it keeps what it is told (path, speed,
// volume, render mode, position of a seek), reports a started stream as prepared (on the main
// thread), then no frames and no other player events, and records nothing. Only the members the
// app calls.
package tv.danmaku.ijk.media.player.widget.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.misc.IjkFrame;
import tv.danmaku.ijk.webrtc.NebulaInterface;
import tv.danmaku.ijk.webrtc.NebulaParameter;

public class IjkVideoView extends FrameLayout {
    public enum Mode { NORMAL, OBJECT_DETECT, PIP }

    private static final AtomicLong sNextStreamingId = new AtomicLong(1);

    private Uri mUri;
    private Map<String, String> mHeaders;
    private boolean mPlaying;
    private boolean mPrepared;
    private int mSeekPosition;
    private float mSpeed = 1f;
    private float mVolume = 1f;
    private int mRender;
    private int mAudioSessionId;
    private int mCodecThreads;
    private boolean mLowDelay;
    private boolean mMediaCodec;
    private boolean mGetFrame;
    private boolean mWebRTCMic;
    private long mAVAPIFunSet;
    private String mRecordPath;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;

    public IjkVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path), null);
    }

    public void setVideoPath(String path, Map<String, String> headers) {
        setVideoURI(Uri.parse(path), headers);
    }

    private void setVideoURI(Uri uri, Map<String, String> headers) {
        mUri = uri;
        mHeaders = headers;
        mSeekPosition = 0;
        mPrepared = false;
    }

    public void start() {
        mPlaying = mUri != null;
        reportPrepared();
    }

    /** Once per stream, when it is started and someone listens. */
    private void reportPrepared() {
        final IMediaPlayer.OnPreparedListener listener = mOnPreparedListener;
        if (mUri == null || !mPlaying || mPrepared || listener == null) return;
        mPrepared = true;
        // The listener gets null, where ijkplayer's view passes its IMediaPlayer, so a listener
        // that calls a method on its argument gets a NullPointerException here.
        new Handler(Looper.getMainLooper()).post(() -> listener.onPrepared(null));
    }

    public void pause() {
        mPlaying = false;
    }

    public void stopPlayback() {
        mPlaying = false;
        mPrepared = false;
        mUri = null;
        mHeaders = null;
        mSeekPosition = 0;
    }

    public void release(boolean clearTargetState) {
        // clearTargetState is ignored: each call clears the stream just as stopPlayback does.
        stopPlayback();
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void seekTo(int msec) {
        // Only stores the position: OnSeekCompleteListener is never called, while ijkplayer
        // reports each finished seek to it.
        mSeekPosition = msec;
    }

    /** Nothing is decoded, so the position stays where the last seek put it. */
    public int getCurrentPosition() {
        return mSeekPosition;
    }

    public int getDuration() {
        // Always 0, where ijkplayer's view gives the prepared stream's length in milliseconds.
        return 0;
    }

    public long getVideoCachedDuration() {
        return 0L;
    }

    public float getVideoOutputFramesPerSecond() {
        return 0f;
    }

    public long getVideoBitRate() {
        return 0L;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public void setVolume(float volume) {
        mVolume = volume;
    }

    public void setLowDelay(boolean lowDelay) {
        mLowDelay = lowDelay;
    }

    public void setAudioSessionId(int audioSessionId) {
        mAudioSessionId = audioSessionId;
    }

    public void setCodecThreads(int threads) {
        mCodecThreads = threads;
    }

    public void setRender(int render) {
        mRender = render;
    }

    public void enableMediaCodec() {
        mMediaCodec = true;
        mGetFrame = false;
    }

    public void enableMediaCodec(boolean enabled) {
        mMediaCodec = enabled;
    }

    public void enableGetFrame() {
        mGetFrame = true;
        mMediaCodec = false;
    }

    /** The AV API function table the player reads frames through (AVAPI transport). */
    public void setAVAPI(long funSetPointer, int version) {
        mAVAPIFunSet = funSetPointer;
    }

    /** Opens a WebRTC session and returns its streaming id; this stand-in sends no signalling. */
    public long startWebRTC(Context context, int width, int height, NebulaInterface nebula,
                            NebulaParameter parameter) {
        return sNextStreamingId.getAndIncrement();
    }

    public void setWebRTCMic(boolean enabled) {
        mWebRTCMic = enabled;
    }

    /** The last decoded frame; none, since nothing is decoded. */
    public IjkFrame getFrame() {
        return null;
    }

    public void draw(IjkFrame frame, View targetView, View subView, Mode mode) {
    }

    public Bitmap toBitmap(IjkFrame frame) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(frame.width, 1), Math.max(frame.height, 1),
                Bitmap.Config.ARGB_8888);
        int count = frame.width * frame.height;
        if (frame.pixels != null && frame.pixels.length >= count * 4) {
            int[] colors = new int[count];
            for (int i = 0, p = 0; i < count; i++) {
                colors[i] = Color.argb(frame.pixels[p + 3] & 255, frame.pixels[p] & 255,
                        frame.pixels[p + 1] & 255, frame.pixels[p + 2] & 255);
                p += 4;
            }
            bitmap.setPixels(colors, 0, frame.width, 0, 0, frame.width, frame.height);
        }
        return bitmap;
    }

    /** What the view shows: black, at the view's size, while a stream is set. */
    public Bitmap getSurfaceViewAsBitmap() {
        if (mUri == null || getWidth() <= 0 || getHeight() <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        return bitmap;
    }

    public void startVideoRecord(String path, int maxSeconds) {
        mRecordPath = path;
    }

    public int getRecordingPosition() {
        return 0;
    }

    public void stopVideoRecord() {
        mRecordPath = null;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
        reportPrepared();
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l) {
        mOnSeekCompleteListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }
}
