/*
 * Decodes compressed video frames with Android MediaCodec and renders them straight onto a Surface
 * built from the given SurfaceTexture. create maps a codec id to a MIME type, checks that the
 * device has a matching decoder, prefers the named software decoder when it is listed, and
 * configures and starts it. write must follow create and returns ID_FAILED before it or after
 * release. Each write feeds one frame, renders any ready output, reports size changes through the
 * listener and paces itself to the frame interval; on an IllegalStateException it rebuilds a
 * decoder by type once and retries the frame.
 */
package com.tutk.decoder;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class HardwareDecoder {
    private static final String DEF_DECODER_H263 = "OMX.google.h263.decoder";
    private static final String DEF_DECODER_H264 = "OMX.google.h264.decoder";
    private static final String DEF_DECODER_HEVC = "OMX.google.hevc.decoder";
    private static final String DEF_DECODER_MPEG4 = "OMX.google.mpeg4.decoder";
    private static final String TAG = "TUTK_HardwareDecoder";
    private MediaCodec mDecoder;
    /**
     * Last reported output size; both start at 0, so the first format change with any real size
     * fires the listener.
     */
    private int mFrameHeigt;
    private int mFrameWidth;
    private OnFormatChangedListener mListener;
    private ArrayList<MediaCodecInfo> mMediaCodecInfoList;
    private String mMediaCodecType;
    /**
     * Configure size, 1920 by 1088 until create overwrites it; useDefaultDecoder reuses it when
     * rebuilding.
     */
    private int mMaxWidht = 1920;
    private int mMaxHeight = 1088;
    private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    /**
     * Set after the single rebuild in write and never cleared here, so later
     * IllegalStateExceptions fail at once.
     */
    private boolean mIsRetryed = false;
    private final TextureView mSurfaceView;
    private SurfaceTexture mSurfaceTexture;

    public interface OnFormatChangedListener {
        void onFrameSizeChanged(int width, int height);
    }

    public enum PlayerStatus {
        ID_NONE,
        ID_SUCCESS,
        ID_FAILED,
        ID_BUFFERING
    }

    public HardwareDecoder(TextureView textureView, SurfaceTexture surfaceTexture) {
        this.mSurfaceView = textureView;
        this.mSurfaceTexture = surfaceTexture;
    }

    public int getFrameWidth() {
        return this.mFrameWidth;
    }

    public int getFrameHeight() {
        return this.mFrameHeigt;
    }

    /**
     * Synchronized with write and create, so the codec is not stopped mid-frame; nulling it makes
     * later writes return ID_FAILED.
     */
    public synchronized void release() {
        if (this.mDecoder != null) {
            try {
                this.mDecoder.stop();
                this.mDecoder.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            this.mDecoder = null;
        }
    }

    /**
     * Collects decoder (non-encoder) entries from the device codec list; an empty result makes
     * create fail.
     */
    private ArrayList<MediaCodecInfo> getMediaCondecInfo(String mimeType, int maxWidth, int maxHeight) {
        ArrayList<MediaCodecInfo> arrayList = new ArrayList<>();
        int sdkInt = Build.VERSION.SDK_INT;
        int index = 0;
        // LOLLIPOP and later enumerate through a MediaCodecList instance over ALL_CODECS; older
        // releases use the static index accessors.
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            MediaCodecInfo[] codecInfos = new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();
            int length = codecInfos.length;
            while (index < length) {
                MediaCodecInfo mediaCodecInfo = codecInfos[index];
                if (!mediaCodecInfo.isEncoder()) {
                    for (String supportedType : mediaCodecInfo.getSupportedTypes()) {
                        if (!supportedType.equals(mimeType)) {
                            MediaCodecInfo.CodecCapabilities capabilitiesForType = mediaCodecInfo.getCapabilitiesForType(supportedType);
                            if (capabilitiesForType != null && capabilitiesForType.getVideoCapabilities() != null) {
                                arrayList.add(mediaCodecInfo);
                            }
                        }
                    }
                }
                index++;
            }
        } else {
            // Older releases keep each decoder whose capabilities for mimeType are non-null.
            while (index < MediaCodecList.getCodecCount()) {
                MediaCodecInfo codecInfoAt = MediaCodecList.getCodecInfoAt(index);
                if (!codecInfoAt.isEncoder() && codecInfoAt.getCapabilitiesForType(mimeType) != null) {
                    arrayList.add(codecInfoAt);
                }
                index++;
            }
        }
        return arrayList;
    }

    /**
     * Exact-name match against the list built by create, so the named software decoder is used
     * only when the device lists it.
     */
    private boolean decoderCheck(String decoderName) {
        Iterator<MediaCodecInfo> it = this.mMediaCodecInfoList.iterator();
        while (it.hasNext()) {
            if (it.next().getName().equals(decoderName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stop and release sit in separate try blocks so release still runs when stop throws on a
     * broken codec.
     */
    private void useDefaultDecoder() {
        try {
            this.mDecoder.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        try {
            this.mDecoder.release();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        try {
            // createDecoderByType lets the platform pick any decoder for the type; on IOException
            // mDecoder becomes null and write reports ID_FAILED.
            this.mDecoder = MediaCodec.createDecoderByType(this.mMediaCodecType);
            // Configures with mMediaCodecType, the type that create chose for the requested codec.
            this.mDecoder.configure(MediaFormat.createVideoFormat(this.mMediaCodecType, this.mMaxWidht, this.mMaxHeight), new Surface(this.mSurfaceTexture), null, 0);
            this.mDecoder.start();
        } catch (IOException e) {
            e.printStackTrace();
            this.mDecoder = null;
        }
    }

    public synchronized PlayerStatus write(byte[] data, int size, long frameInterval) {
        if (this.mDecoder == null) {
            return PlayerStatus.ID_FAILED;
        }
        long startTime = System.currentTimeMillis();
        try {
            // A zero timeout makes both dequeue calls poll without blocking; with no free input
            // buffer the frame is not queued and the caller gets ID_BUFFERING after a 5 ms pause.
            int inputIndex = this.mDecoder.dequeueInputBuffer(0L);
            if (inputIndex < 0) {
                SystemClock.sleep(5L);
                return PlayerStatus.ID_BUFFERING;
            }
            ByteBuffer inputBuffer;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                inputBuffer = this.mDecoder.getInputBuffer(inputIndex);
            } else {
                inputBuffer = this.mDecoder.getInputBuffers()[inputIndex];
            }
            ((Buffer) inputBuffer).clear();
            // clear resets position and limit so the frame is written from index 0; a size larger
            // than the buffer's capacity makes put throw.
            inputBuffer.put(data, 0, size);
            // Presentation time and flags are both 0, so the codec gets no timestamps.
            this.mDecoder.queueInputBuffer(inputIndex, 0, size, 0L, 0);
            int outputIndex = this.mDecoder.dequeueOutputBuffer(this.mBufferInfo, 0L);
            // The frame has already been queued here even though ID_BUFFERING is returned; its
            // output may appear on a later call.
            if (outputIndex < 0) {
                // The listener fires only when the size actually differs.
                if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The new size is stored before the listener runs, so getFrameWidth and
                    // getFrameHeight already return it inside the callback.
                    int width = this.mDecoder.getOutputFormat().getInteger("width");
                    int height = this.mDecoder.getOutputFormat().getInteger("height");
                    if (width != getFrameWidth() || height != getFrameHeight()) {
                        this.mFrameWidth = width;
                        this.mFrameHeigt = height;
                        if (this.mListener != null) {
                            this.mListener.onFrameSizeChanged(width, height);
                        }
                    }
                }
                SystemClock.sleep(5L);
                return PlayerStatus.ID_BUFFERING;
            }
            // true renders the buffer to the configured Surface instead of handing back its bytes.
            this.mDecoder.releaseOutputBuffer(outputIndex, true);
            // Wait out the rest of the frame interval
            int remaining = (int) (frameInterval - (System.currentTimeMillis() - startTime));
            if (remaining > 0) {
                try {
                    Thread.sleep(remaining);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return PlayerStatus.ID_SUCCESS;
        } catch (IllegalStateException e) {
            // Only one rebuild is tried per object; the recursive write re-runs the whole frame on
            // the new codec, and a second IllegalStateException ends in ID_FAILED because
            // mIsRetryed is then true.
            if (this.mIsRetryed) {
                Log.w(TAG, "Decode failed");
                return PlayerStatus.ID_FAILED;
            }
            useDefaultDecoder();
            if (this.mDecoder == null) {
                return PlayerStatus.ID_FAILED;
            }
            this.mIsRetryed = true;
            return write(data, size, frameInterval);
        }
    }

    /**
     * Returns false for an unknown codec id, no listed decoder, a create IOException or a
     * configure IllegalArgumentException; true means the decoder is started.
     */
    public synchronized boolean create(int codecId, int maxWidth, int maxHeight) {
        this.mMaxWidht = maxWidth;
        this.mMaxHeight = maxHeight;
        String decoderName = null;
        // Ids 76, 77, 78 and 80 select MPEG-4, H.263, AVC and HEVC; any other id leaves the type
        // null and fails.
        if (codecId == 76) {
            decoderName = DEF_DECODER_MPEG4;
            this.mMediaCodecType = MediaFormat.MIMETYPE_VIDEO_MPEG4;
        } else if (codecId == 77) {
            this.mMediaCodecType = MediaFormat.MIMETYPE_VIDEO_H263;
            decoderName = DEF_DECODER_H263;
        } else if (codecId == 78) {
            decoderName = DEF_DECODER_H264;
            this.mMediaCodecType = MediaFormat.MIMETYPE_VIDEO_AVC;
        } else if (codecId == 80) {
            decoderName = DEF_DECODER_HEVC;
            this.mMediaCodecType = MediaFormat.MIMETYPE_VIDEO_HEVC;
        } else {
            this.mMediaCodecType = null;
        }
        if (this.mMediaCodecType == null) {
            Log.w(TAG, "Not support this video codec : " + codecId);
            return false;
        }
        this.mMediaCodecInfoList = getMediaCondecInfo(this.mMediaCodecType, maxWidth, maxHeight);
        if (this.mMediaCodecInfoList.size() == 0) {
            Log.w(TAG, "Not support this video minType : " + this.mMediaCodecType);
            return false;
        }
        try {
            // If the name is not listed, the platform's default decoder for the type is used.
            if (decoderCheck(decoderName)) {
                this.mDecoder = MediaCodec.createByCodecName(decoderName);
            } else {
                this.mDecoder = MediaCodec.createDecoderByType(this.mMediaCodecType);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.w(TAG, "create decoder failed.");
            return false;
        }
        try {
            // The Surface wraps mSurfaceTexture, so decoded frames go to that texture's consumer;
            // the format carries only type and max size.
            this.mDecoder.configure(MediaFormat.createVideoFormat(this.mMediaCodecType, this.mMaxWidht, this.mMaxHeight), new Surface(this.mSurfaceTexture), null, 0);
            this.mDecoder.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.w(TAG, "create IllegalArgumentException failed.");
            return false;
        }
        // Sleeps 50 ms while holding the object lock, so a concurrent write or release waits until
        // create returns.
        SystemClock.sleep(50L);
        return true;
    }

    public void setOnFormatChangedListener(OnFormatChangedListener onFormatChangedListener) {
        this.mListener = onFormatChangedListener;
    }
}
