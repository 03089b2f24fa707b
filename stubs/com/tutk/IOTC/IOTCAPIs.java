/*
 * Sessions here are entries in the session map of P2PStandInDevices, which AVAPIs reads to open
 * channels. No packets are sent, unlike the vendor SDK, which reaches devices over the network.
 */
package com.tutk.IOTC;

/**
 * Stand-in for the vendor P2P SDK's IOTC module (Java layer of a native library that cannot be had
 * here). Sessions connect to the in-memory devices of {@link P2PStandInDevices}; called members only.
 */
public class IOTCAPIs {
    public static final int IOTC_ER_NoERROR = 0;
    public static final int IOTC_ER_NOT_INITIALIZED = -12;
    public static final int IOTC_ER_INVALID_SID = -14;
    public static final int IOTC_ER_DEVICE_OFFLINE = -90;
    public static final int IOTC_ER_SESSION_CLOSED = -22;

    private static volatile boolean initialized;

    /**
     * The UDP port is ignored and nothing is bound.
     */
    public static int IOTC_Initialize2(int udpPort) {
        initialized = true;
        return IOTC_ER_NoERROR;
    }

    public static int IOTC_DeInitialize() {
        initialized = false;
        P2PStandInDevices.sessions.clear();
        return IOTC_ER_NoERROR;
    }

    public static String IOTC_Get_Version_String() {
        return "0.0.0.0 (stand-in)";
    }

    public static int IOTC_Set_Max_Session_Number(int max) {
        return IOTC_ER_NoERROR;
    }

    public static int IOTC_Set_Log_Attr(St_LogAttr attr) {
        return IOTC_ER_NoERROR;
    }

    public static void IOTC_Setup_Session_Alive_Timeout(int seconds) {
    }

    public static int IOTC_WakeUp_Setup_Auto_WakeUp(int enable) {
        return IOTC_ER_NoERROR;
    }

    /** A free session id for a following connect. */
    public static int IOTC_Get_SessionID() {
        if (!initialized) return IOTC_ER_NOT_INITIALIZED;
        return P2PStandInDevices.nextSession.getAndIncrement();
    }

    private static int connect(String udid, int sid) {
        if (!initialized) return IOTC_ER_NOT_INITIALIZED;
        if (!P2PStandInDevices.isOnline(udid)) return IOTC_ER_DEVICE_OFFLINE;
        P2PStandInDevices.sessions.put(sid, udid);
        return sid;
    }

    /**
     * The input is ignored and connecting never waits, so an offline device fails at once.
     */
    public static int IOTC_Connect_ByUIDEx(String udid, int sid, St_IOTCConnectInput input) {
        return connect(udid, sid);
    }

    public static int IOTC_Connect_ByUID_Parallel(String udid, int sid) {
        return connect(udid, sid);
    }

    private static int connectByNebula(long nebulaContext) {
        String udid = P2PStandInDevices.nebulaClients.get(nebulaContext);
        if (udid == null) return IOTC_ER_INVALID_SID;
        return connect(udid, P2PStandInDevices.nextSession.getAndIncrement());
    }

    public static int IOTC_Client_Connect_By_Nebula(long nebulaContext, String token, String realm, int timeoutMs, NebulaAbort abort) {
        return connectByNebula(nebulaContext);
    }

    public static int IOTC_Client_Connect_By_Nebula_Ex(long nebulaContext, String validation, String realm, int timeoutMs, NebulaAbort abort) {
        return connectByNebula(nebulaContext);
    }

    public static int IOTC_Client_Preparation_For_Nebula(long nebulaContext, String validation, String realm, int timeoutMs) {
        return P2PStandInDevices.nebulaClients.containsKey(nebulaContext) ? IOTC_ER_NoERROR : IOTC_ER_INVALID_SID;
    }

    /** 0 while the session is open and its device online; fills in the session mode (LAN). */
    public static int IOTC_Session_Check_Ex(int sid, St_SInfoEx info) {
        String udid = P2PStandInDevices.sessions.get(sid);
        if (udid == null) {
            if (info != null) info.Mode = (byte) 0xFF;
            return IOTC_ER_INVALID_SID;
        }
        if (!P2PStandInDevices.isOnline(udid)) {
            if (info != null) info.Mode = (byte) 0xFF;
            return IOTC_ER_DEVICE_OFFLINE;
        }
        if (info != null) {
            info.Mode = 2;
            info.isUseAuthkey = 0;
        }
        return IOTC_ER_NoERROR;
    }

    public static void IOTC_Session_Close(int sid) {
        P2PStandInDevices.sessions.remove(sid);
    }

    public static int IOTC_Session_Get_Free_Channel(int sid) {
        if (!P2PStandInDevices.sessions.containsKey(sid)) return IOTC_ER_INVALID_SID;
        int channel = 1;
        while (true) {
            boolean used = false;
            for (java.util.Map.Entry<Integer, Integer> e : P2PStandInDevices.avChannels.entrySet()) {
                if (e.getValue() == sid && AVAPIs.channelOf(e.getKey()) == channel) used = true;
            }
            if (!used) return channel;
            channel++;
        }
    }

    public static int IOTC_Session_Channel_OFF(int sid, int channel) {
        return IOTC_ER_NoERROR;
    }

    /** Device side: a device logs in through its Nebula context. */
    public static int IOTC_Device_Login_By_Nebula(long nebulaContext) {
        return P2PStandInDevices.nebulaClients.containsKey(nebulaContext) ? IOTC_ER_NoERROR : IOTC_ER_INVALID_SID;
    }

    /** Device side: no client ever connects to this device, so listening times out. */
    public static int IOTC_Device_Listen_By_Nebula(long nebulaContext, int timeoutMs) {
        // This returns without waiting for timeoutMs, unlike a real listen, which blocks until a
        // client comes or the time runs out.
        return -13; // timeout
    }

    /** LAN search of IOTC devices: none are found on this machine. */
    public static int IOTC_Search_Device_Start(int waitTimeMs, int frequencyMs) {
        return initialized ? IOTC_ER_NoERROR : IOTC_ER_NOT_INITIALIZED;
    }

    public static st_SearchDeviceInfo[] IOTC_Search_Device_Result(int[] count, int getAll) {
        if (count != null && count.length > 0) count[0] = 0;
        return new st_SearchDeviceInfo[0];
    }

    public static int IOTC_Search_Device_Stop() {
        return IOTC_ER_NoERROR;
    }
}
