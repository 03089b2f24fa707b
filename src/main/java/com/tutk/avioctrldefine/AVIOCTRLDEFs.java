package com.tutk.avioctrldefine;

/**
 * IO-control message types and request structs of the older camera stack, as byte arrays in the
 * device's little-endian layout. The same messages stand in the device SDK as
 * com.tutk.ditto.api.iotc.ioctr structs; these give the same bytes.
 */
public class AVIOCTRLDEFs {

    /** The pan-tilt-zoom command (SMsgAVIoctrlPtzCmd in the device SDK). */
    public static final int IOTYPE_USER_IPCAM_PTZ_COMMAND = 0x1001;

    public static class SMsgAVIoctrlPtzCmd {
        /** control, speed, point, limit, aux, channel, then two reserved bytes: 8 bytes. */
        public static byte[] parseContent(byte control, byte speed, byte point, byte limit, byte aux, byte channel) {
            return new byte[]{control, speed, point, limit, aux, channel, 0, 0};
        }
    }
}
