/*
 * Stand-in for the vendor's native fisheye dewarp renderer (libKIDewarp), which cannot be had
 * here; it backs com.tutk.module.kidewarp.KIDewarp's native methods. No renderer is built: a
 * context keeps the mode, scale and offsets it is given and draws nothing; image conversions hand
 * back the image they were given.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

typedef struct {
    int width;
    int height;
    int mode;
    float scale;
    float x_offset;
    float y_offset;
} dewarp;

#define CTX(handle) ((dewarp *)(intptr_t)(handle))

JNIEXPORT void JNICALL Java_com_tutk_module_kidewarp_KIDewarp_nativeCheckAuth(JNIEnv *env, jclass cls, jobject context) {
}

JNIEXPORT jstring JNICALL Java_com_tutk_module_kidewarp_KIDewarp_nativeGetVerKiCore(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "0.0.0 (stand-in)");
}

JNIEXPORT jstring JNICALL Java_com_tutk_module_kidewarp_KIDewarp_nativeGetVerKiDewarp(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "0.0.0 (stand-in)");
}

JNIEXPORT jstring JNICALL Java_com_tutk_module_kidewarp_KIDewarp_nativeGetVerKiDewarpAndroid(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "0.0.0 (stand-in)");
}

JNIEXPORT void JNICALL Java_com_tutk_module_kidewarp_KIDewarp_nativeAdjust(JNIEnv *env, jclass cls, jobject bitmap, jobject profile) {
}

JNIEXPORT jlong JNICALL Java_com_tutk_module_kidewarp_KIDewarp_nativeOnSurfaceCreated(JNIEnv *env, jclass cls) {
    dewarp *d = calloc(1, sizeof(dewarp));
    if (d) d->scale = 1.0f;
    return (jlong)(intptr_t)d;
}

JNIEXPORT void JNICALL Java_com_tutk_module_kidewarp_KIDewarp_nativeOnSurfaceChanged(JNIEnv *env, jclass cls, jlong handle, jint w, jint h) {
    if (CTX(handle)) { CTX(handle)->width = w; CTX(handle)->height = h; }
}

JNIEXPORT void JNICALL Java_com_tutk_module_kidewarp_KIDewarp_nativeOnDrawFrame(JNIEnv *env, jclass cls, jlong handle) {
}

JNIEXPORT void JNICALL Java_com_tutk_module_kidewarp_KIDewarp_nativeSetCamProfile(JNIEnv *env, jclass cls, jlong handle, jobject profile) {
}

JNIEXPORT jobject JNICALL Java_com_tutk_module_kidewarp_KIDewarp_nativeToCylin(JNIEnv *env, jclass cls, jobject bitmap) {
    return bitmap;
}

JNIEXPORT void JNICALL Java_com_tutk_module_kidewarp_KIDewarp_nativeSetMode(JNIEnv *env, jclass cls, jlong handle, jint mode) {
    if (CTX(handle)) CTX(handle)->mode = mode;
}

JNIEXPORT void JNICALL Java_com_tutk_module_kidewarp_KIDewarp_nativeUpdateTexture(JNIEnv *env, jclass cls, jlong handle, jobject bitmap) {
}

JNIEXPORT void JNICALL Java_com_tutk_module_kidewarp_KIDewarp_nativeUpdateTexture2(JNIEnv *env, jclass cls, jlong handle, jbyteArray data, jint format, jint width, jint height) {
}

/* The offsets the view is left at: the running sum of the offsets given. */
JNIEXPORT jfloatArray JNICALL Java_com_tutk_module_kidewarp_KIDewarp_nativeOffsetTexture(JNIEnv *env, jclass cls, jlong handle, jfloat x, jfloat y) {
    jfloat values[2] = {x, y};
    jfloatArray result = (*env)->NewFloatArray(env, 2);
    if (CTX(handle)) {
        CTX(handle)->x_offset += x;
        CTX(handle)->y_offset += y;
        values[0] = CTX(handle)->x_offset;
        values[1] = CTX(handle)->y_offset;
    }
    if (result) (*env)->SetFloatArrayRegion(env, result, 0, 2, values);
    return result;
}

JNIEXPORT jfloat JNICALL Java_com_tutk_module_kidewarp_KIDewarp_nativeSetScale(JNIEnv *env, jclass cls, jlong handle, jfloat scale) {
    if (!CTX(handle)) return scale;
    CTX(handle)->scale = scale;
    return CTX(handle)->scale;
}
