package com.tutk.IOTC;

/**
 * Stand-in for the P2P SDK's received AV frame: the frame bytes and what its header says
 * (codec id at byte 0, flags at byte 2 with bit 0 set for a key frame, timestamp at byte 12).
 */
public class AVFrame {
    public static final byte FRM_STATE_COMPLETE = 0;

    public byte[] frmData;
    private final int frmNo;
    private final byte frmState;
    private final int frmSize;
    private final short codecId;
    private final byte flags;
    private final int timestamp;

    public AVFrame(int frmNo, byte frmState, byte[] frameHead, byte[] data, int dataSize) {
        this.frmNo = frmNo;
        this.frmState = frmState;
        this.frmSize = dataSize;
        this.frmData = data == null ? new byte[0] : java.util.Arrays.copyOf(data, Math.max(0, Math.min(dataSize, data.length)));
        java.nio.ByteBuffer head = java.nio.ByteBuffer.wrap(frameHead == null || frameHead.length < 16 ? new byte[16] : frameHead)
                .order(java.nio.ByteOrder.LITTLE_ENDIAN);
        this.codecId = head.getShort(0);
        this.flags = head.get(2);
        this.timestamp = head.getInt(12);
    }

    public boolean isIFrame() {
        return (flags & 0x01) == 0x01;
    }

    public short getCodecId() {
        return codecId;
    }

    public int getTimeStamp() {
        return timestamp;
    }

    public int getFrmNo() {
        return frmNo;
    }

    public int getFrmSize() {
        return frmSize;
    }

    public byte getFrmState() {
        return frmState;
    }
}
