// Stand-in for BGA QRCode's scanner view cn.bingoogolapple.qrcode.core.QRCodeView (no registry
// serves it): a camera preview whose frames are handed to a decoder while spotting is on; the
// result goes to the Delegate on the main thread. Only the members the app calls.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class QRCodeView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private static final int DARK_LUMA = 60;

    private final SurfaceView mPreview;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mDecodeExecutor = Executors.newSingleThreadExecutor();
    private Camera mCamera;
    private Delegate mDelegate;
    private boolean mSpotting;
    private boolean mDecoding;
    private boolean mSurfaceReady;
    private boolean mScanRectShown = true;
    private Boolean mIsDark;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPreview = new SurfaceView(context);
        mPreview.getHolder().addCallback(this);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Decodes one luminance frame (Y plane first, width x height); null when no code is found. */
    protected abstract String processData(byte[] data, int width, int height);

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
        if (mCamera != null) return;
        try {
            mCamera = Camera.open();
            if (mCamera == null) throw new RuntimeException("no back camera");
            if (mSurfaceReady) startPreview();
        } catch (RuntimeException e) {
            mCamera = null;
            if (mDelegate != null) mDelegate.onScanQRCodeOpenCameraError();
        }
    }

    public void stopCamera() {
        stopSpot();
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void startSpot() {
        mSpotting = true;
        startCamera();
        if (mCamera != null) mCamera.setOneShotPreviewCallback(this);
    }

    public void stopSpot() {
        mSpotting = false;
        if (mCamera != null) mCamera.setOneShotPreviewCallback(null);
    }

    public void startSpotAndShowRect() {
        mScanRectShown = true;
        invalidate();
        startSpot();
    }

    public void hiddenScanRect() {
        // This stub only sets a flag and redraws, and nothing reads the flag, so no scan box is
        // hidden. In BGA QRCode, hiddenScanRect hides the scan box view.
        mScanRectShown = false;
        invalidate();
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
        mDecodeExecutor.shutdownNow();
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mPreview.getHolder());
            mCamera.startPreview();
            if (mSpotting) mCamera.setOneShotPreviewCallback(this);
        } catch (IOException | RuntimeException e) {
            if (mDelegate != null) mDelegate.onScanQRCodeOpenCameraError();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mCamera != null) startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mCamera != null) mCamera.stopPreview();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!mSpotting || mDecoding || data == null || mDecodeExecutor.isShutdown()) return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        reportBrightness(data, width * height);
        mDecoding = true;
        mDecodeExecutor.execute(() -> {
            final String result = processData(data, width, height);
            mMainHandler.post(() -> {
                mDecoding = false;
                if (!mSpotting) return;
                if (result != null && mDelegate != null) {
                    mDelegate.onScanQRCodeSuccess(result);
                } else if (mCamera != null) {
                    mCamera.setOneShotPreviewCallback(this);
                }
            });
        });
    }

    private void reportBrightness(byte[] data, int pixels) {
        if (pixels <= 0 || data.length < pixels) return;
        long sum = 0;
        int step = Math.max(1, pixels / 1000);
        int samples = 0;
        for (int i = 0; i < pixels; i += step) {
            sum += data[i] & 255;
            samples++;
        }
        boolean dark = sum / samples < DARK_LUMA;
        if (mIsDark == null || mIsDark != dark) {
            mIsDark = dark;
            if (mDelegate != null) mDelegate.onCameraAmbientBrightnessChanged(dark);
        }
    }
}
