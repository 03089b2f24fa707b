/*
 * A tunnel session is added to the session map in P2PStandInDevices and reported through
 * onTunnelStatusChanged with no error before the connect returns. The auth callback gets empty
 * arrays whose contents are never read. Abort drops the session but leaves its port mappings in
 * place.
 */
package com.tutk.IOTC;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the vendor P2P SDK's tunnel module: tunnel sessions open to the in-memory devices of
 * {@link P2PStandInDevices}; port mappings are recorded, no traffic flows. Called members only.
 */
public class P2PTunnelAPIs {
    public static final int TUNNEL_ER_NoERROR = 0;
    public static final int TUNNEL_ER_NOT_INITIALIZED = -30001;
    public static final int TUNNEL_ER_INVALID_SID = -30003;
    public static final int TUNNEL_ER_DEVICE_OFFLINE = -30012;

    public interface IP2PTunnelCallback {
        void onTunnelStatusChanged(int nErrCode, int nSID);

        int onTunnelSessionInfoChanged(sP2PTunnelSessionInfo info);
    }

    public interface tunnelAgentAuthCB {
        void onAuth(String[] account, String[] password, Object cbData);
    }

    private final IP2PTunnelCallback callback;
    private volatile boolean initialized;
    private final Map<Integer, Integer> portMappings = new ConcurrentHashMap<>();
    private final AtomicInteger nextPortIndex = new AtomicInteger(0);

    public P2PTunnelAPIs(IP2PTunnelCallback callback) {
        this.callback = callback;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int P2PTunnelAgentInitialize2(int maxSessionNumber, int enableLanDirect) {
        initialized = true;
        return TUNNEL_ER_NoERROR;
    }

    public int P2PTunnelAgentDeInitialize() {
        initialized = false;
        portMappings.clear();
        return TUNNEL_ER_NoERROR;
    }

    public int P2PTunnel_Set_Log_Attr(St_LogAttr attr) {
        return TUNNEL_ER_NoERROR;
    }

    public int P2PTunnelSetConnectionOption(P2PTunnelConnectionType type) {
        return initialized ? TUNNEL_ER_NoERROR : TUNNEL_ER_NOT_INITIALIZED;
    }

    private int open(String udid) {
        if (!initialized) return TUNNEL_ER_NOT_INITIALIZED;
        if (!P2PStandInDevices.isOnline(udid)) return TUNNEL_ER_DEVICE_OFFLINE;
        int sid = P2PStandInDevices.nextSession.getAndIncrement();
        P2PStandInDevices.sessions.put(sid, udid);
        if (callback != null) callback.onTunnelStatusChanged(TUNNEL_ER_NoERROR, sid);
        return sid;
    }

    public int P2PTunnelAgent_Connect_Ex(String udid, tunnelAgentAuthCB auth, Object cbData) {
        if (auth != null) auth.onAuth(new String[1], new String[1], cbData);
        return open(udid);
    }

    /**
     * timeoutMs, token and realm are ignored. Only a Nebula context already recorded in
     * P2PStandInDevices.nebulaClients gives a session.
     */
    public int P2PTunnelAgent_Connect_By_Nebula(long nebulaContext, String token, String realm, int timeoutMs) {
        String udid = P2PStandInDevices.nebulaClients.get(nebulaContext);
        return udid == null ? TUNNEL_ER_INVALID_SID : open(udid);
    }

    public int P2PTunnelAgent_Attach_Connect_Ex(int sid, int channel, tunnelAgentAuthCB auth, Object cbData) {
        if (!initialized) return TUNNEL_ER_NOT_INITIALIZED;
        if (auth != null) auth.onAuth(new String[1], new String[1], cbData);
        return P2PStandInDevices.sessions.containsKey(sid) ? TUNNEL_ER_NoERROR : TUNNEL_ER_INVALID_SID;
    }

    public int P2PTunnelAgent_Attach_Connect_Stop(int sid, int channel) {
        return TUNNEL_ER_NoERROR;
    }

    public int P2PTunnelAgent_Abort(int sid) {
        P2PStandInDevices.sessions.remove(sid);
        return TUNNEL_ER_NoERROR;
    }

    public int P2PTunnel_SetBufSize(int sid, int size) {
        return P2PStandInDevices.sessions.containsKey(sid) ? TUNNEL_ER_NoERROR : TUNNEL_ER_INVALID_SID;
    }

    /** Returns the index of the new mapping. */
    public int P2PTunnelAgent_PortMapping(int sid, int localPort, int remotePort) {
        if (!P2PStandInDevices.sessions.containsKey(sid)) return TUNNEL_ER_INVALID_SID;
        int index = nextPortIndex.getAndIncrement();
        portMappings.put(index, localPort);
        return index;
    }

    public void P2PTunnelAgent_StopPortMapping(int index) {
        portMappings.remove(index);
    }

    public void P2PTunnelAgent_StopPortMapping_byIndexArray(int[] indexes, int count) {
        for (int i = 0; i < Math.min(count, indexes.length); i++) portMappings.remove(indexes[i]);
    }
}
