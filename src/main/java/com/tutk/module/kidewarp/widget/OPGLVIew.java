/*
 * Shows camera frames through a KIDewarp on the GL thread of this GLSurfaceView, with KIRender
 * forwarding surface and draw callbacks, and turns GestureHelper callbacks into pan, zoom and mode
 * changes. Offsets, scale and mode are updated on the UI thread, then handed to the GL thread with
 * queueEvent. There the dewarper's returned offsets and scale replace the fields. mDewarp exists
 * only after the surface is created, so ready() must be true before calling methods that use it
 * directly. Rendering happens only on request, so every change is followed by requestRender().
 */
package com.tutk.module.kidewarp.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tutk.module.kidewarp.CamProfile;
import com.tutk.module.kidewarp.KIDewarp;
import com.tutk.module.kidewarp.KIRender;

public class OPGLVIew extends GLSurfaceView {
    private static final float INIT_SCALE = 1.0f;
    private Bitmap mBitmap;
    private KIDewarp.KIDewarpMode mMode = KIDewarp.KIDewarpMode.KIDewarp_Orig;
    private float mOffsetX = 0;
    private float mOffsetY = 0;
    /**
     * Kept within mMinScale..mMaxScale on the UI side before it is passed to the dewarper.
     */
    private float mScale = INIT_SCALE;
    private KIDewarp mDewarp = null;
    private float mMinScale = INIT_SCALE;
    private float mMaxScale = 5.0f;

    private GestureHelper.GestureHelperListener mGestureListener = new GestureHelper.GestureHelperListener() {
        @Override
        public void onMove(float tx, float ty) {
            if (mMode == KIDewarp.KIDewarpMode.KIDewarp_Flat) {
                // flat mode pans along the dominant axis only
                if (Math.abs(tx) >= Math.abs(ty)) {
                    // Pixels are scaled by 3, divided by zoom and view size. Example: tx 100,
                    // scale 2, width 600 gives 100*3/2/600 = 0.25.
                    mOffsetX += (tx * 3f) / mScale / mRender.getViewWidth();
                } else {
                    mOffsetY += (ty * 3f) / mScale / mRender.getViewHeight();
                }
            } else {
                mOffsetX += (tx * 3f) / mScale / mRender.getViewWidth();
                mOffsetY += (ty * 3f) / mScale / mRender.getViewHeight();
            }
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Runs on the GL thread. Non-null returned offsets replace the accumulated
                    // ones, and null keeps them.
                    float[] offsets = mDewarp.offsetFrame(mOffsetX, mOffsetY);
                    if (offsets != null) {
                        mOffsetX = offsets[0];
                        mOffsetY = offsets[1];
                    }
                }
            });
            // Needed because the render mode is RENDERMODE_WHEN_DIRTY.
            requestRender();
        }

        @Override
        public void onZoom(float scale) {
            mScale *= scale;
            // Example: 4.5 * 1.5 = 6.75, which clamps to the default maximum of 5.0.
            if (mScale < mMinScale) {
                mScale = mMinScale;
            } else if (mScale > mMaxScale) {
                mScale = mMaxScale;
            }

            queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The value the dewarper returns becomes the stored scale.
                    mScale = mDewarp.setScale(mScale);
                }
            });
            requestRender();
        }

        @Override
        public void onDoubleClick() {
            // Cycles Orig, Pano, Flat, Sphere, then back to Orig. Scale and offsets reset so each
            // mode starts unpanned at the initial zoom.
            switch (mMode) {
                case KIDewarp_Orig:
                    mMode = KIDewarp.KIDewarpMode.KIDewarp_Pano;
                    break;
                case KIDewarp_Pano:
                    mMode = KIDewarp.KIDewarpMode.KIDewarp_Flat;
                    break;
                case KIDewarp_Flat:
                    mMode = KIDewarp.KIDewarpMode.KIDewarp_Sphere;
                    break;
                case KIDewarp_Sphere:
                    mMode = KIDewarp.KIDewarpMode.KIDewarp_Orig;
                    break;
            }
            mScale = INIT_SCALE;
            mOffsetX = 0;
            mOffsetY = 0;
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The mode is passed as its enum ordinal, so reordering the enum constants
                    // changes the value sent.
                    mDewarp.setMode(mMode.ordinal());
                    mDewarp.setScale(mScale);
                }
            });
            requestRender();
        }
    };
    /**
     * Field initializers run in order, so mGestureListener is already set here. mRender is
     * assigned below but is only read inside callbacks that run later.
     */
    private GestureHelper mGesture = new GestureHelper(mGestureListener);

    private KIRender mRender = new KIRender();

    public OPGLVIew(Context context, AttributeSet attrs) {
        super(context, attrs);

        mRender.setOnSurfaceCreatedListener(new KIRender.OnSurfaceCreatedListener() {
            @Override
            public void onSurfaceCreated() {
                // mDewarp stays null until this callback runs.
                mDewarp = new KIDewarp();
            }
        });

        mRender.setOnSurfaceChangedListener(new KIRender.OnSurfaceChangedListener() {
            @Override
            public void onSurfaceChanged(int width, int height) {
                mDewarp.onSurfaceChanged(width, height);
            }
        });

        mRender.setOnDrawFrameListener(new KIRender.OnDrawFrameListener() {
            @Override
            public void onDrawFrame() {
                mDewarp.onDrawFrame();
            }
        });

        // Requests an OpenGL ES 3 context, which must be set before setRenderer.
        setEGLContextClientVersion(3);
        setRenderer(mRender);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * True once the surface-created callback has built the dewarper.
     */
    public boolean ready() {
        return (mDewarp != null);
    }

    public void updateFrame(Bitmap bitmap) {
        mBitmap = bitmap;
        updateTexture(bitmap);
    }

    public void updateFrame(byte[] yuv, int width, int height, int pixel_format) {
        updateTexture(yuv, width, height, pixel_format);
    }

    public void updateCamProfile(CamProfile profile) {
        // Calls mDewarp directly on the caller's thread rather than through queueEvent, so ready()
        // must be true first.
        mDewarp.setCamProfile(profile);
    }

    /**
     * Affects only later zooms; the current mScale is not re-clamped here.
     */
    public void setScaleRange(float min, float max) {
        mMinScale = min;
        mMaxScale = max;
    }

    private void updateTexture(final byte[] yuv, final int width, final int height, final int pixel_format) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Uses the same yuv array later on the GL thread, so changes made to it before
                // this runs reach the upload.
                mDewarp.updateFrame(yuv, width, height, pixel_format);
            }
        });
        requestRender();
    }

    private void updateTexture(final Bitmap bitmap) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mDewarp.updateFrame(bitmap);
                // The bitmap is recycled after upload, so the caller must not draw or reuse it
                // after updateFrame(Bitmap).
                bitmap.recycle();
            }
        });
        requestRender();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touches go to the gesture helper, whose return value decides whether the event is
        // consumed.
        return mGesture.onTouchEvent(event);
    }
}
