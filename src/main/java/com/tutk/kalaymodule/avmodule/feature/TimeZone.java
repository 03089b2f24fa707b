/*
 * Reads and writes the device's time zone over IO control on channel 0, gated by service-type bit
 * 15. queryTimeZone sends command 928 and parses the 929 reply: an int32 at offset 8 and two
 * null-terminated UTF-8 strings of up to 128 bytes at offsets 12 and 140, passed to a
 * TimeZoneCallback. setTimeZone sends 944 with the offset, name and database id and treats any 945
 * reply as success. Both register a one-shot listener before sending and remove it when the reply
 * arrives, and every callback runs on a new thread.
 */
package com.tutk.kalaymodule.avmodule.feature;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ClientIOTCListener;
import com.tutk.avioctrldefine.AVIOCTRLDEFs;
import com.tutk.avioctrldefine.int32_t;
import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.basis.Feature;
import com.tutk.kalaymodule.error.ErrorsCallback;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

public class TimeZone extends Feature {

    private final static String TAG = "TimeZone";
    /**
     * Bit 15, value 32768, of the channel-0 service type.
     */
    private final int SUPPORT_TIMEZONE = 1 << 15;
    private final int IS_SUPPORT = 1;
    /**
     * Length of the time-zone record: the second string starts at 140 and spans 128 bytes, so 140
     * + 128 = 268.
     */
    private final int BUFF_SIZE = 268;

    private Camera mCamera = null;
    private AVDelegate mAVDelegate = null;

    public TimeZone (AVDelegate fAVDelegate, Camera fCamera) {
        super(TAG);
        WeakReference<Camera> weakReferenceCamera = new WeakReference<Camera>(fCamera);
        mCamera = weakReferenceCamera.get();
        WeakReference<AVDelegate> weakReferenceAVDelegate = new WeakReference<AVDelegate>(fAVDelegate);
        mAVDelegate = weakReferenceAVDelegate.get();
    }

    // A set bit in the service type marks the feature as unsupported
    public boolean getSupported () {
        long mask = this.SUPPORT_TIMEZONE;
        mask &= mCamera.getChannelServiceType(0);
        return mask == this.SUPPORT_TIMEZONE ? false : true;
    }

    /**
     * Error results carry time 0 and empty strings; -30007 when not connected, -30009 when bit 15
     * is set.
     */
    public void queryTimeZone (final TimeZoneCallback fCallback) {
        if (mCamera.isConnected(0) == false) {
            sendCallback(fCallback, -30007, 0, "", "");
            return;
        }

        long mask = this.SUPPORT_TIMEZONE;
        mask = mask & mCamera.getChannelServiceType(0);
        if (mask == this.SUPPORT_TIMEZONE) {
            sendCallback(fCallback, -30009, 0, "", "");
            return;
        }

        mCamera.registerClientIOTCListener(new ClientIOTCListener(){

            @Override
            public void receiveChannelInfo(Camera camera, int i, int i1) {

            }

            @Override
            public void receiveSessionInfo(Camera camera, int i) {

            }

            @Override
            public void receiveIOCtrlData(Camera camera, int i, int i1, byte[] data) {

                if (!camera.equals(mCamera)) {
                    return;
                }

                if (i1 == 929) {

                    // Replies shorter than 268 bytes are dropped and the listener keeps waiting.
                    if (data == null || data.length < TimeZone.this.BUFF_SIZE) {
                        return;
                    }

                    byte[] bTime = new byte[4];
                    // The time value is the int32 at bytes 8 to 11; bytes 0 to 7 are not read
                    // here.
                    System.arraycopy(data, 8, bTime, 0, 4);
                    int time = int32_t.toInteger(bTime);

                    // The name is null-terminated; without a terminator it is treated as empty
                    byte[] bName = new byte[128];
                    System.arraycopy(data, 12, bName, 0, 128);
                    int nullLoc = 0;
                    for (int index = 0; index < bName.length; index++) {
                        if (bName[index] == 0) {
                            nullLoc = index;
                            break;
                        }
                    }

                    // Keeps only the bytes before the first zero; for example, a field starting
                    // with "UTC" followed by a zero gives nullLoc 3 and the name "UTC".
                    byte[] bTempName = new byte[nullLoc];
                    System.arraycopy(bName, 0, bTempName, 0, nullLoc);
                    String name = "";
                    // UTF-8 is always available on the Java platform, so the catch is not expected
                    // to run; if it did, name would stay empty.
                    try {
                        name = new String(bTempName, 0, bTempName.length, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // Same null-terminated parsing for the second field, bytes 140 to 267.
                    byte[] bTzdbDatabaseVersion = new byte[128];
                    System.arraycopy(data, 140, bTzdbDatabaseVersion, 0, 128);
                    nullLoc = 0;
                    for (int index = 0; index < bTzdbDatabaseVersion.length; index++) {
                        if (bTzdbDatabaseVersion[index] == 0) {
                            nullLoc = index;
                            break;
                        }
                    }

                    byte[] bTempTzdbDatabaseVersion = new byte[nullLoc];
                    System.arraycopy(bTzdbDatabaseVersion, 0, bTempTzdbDatabaseVersion, 0, nullLoc);
                    String tzdbDatabaseVersion = "";
                    try {
                        tzdbDatabaseVersion = new String(bTempTzdbDatabaseVersion, 0, bTempTzdbDatabaseVersion.length, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // The callback is sent before unregistering, so the listener is removed after
                    // the first full-length 929 reply.
                    sendCallback(fCallback, 0, time, name, tzdbDatabaseVersion);

                    mCamera.unregisterClientIOTCListener(this);
                }
            }

            @Override
            public void onTwoWayHandShakingStatus(int i, int i1) throws InterruptedException {

            }
        });

        byte[] content = AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent();
        mCamera.sendIOCtrl(0, 928, content);
    }

    /**
     * fTZName and fTZDBID must be non-null because getBytes is called on both. Errors: -30007 when
     * not connected, -30009 when bit 15 is set.
     */
    public void setTimeZone (int fTZ, String fTZName, String fTZDBID, final int fID, final ErrorsCallback fCallback) {
        if (mCamera.isConnected(0) == false) {
            sendCallback(fID, fCallback, -30007);
            return;
        }

        long mask = this.SUPPORT_TIMEZONE;
        mask = mask & mCamera.getChannelServiceType(0);
        if (mask == this.SUPPORT_TIMEZONE) {
            sendCallback(fID, fCallback, -30009);
            return;
        }

        mCamera.registerClientIOTCListener(new ClientIOTCListener(){

            @Override
            public void receiveChannelInfo(Camera camera, int i, int i1) {

            }

            @Override
            public void receiveSessionInfo(Camera camera, int i) {

            }

            @Override
            public void receiveIOCtrlData(Camera camera, int i, int i1, byte[] data) {

                if (!camera.equals(mCamera)) {
                    return;
                }

                // The payload of the 945 reply is not inspected; its arrival alone counts as
                // success.
                if (i1 == 945) {
                    sendCallback(fID, fCallback, 0);
                    mCamera.unregisterClientIOTCListener(this);
                }
            }

            @Override
            public void onTwoWayHandShakingStatus(int i, int i1) throws InterruptedException {

            }
        });

        // getBytes() encodes with the platform default charset, whereas queryTimeZone decodes
        // these fields as UTF-8.
        byte[] bTZName = fTZName.getBytes();
        byte[] bTZDBID = fTZDBID.getBytes();
        byte[] content = AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent(this.BUFF_SIZE, this.IS_SUPPORT, fTZ, bTZName, bTZDBID);
        mCamera.sendIOCtrl(0, 944, content);
    }

    private void sendCallback(final int fID, final ErrorsCallback fCallback, final int fErr) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (fCallback != null) {
                    fCallback.getErrors(fID, fErr);
                }
            }
        }).start();
    }

    /**
     * Delivers the parsed time-zone fields, or an error with time 0 and empty strings, on a new
     * thread; a null callback is skipped.
     */
    private void sendCallback(final TimeZoneCallback fCallback, final int fErr, final int fTime, final String fName, final String fTZDBString) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (fCallback != null) {
                    fCallback.getTimeZone(fErr, fTime, fName, fTZDBString);
                }
            }
        }).start();
    }
}
