package com.tutk.avioctrldefine;

/**
 * IO-control message types and request structs of the older camera stack, as byte arrays in the
 * device's little-endian layout. The same messages stand in the device SDK as
 * com.tutk.ditto.api.iotc.ioctr structs; these give the same bytes and the same type numbers.
 * Where neither that SDK nor the callers give a layout, a request carries its 32-bit channel and
 * then its value (an int where the caller passes an int, one byte and three reserved bytes where
 * it passes a byte), or four reserved bytes when it has nothing to carry; such structs say so.
 */
public class AVIOCTRLDEFs {

    /** The pan-tilt-zoom command (SMsgAVIoctrlPtzCmd in the device SDK). */
    public static final int IOTYPE_USER_IPCAM_PTZ_COMMAND = 0x1001;

    /**
     * Bytes are sent as given, with no range check.
     */
    public static class SMsgAVIoctrlPtzCmd {
        /** control, speed, point, limit, aux, channel, then two reserved bytes: 8 bytes. */
        public static byte[] parseContent(byte control, byte speed, byte point, byte limit, byte aux, byte channel) {
            return new byte[]{control, speed, point, limit, aux, channel, 0, 0};
        }
    }

    /** Set record mode (SMsgAVIoctrlSetRecordReq in the device SDK: 784, answered by 0x0311). */
    public static final int IOTYPE_USER_IPCAM_SETRECORD_REQ = 0x0310;
    public static final int IOTYPE_USER_IPCAM_SETRECORD_RESP = 0x0311;
    /** Get record mode: no number in the tree; the pair after SETRECORD's, request even, answer odd. */
    public static final int IOTYPE_USER_IPCAM_GETRECORD_REQ = 0x0312;
    public static final int IOTYPE_USER_IPCAM_GETRECORD_RESP = 0x0313;
    /** Set a preset position: the type Preset.getSupported asks the device about (1088). */
    public static final int IOTYPE_USER_IPCAM_SETPRESET_REQ = 0x0440;
    public static final int IOTYPE_USER_IPCAM_SETPRESET_RESP = 0x0441;
    /** Go to a preset position: no number in the tree; the pair after SETPRESET's. */
    public static final int IOTYPE_USER_IPCAM_GETPRESET_REQ = 0x0442;

    /**
     * Four zero bytes, newly made on each call.
     */
    private static byte[] reserved() {
        return new byte[4];
    }

    /** A 32-bit channel, then four reserved bytes: 8 bytes. */
    private static byte[] channelOnly(int channel) {
        // Channel 1 gives 01 00 00 00 00 00 00 00.
        return concat(int32_t.toByteArray(channel), reserved());
    }

    /** A 32-bit channel, one value byte, three reserved bytes: 8 bytes. */
    private static byte[] channelAndByte(int channel, byte value) {
        // Channel 0 with value 2 gives 00 00 00 00 02 00 00 00.
        return concat(int32_t.toByteArray(channel), new byte[]{value, 0, 0, 0});
    }

    /** A 32-bit channel, then a 32-bit value: 8 bytes. */
    private static byte[] channelAndInt(int channel, int value) {
        return concat(int32_t.toByteArray(channel), int32_t.toByteArray(value));
    }

    /** bytes copied into a zero-filled field of size bytes, cut off at size. */
    private static byte[] field(byte[] bytes, int size) {
        // Null gives size zero bytes; input of size bytes or longer fills the field with no zero
        // byte left.
        byte[] out = new byte[size];
        if (bytes != null) System.arraycopy(bytes, 0, out, 0, Math.min(bytes.length, size));
        return out;
    }

    /**
     * The parts must be non-null; they are joined in the order given.
     */
    private static byte[] concat(byte[]... parts) {
        int size = 0;
        for (byte[] part : parts) size += part.length;
        byte[] out = new byte[size];
        int offset = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, out, offset, part.length);
            offset += part.length;
        }
        return out;
    }

    /**
     * A date and time as the device keeps it (STimeDay in the device SDK): a 16-bit year, then
     * month (1-12), day, weekday, hour, minute and second, one byte each: 8 bytes, read as GMT.
     */
    public static class STimeDay {
        private final byte[] mBuf;

        public STimeDay(byte[] data) {
            // Always 8 bytes; shorter or null data is zero-padded.
            mBuf = field(data, 8);
        }

        public static byte[] parseContent(int year, int month, int day, int wday, int hour, int minute, int second) {
            // The year is stored low byte first (2024, 0x07E8, gives E8 07); the other values keep
            // only their low 8 bits.
            return new byte[]{(byte) year, (byte) (year >> 8), (byte) month, (byte) day, (byte) wday,
                    (byte) hour, (byte) minute, (byte) second};
        }

        /** The given epoch time on a GMT calendar, weekday counted from Sunday = 0, second 0. */
        static byte[] parseContent(long timeInMillis) {
            java.util.Calendar calendar = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT"));
            calendar.setTimeInMillis(timeInMillis);
            // Calendar counts months from 0 and Sunday as 1, hence the +1 and -1.
            return parseContent(calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH) + 1,
                    calendar.get(java.util.Calendar.DAY_OF_MONTH), calendar.get(java.util.Calendar.DAY_OF_WEEK) - 1,
                    calendar.get(java.util.Calendar.HOUR_OF_DAY), calendar.get(java.util.Calendar.MINUTE), 0);
        }

        public long getTimeInMillis() {
            java.util.Calendar calendar = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT"));
            // Clearing also zeroes the milliseconds, so the result is whole seconds.
            calendar.clear();
            // The weekday byte is not read; the calendar derives the weekday itself.
            int year = (short) ((mBuf[0] & 0xFF) | (mBuf[1] & 0xFF) << 8);
            calendar.set(year, mBuf[2] - 1, mBuf[3], mBuf[5], mBuf[6], mBuf[7]);
            return calendar.getTimeInMillis();
        }

        public byte[] toByteArray() {
            // A copy, so callers cannot change the stored bytes.
            return mBuf.clone();
        }
    }

    /** One event of a list-event answer: STimeDay, event type, status, two reserved bytes. */
    public static class SAvEvent {
        public static int getTotalSize() {
            // 8 bytes of STimeDay, type, status and 2 reserved bytes make 12.
            return 12;
        }
    }

    /** One access point of a Wi-Fi list answer (SWifiAp in the device SDK): 32-byte SSID, mode, enctype, signal, status. */
    public static class SWifiAp {
        public static int getTotalSize() {
            // A 32-byte SSID plus 4 one-byte fields makes 36.
            return 36;
        }
    }

    /** A stream of a supported-stream answer (SStreamDef in the device SDK): 16-bit index and channel, 4 reserved bytes. */
    public static class SStreamDef {
        public short index;

        public SStreamDef(byte[] data) {
            byte[] buf = field(data, 8);
            // Only the index is read; channel and reserved bytes are ignored, and short data reads
            // as zero.
            index = (short) ((buf[0] & 0xFF) | (buf[1] & 0xFF) << 8);
        }
    }

    /** Asks whether the device supports a message type on a channel (812, answered by 813): channel, type. */
    public static class SMsgAVIoctrlCheckSupportMessageTypeReq {
        public static byte[] parseContent(int channel, int type) {
            return channelAndInt(channel, type);
        }
    }

    public static class SMsgAVIoctrlGetSupportStreamReq {
        public static byte[] parseContent() {
            // Four zero bytes, with no channel.
            return reserved();
        }
    }

    /** Channel 0, as the device SDK's request defaults to. */
    public static class SMsgAVIoctrlGetAudioOutFormatReq {
        public static byte[] parseContent() {
            return channelOnly(0);
        }
    }

    public static class SMsgAVIoctrlDeviceInfoReq {
        public static byte[] parseContent() {
            return reserved();
        }
    }

    public static class SMsgAVIoctrlGetStreamCtrlReq {
        public static byte[] parseContent(int channel) {
            return channelOnly(channel);
        }
    }

    public static class SMsgAVIoctrlSetStreamCtrlReq {
        public static byte[] parseContent(int channel, byte quality) {
            return channelAndByte(channel, quality);
        }
    }

    public static class SMsgAVIoctrlGetVideoModeReq {
        public static byte[] parseContent(int channel) {
            return channelOnly(channel);
        }
    }

    public static class SMsgAVIoctrlSetVideoModeReq {
        public static byte[] parseContent(int channel, byte mode) {
            return channelAndByte(channel, mode);
        }
    }

    public static class SMsgAVIoctrlGetMotionDetectReq {
        public static byte[] parseContent(int channel) {
            return channelOnly(channel);
        }
    }

    public static class SMsgAVIoctrlSetMotionDetectReq {
        public static byte[] parseContent(int channel, int sensitivity) {
            return channelAndInt(channel, sensitivity);
        }
    }

    public static class SMsgAVIoctrlGetRecordReq {
        public static byte[] parseContent(int channel) {
            return channelOnly(channel);
        }
    }

    /** Channel, record type, four reserved bytes: 12 bytes. */
    public static class SMsgAVIoctrlSetRecordReq {
        public static byte[] parseContent(int channel, int recordType) {
            // Channel and type take 8 bytes, plus 4 reserved, for 12.
            return concat(channelAndInt(channel, recordType), reserved());
        }
    }

    /** The storage to format, four reserved bytes. */
    public static class SMsgAVIoctrlFormatExtStorageReq {
        public static byte[] parseContent(int storage) {
            // 8 bytes in all.
            return concat(int32_t.toByteArray(storage), reserved());
        }
    }

    /** Old then new password, each in a zero-filled 32-byte field. */
    public static class SMsgAVIoctrlSetPasswdReq {
        public static byte[] parseContent(String oldPassword, String newPassword) {
            // getBytes uses the platform charset; a null password throws NullPointerException. The
            // result is 64 bytes.
            return concat(field(oldPassword.getBytes(), 32), field(newPassword.getBytes(), 32));
        }
    }

    public static class SMsgAVIoctrlListWifiApReq {
        public static byte[] parseContent() {
            return reserved();
        }
    }

    public static class SMsgAVIoctrlGetWifiReq {
        public static byte[] parseContent() {
            return reserved();
        }
    }

    /** 32-byte SSID, 32-byte password, mode, enctype, ten reserved bytes: 76 bytes. */
    public static class SMsgAVIoctrlSetWifiReq {
        public static byte[] parseContent(byte[] ssid, byte[] password, byte mode, byte enctype) {
            // 32 + 32 + 2 + 10 = 76 bytes; a null SSID or password gives a zero field.
            return concat(field(ssid, 32), field(password, 32), new byte[]{mode, enctype}, new byte[10]);
        }
    }

    /** Channel, begin and end time (STimeDay each), event type, status, two reserved bytes: 24 bytes. */
    public static class SMsgAVIoctrlListEventReq {
        public static byte[] parseConent(int channel, long startTime, long endTime, byte type, byte status) {
            // 4 + 8 + 8 + 4 = 24 bytes; both times are taken on a GMT calendar with seconds set to
            // 0.
            return concat(int32_t.toByteArray(channel), STimeDay.parseContent(startTime),
                    STimeDay.parseContent(endTime), new byte[]{type, status, 0, 0});
        }
    }

    /** Record playback control (794): channel, command, param, STimeDay, zero-filled to the SDK's 28 bytes. */
    public static class SMsgAVIoctrlPlayRecord {
        public static byte[] parseContent(int channel, int command, int param, byte[] time) {
            // 4 + 4 + 4 + 8 = 20 bytes, zero-padded to 28; a short or null time becomes zeros.
            return field(concat(channelAndInt(channel, command), int32_t.toByteArray(param), field(time, 8)), 28);
        }
    }

    /**
     * Cloud-recorded playback setup (65536, answered by 65537): no layout in the tree; the UID in a
     * zero-filled 64-byte field, then the two values as 32-bit ints.
     */
    public static class SMsgAVIoctrlSetVSaaSPlaybackReq {
        public static byte[] parseContent(String uid, int channel, int eventType) {
            // A null UID gives 64 zero bytes; 72 bytes in all.
            return concat(field(uid == null ? null : uid.getBytes(), 64), int32_t.toByteArray(channel), int32_t.toByteArray(eventType));
        }
    }

    /**
     * Cloud-recorded playback control (65538, answered by 65539): no layout in the tree; the
     * command, the param and the event's STimeDay as in SMsgAVIoctrlPlayRecord, without a channel.
     */
    public static class SMsgAVIoctrlVSaaSPlayRecordReq {
        public static byte[] parseContent(int command, STimeDay time, int param) {
            // param comes before the time even though it is the last argument; 16 bytes in all,
            // and time must be non-null.
            return concat(int32_t.toByteArray(command), int32_t.toByteArray(param), time.toByteArray());
        }
    }

    /**
     * The time-zone struct (928 get, 944 set): size, is-supported flag, GMT offset, a 128-byte
     * name and a 128-byte tz database id: 268 bytes, the layout TimeZone reads the answer in.
     */
    public static class SMsgAVIoctrlTimeZone {
        /**
         * 4 + 4 + 4 + 128 + 128 = 268.
         */
        private static final int SIZE = 268;

        public static byte[] parseContent() {
            // All zeros, the request for reading the time zone.
            return new byte[SIZE];
        }

        public static byte[] parseContent(int size, int isSupport, int gmtDiff, byte[] name, byte[] tzdbId) {
            return concat(int32_t.toByteArray(size), int32_t.toByteArray(isSupport), int32_t.toByteArray(gmtDiff),
                    field(name, 128), field(tzdbId, 128));
        }
    }

    public static class SMsgAVIoctrlGetBrightReq {
        public static byte[] parseContent(int channel) {
            return channelOnly(channel);
        }
    }

    public static class SMsgAVIoctrlSetBrightReq {
        public static byte[] parseContent(int channel, byte brightness) {
            return channelAndByte(channel, brightness);
        }
    }

    public static class SMsgAVIoctrlGetContrastReq {
        public static byte[] parseContent(int channel) {
            return channelOnly(channel);
        }
    }

    public static class SMsgAVIoctrSetContrastReq {
        public static byte[] parseContent(int channel, byte contrast) {
            return channelAndByte(channel, contrast);
        }
    }

    public static class SMsgAVIoctrlGetEnvironmentReq {
        public static byte[] parseContent(int channel) {
            return channelOnly(channel);
        }
    }

    public static class SMsgAVIoctrlSetEnvironmentReq {
        public static byte[] parseContent(int channel, byte mode) {
            return channelAndByte(channel, mode);
        }
    }

    public static class SMsgAVIoctrlCruiseStart {
        public static byte[] parseContent(int channel, byte mode) {
            return channelAndByte(channel, mode);
        }
    }

    public static class SMsgAVIoctrlCruiseStop {
        public static byte[] parseContent(int channel) {
            return channelOnly(channel);
        }
    }

    /** Preset position (1088 set, 1090 go to): channel, position. */
    public static class SMsgAVIoctrlSetPresetReq {
        public static byte[] parseContent(int channel, int position) {
            // 8 bytes: channel, then position.
            return channelAndInt(channel, position);
        }
    }

    public static class SMsgAVIoctrlGetPresetReq {
        public static byte[] parseContent(int channel, int position) {
            return channelAndInt(channel, position);
        }
    }
}
