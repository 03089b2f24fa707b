/*
 * answer picks each reply from the request type alone. A UDID request returns the UDID and the
 * stored pin code, or "000000" when none is stored. A Wi-Fi request stores the SSID and always
 * reports SUCCESS; the password is never read. An SSID-list request returns no networks, and a
 * bind request returns the device's credential. Any other type echoes the request's bytes under
 * type + 1.
 */
package com.tutk.IOTC;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for the P2P SDK's Nebula Wi-Fi set-up messages (sent over LAN or BLE while a device is
 * added): the message types, the request structs and the answer structs. The type numbers are the
 * stand-in's own (a request T is answered with T + 1). Called members only.
 */
public class NebulaWiFiConfig {
    public static final int UDID_SIZE = 40;
    public static final int PIN_CODE_SIZE = 10;
    public static final int SSID_SIZE = 32;
    public static final int PASSWORD_SIZE = 64;

    public enum NebulaIOCtrlType {
        IOCTRL_UDID_REQ(0x2000),
        IOCTRL_UDID_RESP(0x2001),
        IOCTRL_SSIDLIST_REQ(0x2002),
        IOCTRL_SSIDLIST_RESP(0x2003),
        IOCTRL_SETWIFI_REQ(0x2004),
        IOCTRL_SETWIFI_RESP(0x2005),
        IOCTRL_NEBULA_BIND_REQ(0x2006),
        IOCTRL_NEBULA_BIND_RESP(0x2007),
        IOCTRL_SETREGION_REQ(0x2008),
        IOCTRL_SETREGION_RESP(0x2009),
        IOCTRL_SSIDLIST2_REQ(0x200A),
        IOCTRL_SSIDLIST2_RESP(0x200B),
        IOCTRL_NEBULA_SECRET_ID_REQ(0x200C),
        IOCTRL_NEBULA_SECRET_ID_RESP(0x200D),
        IOTYPE_GETFWVERSION_REQ(0x200E),
        IOTYPE_GETFWVERSION_RESP(0x200F),
        IOCTRL_NOT_SUPPORT_MSG(0x20FF);

        private final int value;

        NebulaIOCtrlType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum NebulaAPEncTypeEnum {
        NONE, WEP, WPA_TKIP, WPA_AES, WPA2_TKIP, WPA2_AES, WPA3, UNKNOWN;

        public static NebulaAPEncTypeEnum toEncType(int value) {
            return value >= 0 && value < values().length ? values()[value] : UNKNOWN;
        }

        public static NebulaAPEncTypeEnum toEncType(byte value) {
            return toEncType((int) value);
        }
    }

    public enum NebulaWifiConnectResult {
        FAILED, CONNECTING, SUCCESS, WRONG_PASSWORD, NO_SSID, UNKNOWN;

        public static NebulaWifiConnectResult toResult(byte value) {
            return value >= 0 && value < values().length ? values()[value] : UNKNOWN;
        }
    }

    public abstract static class NebulaIOCtrlRequest {
        private final NebulaIOCtrlType type;

        protected NebulaIOCtrlRequest(NebulaIOCtrlType type) {
            this.type = type;
        }

        public NebulaIOCtrlType getType() {
            return type;
        }

        public abstract byte[] toByteArray();
    }

    public static class NebulaIOCtrlMsgUDIDReq extends NebulaIOCtrlRequest {
        public NebulaIOCtrlMsgUDIDReq() {
            super(NebulaIOCtrlType.IOCTRL_UDID_REQ);
        }

        public byte[] toByteArray() {
            return new byte[4];
        }
    }

    public static class NebulaIOCtrlMsgNebulaSecretIdReq extends NebulaIOCtrlRequest {
        public NebulaIOCtrlMsgNebulaSecretIdReq() {
            super(NebulaIOCtrlType.IOCTRL_NEBULA_SECRET_ID_REQ);
        }

        public byte[] toByteArray() {
            return new byte[4];
        }
    }

    public static class NebulaBindIOCtrlRequest extends NebulaIOCtrlRequest {
        public NebulaBindIOCtrlRequest() {
            super(NebulaIOCtrlType.IOCTRL_NEBULA_BIND_REQ);
        }

        public byte[] toByteArray() {
            return new byte[4];
        }
    }

    public static class NebulaIOCtrlMsgSSIDListReq extends NebulaIOCtrlRequest {
        public final int max_ap_count;

        public NebulaIOCtrlMsgSSIDListReq(int maxApCount) {
            super(NebulaIOCtrlType.IOCTRL_SSIDLIST_REQ);
            this.max_ap_count = maxApCount;
        }

        public byte[] toByteArray() {
            return new byte[]{(byte) max_ap_count};
        }
    }

    public static class NebulaIOCtrlMsgSSIDList2Req extends NebulaIOCtrlRequest {
        public final int max_ap_count;

        public NebulaIOCtrlMsgSSIDList2Req(int maxApCount) {
            super(NebulaIOCtrlType.IOCTRL_SSIDLIST2_REQ);
            this.max_ap_count = maxApCount;
        }

        public byte[] toByteArray() {
            return new byte[]{(byte) max_ap_count};
        }
    }

    /** ssid (32 bytes), password (64 bytes), encryption type (1 byte). */
    public static class NebulaIOCtrlMsgSetWifiReq extends NebulaIOCtrlRequest {
        public final String ssid;
        public final String password;
        public final NebulaAPEncTypeEnum enctype;

        public NebulaIOCtrlMsgSetWifiReq(String ssid, String password, NebulaAPEncTypeEnum enctype) {
            super(NebulaIOCtrlType.IOCTRL_SETWIFI_REQ);
            this.ssid = ssid;
            this.password = password;
            this.enctype = enctype;
        }

        public byte[] toByteArray() {
            byte[] out = new byte[SSID_SIZE + PASSWORD_SIZE + 1];
            copy(ssid, out, 0, SSID_SIZE);
            copy(password, out, SSID_SIZE, PASSWORD_SIZE);
            out[SSID_SIZE + PASSWORD_SIZE] = (byte) enctype.ordinal();
            return out;
        }
    }

    /** UDID (40 bytes) then pin code (10 bytes). */
    public static class NebulaIOCtrlMsgUDIDResp {
        public final String udid;
        public final String pin_code;

        public NebulaIOCtrlMsgUDIDResp(byte[] data) {
            this.udid = text(data, 0, UDID_SIZE);
            this.pin_code = text(data, UDID_SIZE, PIN_CODE_SIZE);
        }
    }

    public static class NebulaIOCtrlMsgSSIDListResp {
        public final String ssid;
        public final NebulaAPEncTypeEnum enctype;

        public NebulaIOCtrlMsgSSIDListResp(String ssid, NebulaAPEncTypeEnum enctype) {
            this.ssid = ssid;
            this.enctype = enctype;
        }
    }

    static void copy(String value, byte[] out, int offset, int size) {
        if (value == null) return;
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, out, offset, Math.min(bytes.length, size));
    }

    static String text(byte[] data, int offset, int size) {
        if (data == null || data.length <= offset) return "";
        byte[] part = Arrays.copyOfRange(data, offset, Math.min(data.length, offset + size));
        int end = 0;
        while (end < part.length && part[end] != 0) end++;
        return new String(part, 0, end, StandardCharsets.UTF_8);
    }

    /** How a device being set up answers one of these messages. */
    static P2PStandInDevices.IOMessage answer(String udid, int type, byte[] data) {
        P2PStandInDevices.Device device = P2PStandInDevices.device(udid);
        if (type == NebulaIOCtrlType.IOCTRL_UDID_REQ.value) {
            byte[] out = new byte[UDID_SIZE + PIN_CODE_SIZE + 1];
            copy(udid, out, 0, UDID_SIZE);
            copy(device.settings.getOrDefault("pinCode", "000000"), out, UDID_SIZE, PIN_CODE_SIZE);
            return new P2PStandInDevices.IOMessage(NebulaIOCtrlType.IOCTRL_UDID_RESP.value, out);
        }
        if (type == NebulaIOCtrlType.IOCTRL_SETWIFI_REQ.value) {
            String ssid = text(data, 0, SSID_SIZE);
            device.settings.put("wifiSsid", ssid);
            byte[] out = new byte[SSID_SIZE + 2];
            copy(ssid, out, 0, SSID_SIZE);
            out[SSID_SIZE + 1] = (byte) NebulaWifiConnectResult.SUCCESS.ordinal();
            return new P2PStandInDevices.IOMessage(NebulaIOCtrlType.IOCTRL_SETWIFI_RESP.value, out);
        }
        if (type == NebulaIOCtrlType.IOCTRL_SSIDLIST_REQ.value) {
            // The stand-in device sees no network in range: the user types the network's name.
            return new P2PStandInDevices.IOMessage(NebulaIOCtrlType.IOCTRL_SSIDLIST_RESP.value, new byte[0]);
        }
        if (type == NebulaIOCtrlType.IOCTRL_NEBULA_BIND_REQ.value) {
            return new P2PStandInDevices.IOMessage(NebulaIOCtrlType.IOCTRL_NEBULA_BIND_RESP.value,
                    device.credential.getBytes(StandardCharsets.UTF_8));
        }
        return new P2PStandInDevices.IOMessage(type + 1, data == null ? new byte[0] : data.clone());
    }
}
