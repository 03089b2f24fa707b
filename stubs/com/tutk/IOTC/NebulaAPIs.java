/*
 * Every context, client or device alike, is a number from one shared counter mapped to a UDID in
 * P2PStandInDevices.nebulaClients, so device and client calls look in the same map. No server is
 * reached and the timeout arguments are ignored, so each call returns at once.
 */
package com.tutk.IOTC;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the vendor P2P SDK's Nebula module (Java layer of a native library that cannot be
 * had here). A client context (a number) stands for one UDID of {@link P2PStandInDevices}; its
 * credential is a small JSON string. Commands are answered by the in-memory device. On the device
 * side a context is made, but no client ever calls it. Called members only.
 */
public class NebulaAPIs {
    public static final int NEBULA_ER_NoERROR = 0;
    public static final int NEBULA_ER_INVALID_ARG = -40000;
    public static final int NEBULA_ER_TIMEOUT = -40001;
    public static final int NEBULA_ER_ABORTED = -40002;
    public static final int NEBULA_ER_NOT_INITIALIZE = -40004;
    public static final int NEBULA_ER_DEVICE_OFFLINE = -40020;

    private static volatile boolean initialized;
    private static final Map<Long, NebulaCommandHandleFn> deviceHandlers = new ConcurrentHashMap<>();

    public interface NebulaClientConnectStateFn {
        void connect_state_handler(long client_ctx, int state);
    }

    public interface NebulaCommandHandleFn {
        int command_handler(long device_ctx, String identity, String func, String json_args, String[] json_response);
    }

    public interface NebulaIdentityHandleFn {
        void identity_handler(long device_ctx, String identity, String[] psk, int psk_length);
    }

    public interface NebulaLoginStateHandleFn {
        int login_state_handler(long device_ctx, int state);
    }

    public interface NebulaSettingsChangeHandleFn {
        int settings_change_handler(long device_ctx, String settings);
    }

    public static int Nebula_Initialize() {
        initialized = true;
        return NEBULA_ER_NoERROR;
    }

    public static int Nebula_DeInitialize() {
        initialized = false;
        P2PStandInDevices.nebulaClients.clear();
        deviceHandlers.clear();
        return NEBULA_ER_NoERROR;
    }

    public static int Nebula_Set_Log_Attr(St_LogAttr attr) {
        return NEBULA_ER_NoERROR;
    }

    private static int newContext(String udid, long[] context) {
        if (udid == null || udid.isEmpty() || context == null || context.length == 0) return NEBULA_ER_INVALID_ARG;
        long ctx = P2PStandInDevices.nextNebulaContext.getAndIncrement();
        P2PStandInDevices.nebulaClients.put(ctx, udid);
        context[0] = ctx;
        return NEBULA_ER_NoERROR;
    }

    public static int Nebula_Client_New(String udid, long[] context) {
        return newContext(udid, context);
    }

    public static int Nebula_Client_New_From_String(String udid, String credential, long[] context) {
        // The credential is checked only for containing the UDID text.
        if (credential == null || !credential.contains(udid)) return NEBULA_ER_INVALID_ARG;
        return newContext(udid, context);
    }

    public static int Nebula_Client_New_From_Struct(NebulaClientInfo info, long[] context) {
        if (info == null) return NEBULA_ER_INVALID_ARG;
        int ret = newContext(info.public_udid, context);
        if (ret == NEBULA_ER_NoERROR && info.secret_id != null) {
            P2PStandInDevices.device(info.public_udid).settings.put("secretId", info.secret_id);
        }
        return ret;
    }

    public static int Nebula_Client_Delete(long context) {
        return P2PStandInDevices.nebulaClients.remove(context) != null ? NEBULA_ER_NoERROR : NEBULA_ER_INVALID_ARG;
    }

    /** The client's credential, which Nebula_Client_New_From_String takes back. */
    public static String Nebula_Client_To_String(long context) {
        String udid = P2PStandInDevices.nebulaClients.get(context);
        return udid == null ? "" : P2PStandInDevices.device(udid).credential;
    }

    private static int reach(long context, NebulaAbort abort) {
        if (!initialized) return NEBULA_ER_NOT_INITIALIZE;
        String udid = P2PStandInDevices.nebulaClients.get(context);
        if (udid == null) return NEBULA_ER_INVALID_ARG;
        if (isAborted(abort)) return NEBULA_ER_ABORTED;
        return P2PStandInDevices.isOnline(udid) ? NEBULA_ER_NoERROR : NEBULA_ER_DEVICE_OFFLINE;
    }

    private static boolean isAborted(NebulaAbort abort) {
        if (abort == null) return false;
        try {
            java.lang.reflect.Field field = NebulaAbort.class.getDeclaredField("mAbort");
            field.setAccessible(true);
            return field.getBoolean(abort);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    /**
     * The PIN is checked only when Nebula_Device_Bind has stored one for this UDID; otherwise any
     * PIN binds.
     */
    public static int Nebula_Client_Bind(long context, String pinCode, String[] credential, int timeoutMs, NebulaAbort abort) {
        int ret = reach(context, abort);
        if (ret < 0) return ret;
        P2PStandInDevices.Device device = P2PStandInDevices.device(P2PStandInDevices.nebulaClients.get(context));
        String expected = device.settings.get("pinCode");
        if (expected != null && !expected.equals(pinCode)) return NEBULA_ER_INVALID_ARG;
        credential[0] = device.credential;
        return NEBULA_ER_NoERROR;
    }

    public static int Nebula_Client_Connect(long context, NebulaClientConnectStateFn stateFn, int timeoutMs, NebulaAbort abort) {
        return reach(context, abort);
    }

    public static int Nebula_Client_Check_Device_Online(long context, int timeoutMs, NebulaAbort abort) {
        return reach(context, abort);
    }

    public static int Nebula_Client_Wakeup_Device(long context, int timeoutMs, NebulaAbort abort) {
        return reach(context, abort);
    }

    public static int Nebula_Client_Send_Command(long context, String command, String[] response, int timeoutMs, NebulaAbort abort) {
        int ret = reach(context, abort);
        if (ret < 0) return ret;
        response[0] = P2PStandInDevices.runCommand(P2PStandInDevices.nebulaClients.get(context), command);
        return NEBULA_ER_NoERROR;
    }

    /** Device side: this app acting as a device. */
    public static int Nebula_Device_New(String udid, String secretId, String profile, NebulaCommandHandleFn commandFn,
                                        NebulaIdentityHandleFn identityFn, NebulaSettingsChangeHandleFn settingsFn, long[] context) {
        // secretId, profile and the identity and settings handlers are ignored, and the stored
        // command handler is not called anywhere in this class.
        int ret = newContext(udid, context);
        if (ret == NEBULA_ER_NoERROR && commandFn != null) deviceHandlers.put(context[0], commandFn);
        return ret;
    }

    public static int Nebula_Device_Login(long context, NebulaLoginStateHandleFn loginStateFn) {
        if (!initialized) return NEBULA_ER_NOT_INITIALIZE;
        return P2PStandInDevices.nebulaClients.containsKey(context) ? NEBULA_ER_NoERROR : NEBULA_ER_INVALID_ARG;
    }

    public static int Nebula_Device_Bind(long context, String pinCode, String psk, int timeoutMs, NebulaAbort abort) {
        String udid = P2PStandInDevices.nebulaClients.get(context);
        if (udid == null) return NEBULA_ER_INVALID_ARG;
        if (pinCode != null) P2PStandInDevices.device(udid).settings.put("pinCode", pinCode);
        return NEBULA_ER_NoERROR;
    }
}
