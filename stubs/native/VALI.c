/*
 * Stand-in for the vendor's native VALI library (libVALI), which cannot be had here; it backs the
 * native methods of the project's com.tutk.VALI classes (the older camera stack). No camera is
 * reached through it: connections, commands and set-up calls answer "not connected" (-1) or false,
 * no audio, video or search result is ever delivered, and the calls that only set something
 * (region, limits, stop) do nothing.
 */
#include <jni.h>

#define VALI_ER_NOT_CONNECTED (-1)

JNIEXPORT jint JNICALL Java_com_tutk_VALI_BluetoothCtrl_nativeVALI_1BleGenIOCtrlGetFWVersion(JNIEnv *env, jobject self, jbyteArray a0) {
    return VALI_ER_NOT_CONNECTED;
}

JNIEXPORT jint JNICALL Java_com_tutk_VALI_BluetoothCtrl_nativeBleGenIOCtrlGetUDID(JNIEnv *env, jobject self, jbyteArray a0) {
    return VALI_ER_NOT_CONNECTED;
}

JNIEXPORT jint JNICALL Java_com_tutk_VALI_BluetoothCtrl_nativeBleGenIOCtrlGetWiFiList(JNIEnv *env, jobject self, jbyteArray a0, jint a1) {
    return VALI_ER_NOT_CONNECTED;
}

JNIEXPORT jint JNICALL Java_com_tutk_VALI_BluetoothCtrl_nativeBleGenIOCtrlSetWiFi(JNIEnv *env, jobject self, jbyteArray a0, jstring a1, jstring a2, jint a3) {
    return VALI_ER_NOT_CONNECTED;
}

JNIEXPORT jint JNICALL Java_com_tutk_VALI_BluetoothCtrl_nativeBleGenIOCtrlSetRegion(JNIEnv *env, jobject self, jbyteArray a0, jint a1) {
    return VALI_ER_NOT_CONNECTED;
}

JNIEXPORT jint JNICALL Java_com_tutk_VALI_BluetoothCtrl_nativeBleRestoreIOCtrl(JNIEnv *env, jobject self, jstring a0, jbyteArray a1, jint a2, jobject a3) {
    return VALI_ER_NOT_CONNECTED;
}

JNIEXPORT jint JNICALL Java_com_tutk_VALI_BluetoothCtrl_nativeBleGenIOCtrlGetNebulaBind(JNIEnv *env, jobject self, jbyteArray a0) {
    return VALI_ER_NOT_CONNECTED;
}

JNIEXPORT jint JNICALL Java_com_tutk_VALI_LanCtrl_nativeLanWiFiStart(JNIEnv *env, jobject self) {
    return VALI_ER_NOT_CONNECTED;
}

JNIEXPORT void JNICALL Java_com_tutk_VALI_LanCtrl_nativeLanWiFiStop(JNIEnv *env, jobject self) {
}

JNIEXPORT jint JNICALL Java_com_tutk_VALI_LanCtrl_nativeLanWiFiSearchUDID(JNIEnv *env, jobject self, jstring a0, jbyteArray a1, jint a2, jint a3) {
    return VALI_ER_NOT_CONNECTED;
}

JNIEXPORT jint JNICALL Java_com_tutk_VALI_LanCtrl_nativeLanWiFiConnect(JNIEnv *env, jobject self, jstring a0, jstring a1, jint a2) {
    return VALI_ER_NOT_CONNECTED;
}

JNIEXPORT jint JNICALL Java_com_tutk_VALI_LanCtrl_nativeLanGetWiFiList(JNIEnv *env, jobject self, jint a0) {
    return VALI_ER_NOT_CONNECTED;
}

JNIEXPORT jint JNICALL Java_com_tutk_VALI_LanCtrl_nativeLanSetWiFi(JNIEnv *env, jobject self, jstring a0, jstring a1, jint a2) {
    return VALI_ER_NOT_CONNECTED;
}

JNIEXPORT jint JNICALL Java_com_tutk_VALI_LanCtrl_nativeLanSetRegion(JNIEnv *env, jobject self, jint a0) {
    return VALI_ER_NOT_CONNECTED;
}

JNIEXPORT jint JNICALL Java_com_tutk_VALI_LanCtrl_nativeLanWiFiGetUDID(JNIEnv *env, jobject self) {
    return VALI_ER_NOT_CONNECTED;
}

JNIEXPORT jint JNICALL Java_com_tutk_VALI_LanCtrl_nativeLanWiFiRecvIOCtrl(JNIEnv *env, jobject self, jint a0, jbyteArray a1, jint a2, jint a3) {
    return VALI_ER_NOT_CONNECTED;
}

JNIEXPORT jboolean JNICALL Java_com_tutk_VALI_ValiAudio_nativeSendAudioData(JNIEnv *env, jobject self, jstring a0, jint a1, jbyteArray a2, jint a3) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_tutk_VALI_ValiAudio_nativeStartSpeak(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_tutk_VALI_ValiAudio_nativeStopSpeak(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_tutk_VALI_ValiAudio_nativeStartListen(JNIEnv *env, jobject self, jstring a0, jint a1, jboolean a2, jobject a3) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_tutk_VALI_ValiAudio_nativeStopListen(JNIEnv *env, jobject self, jstring a0, jint a1, jboolean a2) {
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_tutk_VALI_ValiAudio_nativeGetAudioFormat(JNIEnv *env, jobject self, jstring a0, jint a1, jobject a2) {
}

JNIEXPORT jboolean JNICALL Java_com_tutk_VALI_ValiConnection_nativeSetConnectStateListener(JNIEnv *env, jobject self, jstring a0, jint a1, jobject a2) {
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_tutk_VALI_ValiConnection_nativeConnect(JNIEnv *env, jobject self, jstring a0, jstring a1, jint a2, jstring a3, jstring a4, jint a5, jobject a6) {
    return VALI_ER_NOT_CONNECTED;
}

JNIEXPORT jint JNICALL Java_com_tutk_VALI_ValiConnection_nativeBindWithUDID(JNIEnv *env, jobject self, jstring a0, jstring a1, jint a2, jstring a3, jstring a4, jstring a5, jstring a6, jobject a7) {
    return VALI_ER_NOT_CONNECTED;
}

JNIEXPORT jboolean JNICALL Java_com_tutk_VALI_ValiConnection_nativeDisconnect(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_tutk_VALI_ValiConnection_nativeInterrupt(JNIEnv *env, jobject self, jstring a0, jint a1, jint a2) {
}

JNIEXPORT jint JNICALL Java_com_tutk_VALI_ValiConnection_nativeGetConnectState(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return VALI_ER_NOT_CONNECTED;
}

JNIEXPORT jboolean JNICALL Java_com_tutk_VALI_ValiConnection_nativeIsConnected(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_tutk_VALI_ValiConnection_nativeNebulaConnect(JNIEnv *env, jobject self, jstring a0, jstring a1, jint a2, jstring a3, jstring a4, jint a5, jstring a6, jstring a7, jstring a8, jboolean a9, jboolean a10, jboolean a11, jobject a12) {
    return VALI_ER_NOT_CONNECTED;
}

JNIEXPORT jint JNICALL Java_com_tutk_VALI_ValiConnection_nativeChangePassword(JNIEnv *env, jobject self, jstring a0, jint a1, jstring a2, jstring a3, jobject a4) {
    return VALI_ER_NOT_CONNECTED;
}

JNIEXPORT void JNICALL Java_com_tutk_VALI_ValiConnection_nativeSetMaxCameraLimit(JNIEnv *env, jclass cls, jint a0, jint a1) {
}

JNIEXPORT void JNICALL Java_com_tutk_VALI_ValiConnection_nativeSetMasterRegion(JNIEnv *env, jclass cls, jint a0) {
}

JNIEXPORT jint JNICALL Java_com_tutk_VALI_ValiConnection_nativeDeInit(JNIEnv *env, jclass cls) {
    return VALI_ER_NOT_CONNECTED;
}

JNIEXPORT void JNICALL Java_com_tutk_VALI_ValiConnection_nativeLanSearchStart(JNIEnv *env, jclass cls, jint a0, jobject a1) {
}

JNIEXPORT void JNICALL Java_com_tutk_VALI_ValiConnection_nativeLanSearchStop(JNIEnv *env, jclass cls) {
}

JNIEXPORT jboolean JNICALL Java_com_tutk_VALI_ValiIOCtrl_nativeSendIOCtrlData(JNIEnv *env, jobject self, jstring a0, jint a1, jint a2, jbyteArray a3, jint a4) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_tutk_VALI_ValiIOCtrl_nativeSetIOCtrlRecvCB(JNIEnv *env, jobject self, jstring a0, jint a1, jobject a2) {
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_tutk_VALI_ValiIOCtrl_nativeSendJsonIOCtrl(JNIEnv *env, jobject self, jstring a0, jint a1, jbyteArray a2, jbyteArray a3, jint a4) {
    return VALI_ER_NOT_CONNECTED;
}

JNIEXPORT jint JNICALL Java_com_tutk_VALI_ValiIOCtrl_nativeSendNebulaCommand(JNIEnv *env, jobject self, jstring a0, jbyteArray a1, jbyteArray a2, jint a3, jint a4) {
    return VALI_ER_NOT_CONNECTED;
}

JNIEXPORT void JNICALL Java_com_tutk_VALI_ValiInformation_nativeGetChannelInfo(JNIEnv *env, jobject self, jstring a0, jint a1, jobject a2) {
}

JNIEXPORT void JNICALL Java_com_tutk_VALI_ValiInformation_nativeGetDeviceInfo(JNIEnv *env, jobject self, jstring a0, jobject a1) {
}

JNIEXPORT jint JNICALL Java_com_tutk_VALI_ValiInformation_nativeGetAbility(JNIEnv *env, jobject self, jstring a0, jint a1, jobject a2) {
    return VALI_ER_NOT_CONNECTED;
}

JNIEXPORT jboolean JNICALL Java_com_tutk_VALI_ValiRecord_nativeStartRecording(JNIEnv *env, jobject self, jstring a0, jint a1, jstring a2, jboolean a3, jboolean a4) {
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_tutk_VALI_ValiRecord_nativeStopRecording(JNIEnv *env, jobject self, jstring a0, jint a1) {
}

JNIEXPORT jboolean JNICALL Java_com_tutk_VALI_ValiToken_nativeCreateTokenViaIdentity(JNIEnv *env, jobject self, jstring a0, jint a1, jstring a2, jobject a3) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_tutk_VALI_ValiToken_nativeDeleteTokenViaIdentity(JNIEnv *env, jobject self, jstring a0, jint a1, jstring a2, jobject a3) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_tutk_VALI_ValiToken_nativeGetIdentities(JNIEnv *env, jobject self, jstring a0, jint a1, jobject a2) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_tutk_VALI_ValiVideo_nativeStartShow(JNIEnv *env, jobject self, jstring a0, jint a1, jboolean a2, jobject a3) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_tutk_VALI_ValiVideo_nativeStopShow(JNIEnv *env, jobject self, jstring a0, jint a1, jboolean a2) {
    return JNI_FALSE;
}
