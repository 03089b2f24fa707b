/*
 * Each AV index comes from a counter shared with the other modules and is recorded, with its
 * session id and an IO-control queue, in P2PStandInDevices, and with its channel here; IOTCAPIs
 * reads channelOf to find a free channel. Nothing goes over the network, unlike the vendor SDK, so
 * timeouts mostly go unused.
 */
package com.tutk.IOTC;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the vendor P2P SDK's AV module (Java layer of a native library that cannot be had
 * here). AV channels open on sessions of {@link IOTCAPIs}; IO-control and JSON commands are
 * answered by the in-memory device of {@link P2PStandInDevices}; audio and video give no frames.
 * Called members only.
 */
public class AVAPIs {
    public static final int AV_ER_NoERROR = 0;
    public static final int AV_ER_INVALID_ARG = -20000;
    public static final int AV_ER_INVALID_SID = -20010;
    public static final int AV_ER_TIMEOUT = -20011;
    public static final int AV_ER_DATA_NOREADY = -20012;
    public static final int AV_ER_NOT_INITIALIZED = -20019;
    public static final int AV_ER_REMOTE_NOT_SUPPORT = -20016;

    private static volatile boolean initialized;
    private static final Map<Integer, Integer> channelOfIndex = new ConcurrentHashMap<>();

    public interface avJsonCtrlRequestFn {
        int json_request(int av_index, String request_func, String json_format_args, String[] response);
    }

    public interface avAbilityRequestFn {
        void ability_request(int av_index, String[] ability);
    }

    public interface avTokenRequestFn {
        int token_request(int av_index, String identity, String identity_description, String[] token);
    }

    public interface avTokenAuthFn {
        int token_auth(String identity, String[] token);
    }

    public interface avTokenDeleteFn {
        int token_delete(int av_index, String identity);
    }

    public interface avPasswordAuthFn {
        int password_auth(String account, String[] password);
    }

    public interface avChangePasswordRequestFn {
        int change_password_request(int av_index, String account, String old_password, String new_password, String new_iotc_authkey);
    }

    public interface avIdentityArrayRequestFn {
        void identity_array_request(int av_index, ArrayList<St_AvIdentity> identities, int[] status_code);
    }

    static int channelOf(int avIndex) {
        Integer channel = channelOfIndex.get(avIndex);
        return channel == null ? -1 : channel;
    }

    public static int avInitialize(int maxChannelNum) {
        initialized = true;
        return maxChannelNum;
    }

    public static int avDeInitialize() {
        initialized = false;
        P2PStandInDevices.avChannels.clear();
        P2PStandInDevices.avIOQueues.clear();
        channelOfIndex.clear();
        return AV_ER_NoERROR;
    }

    public static String avGetAVApiVersionString() {
        return "0.0.0.0 (stand-in)";
    }

    /**
     * The log settings are ignored.
     */
    public static int AV_Set_Log_Attr(St_LogAttr attr) {
        return AV_ER_NoERROR;
    }

    public static int avGetAPIs(long[] apis) {
        if (apis != null && apis.length > 0) apis[0] = 0;
        return AV_ER_NoERROR;
    }

    public static int avGetAPI3s(long[] apis) {
        return avGetAPIs(apis);
    }

    private static int open(int sid, int channel) {
        if (!initialized) return AV_ER_NOT_INITIALIZED;
        String udid = P2PStandInDevices.sessions.get(sid);
        if (udid == null) return AV_ER_INVALID_SID;
        int avIndex = P2PStandInDevices.nextAvIndex.getAndIncrement();
        P2PStandInDevices.avChannels.put(avIndex, sid);
        P2PStandInDevices.avIOQueues.put(avIndex, new LinkedBlockingQueue<>());
        channelOfIndex.put(avIndex, channel);
        return avIndex;
    }

    private static void close(int avIndex) {
        P2PStandInDevices.avChannels.remove(avIndex);
        P2PStandInDevices.avIOQueues.remove(avIndex);
        channelOfIndex.remove(avIndex);
    }

    public static int avClientStartEx(St_AVClientStartInConfig in, St_AVClientStartOutConfig out) {
        int avIndex = open(in.iotc_session_id, in.iotc_channel_id);
        if (avIndex >= 0 && out != null) {
            out.resend = in.resend;
            out.security_mode = in.security_mode;
            out.server_type = 0;
            out.two_way_streaming = 1;
        }
        return avIndex;
    }

    public static int avServStartEx(St_AVServStartInConfig in, St_AVServStartOutConfig out) {
        int avIndex = open(in.iotc_session_id, in.iotc_channel_id);
        if (avIndex >= 0 && out != null) out.resend = in.resend;
        return avIndex;
    }

    public static void avClientStop(int avIndex) {
        close(avIndex);
    }

    public static void avServStop(int avIndex) {
        close(avIndex);
    }

    /**
     * This returns at once because opening a channel here never blocks, so there is no pending
     * start for it to stop.
     */
    public static int avClientExit(int sid, int channel) {
        return AV_ER_NoERROR;
    }

    public static int avServExit(int sid, int channel) {
        return AV_ER_NoERROR;
    }

    public static void avClientCleanBuf(int avIndex) {
    }

    public static void avClientCleanAudioBuf(int avIndex) {
    }

    public static void avClientSetRecvBufMaxSize(int avIndex, int maxSize) {
    }

    public static int avServResetBuffer(int avIndex, int target, int timeoutMs) {
        return P2PStandInDevices.avChannels.containsKey(avIndex) ? AV_ER_NoERROR : AV_ER_INVALID_ARG;
    }

    /** The device answers type T with type T + 1, carrying the request's bytes. */
    public static int avSendIOCtrl(int avIndex, int type, byte[] data, int size) {
        LinkedBlockingQueue<P2PStandInDevices.IOMessage> queue = P2PStandInDevices.avIOQueues.get(avIndex);
        if (queue == null) return AV_ER_INVALID_ARG;
        String udid = P2PStandInDevices.udidOfAvIndex(avIndex);
        if (!P2PStandInDevices.isOnline(udid)) return AV_ER_TIMEOUT;
        byte[] payload = data == null ? new byte[0] : java.util.Arrays.copyOf(data, Math.max(0, Math.min(size, data.length)));
        queue.offer(new P2PStandInDevices.IOMessage(type + 1, payload));
        return AV_ER_NoERROR;
    }

    public static int avRecvIOCtrl(int avIndex, int[] type, byte[] buffer, int bufferSize, int timeoutMs) {
        LinkedBlockingQueue<P2PStandInDevices.IOMessage> queue = P2PStandInDevices.avIOQueues.get(avIndex);
        if (queue == null) {
            sleep(Math.min(Math.max(timeoutMs, 0), 100));
            return AV_ER_INVALID_ARG;
        }
        P2PStandInDevices.IOMessage message = P2PStandInDevices.poll(queue, timeoutMs);
        if (message == null) return AV_ER_TIMEOUT;
        int length = Math.min(message.data.length, Math.min(bufferSize, buffer.length));
        System.arraycopy(message.data, 0, buffer, 0, length);
        type[0] = message.type;
        return length;
    }

    public static int avSendIOCtrlExit(int avIndex) {
        return AV_ER_NoERROR;
    }

    /**
     * timeoutMs is ignored, because the in-memory device answers at once.
     */
    public static int avSendJSONCtrlRequest(int avIndex, String command, String[] response, int timeoutMs) {
        String udid = P2PStandInDevices.udidOfAvIndex(avIndex);
        if (udid == null) return AV_ER_INVALID_ARG;
        if (!P2PStandInDevices.isOnline(udid)) return AV_ER_TIMEOUT;
        response[0] = P2PStandInDevices.runCommand(udid, command);
        return AV_ER_NoERROR;
    }

    /** Sent audio reaches the device's speaker, which counts its bytes. */
    public static int avSendAudioData(int avIndex, byte[] data, int size, byte[] head, int headSize) {
        String udid = P2PStandInDevices.udidOfAvIndex(avIndex);
        if (udid == null) return AV_ER_INVALID_ARG;
        P2PStandInDevices.device(udid).speakerBytes.addAndGet(size);
        return AV_ER_NoERROR;
    }

    /**
     * Once the index is found the frame is dropped, and nothing reaches a client.
     */
    public static int avSendFrameData(int avIndex, byte[] data, int size, byte[] head, int headSize) {
        return P2PStandInDevices.avChannels.containsKey(avIndex) ? AV_ER_NoERROR : AV_ER_INVALID_ARG;
    }

    /** No device sends audio here. */
    public static int avRecvAudioData(int avIndex, byte[] data, int dataSize, byte[] head, int headSize, int[] frameNo) {
        sleep(20);
        return P2PStandInDevices.avChannels.containsKey(avIndex) ? AV_ER_DATA_NOREADY : AV_ER_INVALID_ARG;
    }

    /** The device takes the new password and assigns it as the new credential. */
    public static int avClientRequestChangeServerPassword(int avIndex, String account, String oldPassword, String newPassword,
                                                          String[] assignedPassword, int[] result, int timeoutSec) {
        // The account and old password are not checked and timeoutSec is ignored, so any open
        // index gets the new password with result 1.
        if (!P2PStandInDevices.avChannels.containsKey(avIndex)) return AV_ER_INVALID_ARG;
        assignedPassword[0] = newPassword;
        result[0] = 1;
        return AV_ER_NoERROR;
    }

    private static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
