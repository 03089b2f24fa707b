/*
 * Connecting sets one shared connected UDID, so only the most recently connected device is
 * reached. Each sent message is answered at once by NebulaWiFiConfig.answer and queued for the
 * receive call. That call waits at most one second, however long timeoutMs asks for.
 */
package com.tutk.IOTC;

/**
 * Stand-in for the P2P SDK's Nebula LAN module: a search finds the devices put on this machine's
 * LAN ({@link P2PStandInDevices#putOnLan}); a TCP
 * connect by UDID reaches the in-memory device of {@link P2PStandInDevices}, which answers the
 * IO-control messages sent to it. Called members only.
 */
public class NebulaLANAPIs {
    public static final int NEBULA_ER_NoERROR = 0;
    public static final int NEBULA_ER_TIMEOUT = -40001;
    public static final int NEBULA_ER_NOT_CONNECTED = -42001;

    public enum LanSearchRole {
        CLIENT, DEVICE
    }

    public static int Nebula_WiFi_Setup_Start_On_LAN(LanSearchRole role, int searchMode) {
        return NEBULA_ER_NoERROR;
    }

    public static int Nebula_WiFi_Setup_Stop_On_LAN() {
        P2PStandInDevices.lanConnectedUdid = null;
        P2PStandInDevices.lanIOQueue.clear();
        return NEBULA_ER_NoERROR;
    }

    public static st_UDIDInfo[] Nebula_App_Search_UDID_On_LAN(int[] count, int timeoutMs) {
        java.util.List<P2PStandInDevices.Device> found = P2PStandInDevices.onLan();
        st_UDIDInfo[] infos = new st_UDIDInfo[found.size()];
        for (int i = 0; i < infos.length; i++) {
            infos[i] = new st_UDIDInfo();
            infos[i].UDID = found.get(i).udid.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            infos[i].device_name = found.get(i).lanName.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        }
        if (count != null && count.length > 0) count[0] = infos.length;
        return infos;
    }

    public static int Nebula_App_Request_TCP_Connect_On_LAN(String udid, String pinCode, int timeoutMs) {
        if (!P2PStandInDevices.isOnline(udid)) return NEBULA_ER_TIMEOUT;
        if (pinCode != null && !pinCode.isEmpty()) P2PStandInDevices.device(udid).settings.putIfAbsent("pinCode", pinCode);
        P2PStandInDevices.lanConnectedUdid = udid;
        return NEBULA_ER_NoERROR;
    }

    public static int Nebula_Send_IOCtrl_On_LAN(int type, byte[] data, int size) {
        String udid = P2PStandInDevices.lanConnectedUdid;
        if (udid == null) return NEBULA_ER_NOT_CONNECTED;
        byte[] payload = data == null ? new byte[0] : java.util.Arrays.copyOf(data, Math.max(0, Math.min(size, data.length)));
        P2PStandInDevices.lanIOQueue.offer(NebulaWiFiConfig.answer(udid, type, payload));
        return NEBULA_ER_NoERROR;
    }

    public static int Nebula_Recv_IOCtrl_From_LAN(int[] type, byte[] buffer, int bufferSize, int timeoutMs) {
        P2PStandInDevices.IOMessage message = P2PStandInDevices.poll(P2PStandInDevices.lanIOQueue, Math.min(timeoutMs, 1000));
        if (message == null) return NEBULA_ER_TIMEOUT;
        int length = Math.min(message.data.length, Math.min(bufferSize, buffer.length));
        System.arraycopy(message.data, 0, buffer, 0, length);
        type[0] = message.type;
        return length;
    }
}
