/*
 * Turns GLSurfaceView.Renderer callbacks into three optional listener calls, so code such as a
 * KIDewarp instance can be driven without implementing the renderer itself. Each renderer method
 * checks its listener for null, so unset ones are skipped, and onSurfaceChanged also records the
 * view size.
 */
package com.tutk.module.kidewarp;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class KIRender implements GLSurfaceView.Renderer{

	public static interface OnDrawFrameListener {
		void onDrawFrame();
	}
	
	public static interface OnSurfaceCreatedListener {
		void onSurfaceCreated();
	}
	
	public static interface OnSurfaceChangedListener {
		void onSurfaceChanged(int width, int height);
	}

	/**
	 * These stay zero until the first onSurfaceChanged and are set before the listener runs, so
	 * the listener can read getViewWidth and getViewHeight.
	 */
	private int mWidth, mHeight;
	
	private OnDrawFrameListener mOnDrawFrameListener;
	private OnSurfaceCreatedListener mOnSurfaceCreatedListener;
	private OnSurfaceChangedListener mOnSurfaceChangedListener;

	public int getViewWidth() {
		return mWidth;
	}
	
	public int getViewHeight() {
		return mHeight;
	}
	
	public void setOnSurfaceCreatedListener(OnSurfaceCreatedListener listener) {
		mOnSurfaceCreatedListener = listener;
	}
	
	public void setOnSurfaceChangedListener(OnSurfaceChangedListener listener) {
		mOnSurfaceChangedListener = listener;
	}
	
	public void setOnDrawFrameListener(OnDrawFrameListener listener) {
		mOnDrawFrameListener = listener;
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		if (mOnSurfaceCreatedListener != null) {
			mOnSurfaceCreatedListener.onSurfaceCreated();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mWidth = width;
		mHeight = height;
		if (mOnSurfaceChangedListener != null) {
			mOnSurfaceChangedListener.onSurfaceChanged(width, height);
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (mOnDrawFrameListener != null) {
			mOnDrawFrameListener.onDrawFrame();
		}
	}
}
