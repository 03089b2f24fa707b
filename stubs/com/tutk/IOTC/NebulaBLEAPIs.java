package com.tutk.IOTC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for the P2P SDK's Nebula BLE module: the GATT service and characteristic ids, and the
 * framing of an IO-control message for BLE (type, length, data; 2 + 2 bytes little-endian before
 * the data). Called members only.
 */
public class NebulaBLEAPIs {
    public static final int NEBULA_ER_NoERROR = 0;
    public static final int NEBULA_ER_INVALID_ARG = -40000;
    public static final int NEBULA_ER_BUFFER_TOO_SMALL = -40003;
    public static final String SERVICE_UUID = "0000fd00-0000-1000-8000-00805f9b34fb";
    public static final String IOCTRL_CHARACTERISTIC_UUID = "0000fd01-0000-1000-8000-00805f9b34fb";

    public interface NebulaHandleIOCtrlFn {
        void handle_ioctrl(int type, byte[] data, int ret);
    }

    public static int Nebula_BLE_Get_Service_Info(String[] uuid) {
        uuid[0] = SERVICE_UUID;
        return NEBULA_ER_NoERROR;
    }

    public static int Nebula_BLE_Get_Characteristic_IOCtrl_Info(String[] uuid, int[] properties) {
        uuid[0] = IOCTRL_CHARACTERISTIC_UUID;
        if (properties != null && properties.length > 0) properties[0] = 0x08 | 0x10; // write, notify
        return NEBULA_ER_NoERROR;
    }

    /** Frames a message into out; returns its size. */
    public static int Nebula_BLE_Client_Generate_IOCtrl_Message(int type, byte[] data, byte[] out) {
        int length = data == null ? 0 : data.length;
        if (out == null || out.length < length + 4) return NEBULA_ER_BUFFER_TOO_SMALL;
        ByteBuffer buffer = ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort((short) type).putShort((short) length);
        if (length > 0) buffer.put(data);
        return length + 4;
    }

    /** Unframes a received message and hands it to handler. */
    public static int Nebula_BLE_Client_Restore_IOCtrl_Message(String uuid, byte[] data, int size, NebulaHandleIOCtrlFn handler) {
        if (data == null || size < 4 || data.length < size) return NEBULA_ER_INVALID_ARG;
        ByteBuffer buffer = ByteBuffer.wrap(data, 0, size).order(ByteOrder.LITTLE_ENDIAN);
        int type = buffer.getShort() & 0xFFFF;
        int length = Math.min(buffer.getShort() & 0xFFFF, size - 4);
        byte[] content = new byte[length];
        buffer.get(content);
        if (handler != null) handler.handle_ioctrl(type, content, length);
        return NEBULA_ER_NoERROR;
    }
}
