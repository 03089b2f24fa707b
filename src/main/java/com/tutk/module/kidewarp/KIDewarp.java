/*
 * Gives Java access to the native KIDewarp library. Static methods need no instance: they return
 * version strings, adjust a CamProfile against a Bitmap and convert a Bitmap to a panorama. Each
 * instance owns a native context made in its constructor and passes it to every instance call, and
 * these calls are named after the renderer callbacks that KIRender forwards.
 */
package com.tutk.module.kidewarp;

import android.content.Context;
import android.graphics.Bitmap;

public class KIDewarp {
	
    /**
     * CamProfile.Orientation stores the ordinal of these constants, so their order is part of the
     * value that reaches native code.
     */
    public static enum KICameraOrientation {
        KICamera_Down,
		KICamera_Up,
		KICamera_Horizontal
    }

    public static enum KIDewarpMode {
        KIDewarp_Orig,
        KIDewarp_Pano,
        KIDewarp_Flat,
        KIDewarp_Sphere
    }
    
    static {
    	// Unlike in MediaConvert, a load failure here is not caught, so class initialisation fails
    	// and the class cannot be used.
    	System.loadLibrary("KIDewarp");
    }
    
    public static String getVerKiCore() {
    	return nativeGetVerKiCore();
    }
    
    public static String getVerKiDewarp() {
    	return nativeGetVerKiDewarp();
    }
    
    public static String getVerKiDewarpAndroid() {
    	return nativeGetVerKiDewarpAndroid();
    }
    
    public static void adjustCenter(Bitmap bmp, CamProfile profile) {
    	nativeAdjust(bmp, profile);
    }
         
    /**
     * This opaque native context is created in the constructor and passed to every instance
     * method.
     */
    private long mContext;
    public KIDewarp() {
    	mContext = nativeOnSurfaceCreated();
    }
    
    public void onSurfaceChanged(int w, int h) {
    	nativeOnSurfaceChanged(mContext, w, h);
    }
    
    public void onDrawFrame() {
    	nativeOnDrawFrame(mContext);
    }
    
    public void setCamProfile(CamProfile profile) {
    	nativeSetCamProfile(mContext, profile);
    }
    
    /**
     * Returns the Bitmap that the native cylindrical conversion gives and needs no instance
     * context.
     */
    public static Bitmap toPano(Bitmap bmp) {
    	return nativeToCylin(bmp);
    }
    
    public void setMode(int mode) {
    	nativeSetMode(mContext, mode);
    }
    
    public void updateFrame(Bitmap bmp) {
    	nativeUpdateTexture(mContext, bmp);
    }
    
    /**
     * This overload takes raw pixel bytes instead of a Bitmap, so the caller must give the format
     * code and the dimensions that describe data.
     */
    public void updateFrame(byte[] data, int format, int width, int height) {
    	nativeUpdateTexture2(mContext, data, format, width, height);
    }
    
    public float[] offsetFrame(float xoffset, float yoffset) {
    	return nativeOffsetTexture(mContext, xoffset, yoffset);
    }
    
    public float setScale(float scaleFactor){
    	return nativeSetScale(mContext, scaleFactor);
    }
    
    //Native methods
    private static native void nativeCheckAuth(Context context);
    private static native String nativeGetVerKiCore() ;
    private static native String nativeGetVerKiDewarp();
    private static native String nativeGetVerKiDewarpAndroid();
    private static native void nativeAdjust(Bitmap bmp, CamProfile profile);
    public static native long nativeOnSurfaceCreated() ;
    public static native void nativeOnSurfaceChanged(long context, int w, int h);
    public static native void nativeOnDrawFrame(long context);
    private static native void nativeSetCamProfile(long context, CamProfile profile);
    private static native Bitmap nativeToCylin(Bitmap bmp);
    private static native void nativeSetMode(long context, int mode);
    private static native void nativeUpdateTexture(long context, Bitmap bmp);
    private static native void nativeUpdateTexture2(long context, byte[] image_data, int format, int width, int height);
    private static native float[] nativeOffsetTexture(long context, float xoffset, float yoffset);
    private static native float nativeSetScale(long context, float scaleFactor);
}
