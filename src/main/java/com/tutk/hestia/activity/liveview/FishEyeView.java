/*
 * Shows camera video through a fisheye dewarp library on an OpenGL ES 3 surface and turns touch
 * gestures into pan and zoom of the dewarped image. Bitmaps passed to updateTexture and changes to
 * pan, zoom and mode are handed to the GL thread with queueEvent, where the dewarp object made at
 * surface creation applies them. Each change then calls requestRender, because frames are drawn
 * only on request. Offsets and scale live in fields that the UI thread writes and the GL thread
 * replaces with the values the library returns. The first frame also sets the camera profile and
 * applies the current mode.
 */
package com.tutk.hestia.activity.liveview;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tutk.hestia.utils.LogUtils;
import com.tutk.module.kidewarp.CamProfile;
import com.tutk.module.kidewarp.KIDewarp;
import com.tutk.module.kidewarp.KIRender;

public class FishEyeView extends GLSurfaceView {

    private KIRender mRender;
    /** The dewarp library context, made on the GL thread once the surface exists; null before. */
    private KIDewarp mDewarp;
    private GestureHelper mGesture;

    /**
     * Applied to the library only by setMode, which the first updateTexture call also runs.
     */
    private KIDewarp.KIDewarpMode mMode = KIDewarp.KIDewarpMode.KIDewarp_Pano;
    private float mOffsetX = 0.0f, mOffsetY = 0.0f;
    private float mScale = 1.0f;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * True once the first-frame setup is queued. It is guarded by the view's monitor because the
     * GL thread may reset it.
     */
    private boolean mSetMode;

    private float mCenterToTop;

    private float mLastScale;

    private GestureHelper.GestureHelperListener mGestureListener = new GestureHelper.GestureHelperListener() {

        @Override
        public void onMove(float moveX, float moveY) {
            // In flat mode only the dominant axis is moved
            if (mMode == KIDewarp.KIDewarpMode.KIDewarp_Flat) {
                // Ties go to the horizontal axis, so a move of (5, -5) pans X only.
                if ( Math.abs(moveX) >= Math.abs(moveY) ) {
                    // Pixels become a normalized shift: twice the move over the view width,
                    // divided by the zoom. A 100 px drag on a 1000 px view pans 0.2 at scale 1 and
                    // 0.1 at scale 2.
                    mOffsetX += 2.0f*moveX / mScale / mRender.getViewWidth();
                }
                else {
                    mOffsetY += 2.0f*moveY / mScale / mRender.getViewHeight();
                }
            } else {
                mOffsetX += 2.0f*moveX / mScale / mRender.getViewWidth();
                mOffsetY += 2.0f*moveY / mScale / mRender.getViewHeight();
            }

            queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The library's returned offset replaces the requested one. Before the surface
                    // exists no object is there, so the requested values stay as they are.
                    float[] pos = mDewarp == null ? null : mDewarp.offsetFrame(mOffsetX, mOffsetY);
                    if (pos != null) {
                        float preOffsetY = mOffsetY;
                        mOffsetX = pos[0];
                        mOffsetY = pos[1];
                    }
                }

                private void translateAfterMove(float above, float moveY, float moveY2) {
                    if (above - moveY < 0) {
                        setTranslationY(moveY2);
                    } else {
                        setTranslationY(getTranslationY() + moveY);
                    }
                }

                private void translateClamped(float v) {
                    float translationY = getTranslationY() + v;
                    if (translationY < 0) {
                        setTranslationY(0);
                    } else {
                        setTranslationY(translationY);
                    }
                }

                private void translateAfterMoveAgain(float above, float moveY, float moveY2) {
                    if (above - moveY < 0) {
                        setTranslationY(moveY2);
                    } else {
                        setTranslationY(getTranslationY() + moveY);
                    }
                }

                private void translateClampedAgain(float v) {
                    float translationY = getTranslationY() + v;
                    if (translationY < 0) {
                        setTranslationY(0);
                    } else {
                        setTranslationY(translationY);
                    }
                }
            });
            requestRender();
        }

        @Override
        public void onZoom(float scale) {
            // Pinch ratios multiply into the zoom, and the GL thread then keeps whatever value
            // setScale returns. For example, 1.0 times 1.1 times 1.1 gives 1.21 if the library
            // accepts it.
            mScale *= scale;
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (mDewarp != null) mScale = mDewarp.setScale(mScale);
                }

                private void scaleTranslation(float above) {
                    float translationY = getTranslationY();
                    if (translationY == 0) return;
                    translationY = translationY - (above) * translationY;
                    setTranslationY(translationY);
                }
            });

            requestRender();
        }

        @Override
        public void onClick() {
            // Single taps are passed on with this view as the source; double taps do nothing here.
            if (mOnClickListener != null) {
                mOnClickListener.onClick(FishEyeView.this);
            }
        }

        @Override
        public void onDoubleClick() {

        }
    };

    public FishEyeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureHelper(mGestureListener);
        mRender = new KIRender();
        // The dewarp object is made on the GL thread once the EGL context exists. The size and
        // draw callbacks that follow assume it is already set.
        mRender.setOnSurfaceCreatedListener(() -> mDewarp = new KIDewarp());
        mRender.setOnSurfaceChangedListener((width, height) -> mDewarp.onSurfaceChanged(width, height));
        mRender.setOnDrawFrameListener(() -> mDewarp.onDrawFrame());
        setEGLContextClientVersion(3);
        setRenderer(mRender);
        // Frames draw only after requestRender, so every state change in this class requests one.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Only records the mode. It reaches the library on the next setMode call, including the one
     * triggered by the first frame.
     */
    public void initFishEye(boolean isDoor) {
        mMode = isDoor ? KIDewarp.KIDewarpMode.KIDewarp_Pano : KIDewarp.KIDewarpMode.KIDewarp_Orig;
    }

    public void setCenterToTop(float center) {
        mCenterToTop = center;
    }

    /**
     * Drops any vertical translation and resets the zoom, but keeps the pan offsets. While the
     * renderer's height is still 0, only the fields are reset and nothing is queued.
     */
    public void reset() {
        setTranslationY(0);

        mScale = 1;
        if (mRender.getViewHeight() == 0) return;

        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mDewarp != null) mDewarp.setScale(mScale);
            }
        });
        requestRender();
    }
    private OnClickListener mOnClickListener;

    public void setOnFishEyeClick(OnClickListener listener) {
        mOnClickListener = listener;
    }

    private void setupCamProfile(int xres) {
        CamProfile camProfile = new CamProfile();
        // The horizontal centre is half the frame width, so 1920 gives 960.
        camProfile.X0 = xres >> 1;
        camProfile.setOrientation(KIDewarp.KICameraOrientation.KICamera_Horizontal);
        camProfile.CutOff = 0.0f;
        if (mDewarp != null) mDewarp.setCamProfile(camProfile);
    }

    public KIDewarp.KIDewarpMode getMode() { return mMode; }

    /**
     * Resets zoom and pan before the mode is passed to the library as its ordinal. The enum's
     * order must therefore match the numbers setMode expects.
     */
    public void setMode(KIDewarp.KIDewarpMode mode) {
        mMode = mode;
        LogUtils.debug("setMode: mMode = " + mMode);
        LogUtils.debug("getVerKiCore = " + KIDewarp.getVerKiCore());
        LogUtils.debug("getVerKiDewarpAndroid = " + KIDewarp.getVerKiDewarpAndroid());
        LogUtils.debug("getVerKiDewarp = " + KIDewarp.getVerKiDewarp());
        mScale = 1.0f;
        mOffsetX = 0f;
        mOffsetY = 0f;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mDewarp == null) return;
                mDewarp.setMode(mMode.ordinal());
                mDewarp.setScale(mScale);
            }
        });
        requestRender();
    }

    public void updateTexture(final Bitmap bitmap) {

        final int width = bitmap.getWidth();
        if(mVideoWidth != width)
            mVideoWidth = width;

        final int height = bitmap.getHeight();
        if(mVideoHeight != height)
            mVideoHeight = height;

        // Checking and setting mSetMode together keeps the setup from being queued twice. If the
        // surface is not ready yet, the GL thread clears the flag and the next frame tries again.
        synchronized (this) {
            if (!mSetMode) {
                mSetMode = true;
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (mDewarp == null) {
                            synchronized (FishEyeView.this) {
                                mSetMode = false;
                            }
                            return;
                        }
                        setupCamProfile(width);
                    }
                });
                // Queued after the profile task, so the GL thread sets the profile before the mode
                // and scale.
                setMode(mMode);
            }
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The task runs later, so it skips a bitmap that was recycled in the meantime,
                    // or a surface that does not exist yet, instead of uploading it.
                    if (bitmap.isRecycled() || mDewarp == null)return;
                    mDewarp.updateFrame(bitmap);
                }
            });
            requestRender();
        }
    }

     @Override
     public boolean onTouchEvent(MotionEvent e) {
         // The event is consumed only when the helper handled it; other actions go back to the
         // view system.
         if (!mGesture.onTouchEvent(e)) {
            return false;
         }
         return true;
     }

}
