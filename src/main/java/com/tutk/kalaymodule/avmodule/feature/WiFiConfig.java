/*
 * Lists nearby access points, reads the device's current Wi-Fi settings and writes new ones. Every
 * operation addresses channel 0 and is gated by that channel's connection state and Wi-Fi service
 * bit. Each one registers a listener on the camera, sends its request, and waits for the paired
 * reply type. It then decodes the payload, reports through the callback and unregisters.
 * Fixed-width text fields are cut at their first zero byte and decoded as UTF-8, and each report
 * runs on a new thread.
 */
package com.tutk.kalaymodule.avmodule.feature;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ClientIOTCListener;
import com.tutk.avioctrldefine.AVIOCTRLDEFs;
import com.tutk.avioctrldefine.int32_t;
import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.basis.Feature;
import com.tutk.kalaymodule.avmodule.object.APInfo;
import com.tutk.kalaymodule.error.ErrorsCallback;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class WiFiConfig extends Feature {

    private static final String TAG = "WiFiConfig";
    /**
     * Wi-Fi bit in channel 0's service type.
     */
    private final int SUPPORT_WIFI = 32;
    private final int RESULT_SUCCESS = 0;
    /**
     * setConfig range-checks only the mode and encryption values; values decoded from the device
     * are passed on without checks.
     */
    public static final int DEF_STATUS_DISCONNECT = 0;
    public static final int DEF_STATUS_CONNECTED = 1;
    public static final int DEF_STATUS_AUTH_ERR = 2;
    public static final int DEF_STATUS_WEAK = 3;
    public static final int DEF_STATUS_OTHER = 4;
    public static final int DEF_ENC_INVALID = 0;
    public static final int DEF_ENC_NONE = 1;
    public static final int DEF_ENC_WEP = 2;
    public static final int DEF_ENC_WPA_TKIP = 3;
    public static final int DEF_ENC_WPA_AES = 4;
    public static final int DEF_ENC_WPA2_TKIP = 5;
    public static final int DEF_ENC_WPA2_AES = 6;
    public static final int DEF_ENC_WPA_PSK_TKIP = 7;
    public static final int DEF_ENC_WPA_PSK_AES = 8;
    public static final int DEF_ENC_WPA2_PSK_TKIP = 9;
    public static final int DEF_ENC_WPA2_PSK_AES = 10;
    public static final int DEF_MODE_NULL = 0;
    public static final int DEF_MODE_MANAGED = 1;
    public static final int DEF_MODE_ADHOC = 2;
    public static final int DEF_WIFI_ERR = -1;
    private Camera mCamera = null;
    private AVDelegate mAVDelegate = null;

    public WiFiConfig(AVDelegate delegate, Camera camera) {
        super(TAG);
        this.mCamera = new WeakReference<Camera>(camera).get();
        this.mAVDelegate = new WeakReference<AVDelegate>(delegate).get();
    }

    // A set service-type bit means the feature is not available
    public boolean getSupported() {
        return (mCamera.getChannelServiceType(0) & SUPPORT_WIFI) == 0;
    }

    /**
     * Error paths report a null list, while a reply always reports a list, which may be empty.
     */
    public void queryAPList(final WiFiConfigCallback fCallback) {
        if(!mCamera.isConnected(0)) {
            sendCallback(fCallback, -30007, null);
            return;
        }
        if((mCamera.getChannelServiceType(0) & SUPPORT_WIFI) != 0) {
            sendCallback(fCallback, -30009, null);
            return;
        }
        mCamera.registerClientIOTCListener(new ClientIOTCListener() {

            @Override
            public void receiveIOCtrlData(Camera camera, int avIndex, int avIOCtrlMsgType, byte[] data) {
                if(!camera.equals(mCamera)) return;
                switch(avIOCtrlMsgType) {
                    case 833: {
                        // Layout: 4-byte count, then fixed-size AP records
                        int totalNum = int32_t.toInteger(data, 0);
                        // Record size comes from the struct definition; record i starts at 4 + i ×
                        // perLen.
                        int perLen = AVIOCTRLDEFs.SWifiAp.getTotalSize();
                        int offset = 4;
                        int index = 0;
                        ArrayList<APInfo> infoList = new ArrayList<APInfo>();
                        // A count of zero, or a payload shorter than 40 bytes (the 4-byte count
                        // plus the 36 bytes read from one record), yields an empty list rather
                        // than an error.
                        if(totalNum > 0 && data.length >= 40) {
                            while(index < totalNum) {
                                // Stops when the next record's 36 bytes would run past the
                                // payload, so a count of 3 with only two complete records returns
                                // two entries.
                                if(offset + (index * perLen) + 36 > data.length) break;
                                byte[] byteSSID = new byte[32];
                                System.arraycopy(data, offset + (index * perLen), byteSSID, 0, 32);
                                StringBuilder ssidBuffer = new StringBuilder();
                                // This loop only measures the SSID up to its first zero byte; the
                                // chars are discarded and only the length is used. Example: "home"
                                // followed by zeros gives length 4.
                                for(int i = 0; i < byteSSID.length; i ++) {
                                    if(byteSSID[i] == 0) break;
                                    ssidBuffer.append((char) byteSSID[i]);
                                }
                                // Decodes exactly the bytes counted above as UTF-8, so "home" plus
                                // padding becomes "home".
                                String ssid = new String(byteSSID, 0, ssidBuffer.length(), Charset.forName("UTF-8"));
                                // Bytes 32..35 of each record hold mode, encryption type, signal
                                // and status, in that order.
                                byte mode = data[offset + 32 + (index * perLen)];
                                byte enctype = data[offset + 33 + (index * perLen)];
                                byte signal = data[offset + 34 + (index * perLen)];
                                byte status = data[offset + 35 + (index * perLen)];
                                APInfo info = new APInfo(ssid, mode, enctype, signal, status);
                                infoList.add(info);
                                index = index + 1;
                            }
                        }
                        sendCallback(fCallback, RESULT_SUCCESS, infoList);
                        mCamera.unregisterClientIOTCListener(this);
                        return;
                    }
                }
            }

            @Override
            public void receiveSessionInfo(Camera camera, int resultCode) {
            }
            @Override
            public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
            }
            @Override
            public void onTwoWayHandShakingStatus(int fSessionStatus, int fClientNumber) throws InterruptedException {
            }
        });
        mCamera.sendIOCtrl(0, 832,
                AVIOCTRLDEFs.SMsgAVIoctrlListWifiApReq.parseContent());
    }

    /**
     * Error paths report an empty SSID and password, with DEF_WIFI_ERR (-1) in all four numeric
     * fields.
     */
    public void queryConfig(final WiFiConfigCallback fCallback) {
        if(!mCamera.isConnected(0)) {
            sendCallback(fCallback, -30007,
                    "", "", DEF_WIFI_ERR, DEF_WIFI_ERR, DEF_WIFI_ERR, DEF_WIFI_ERR);
            return;
        }
        if((mCamera.getChannelServiceType(0) & SUPPORT_WIFI) != 0) {
            sendCallback(fCallback, -30009,
                    "", "", DEF_WIFI_ERR, DEF_WIFI_ERR, DEF_WIFI_ERR, DEF_WIFI_ERR);
            return;
        }
        mCamera.registerClientIOTCListener(new ClientIOTCListener() {

            @Override
            public void receiveIOCtrlData(Camera camera, int avIndex, int avIOCtrlMsgType, byte[] data) {
                if(!camera.equals(mCamera)) return;
                switch(avIOCtrlMsgType) {
                    case 837: {
                        // Layout: 32-byte SSID, 32-byte password, then mode, enc type, signal, status
                        byte[] extSSID = new byte[32];
                        byte[] extPWD = new byte[32];
                        // Bytes 0..31 hold the SSID and bytes 32..63 the password.
                        System.arraycopy(data, 0, extSSID, 0, extSSID.length);
                        System.arraycopy(data, 0 + extSSID.length, extPWD, 0, extPWD.length);
                        StringBuilder ssidBuffer = new StringBuilder();
                        StringBuilder pwdBuffer = new StringBuilder();
                        for(int i = 0; i < extSSID.length; i ++) {
                            if(extSSID[i] == 0) break;
                            ssidBuffer.append((char) extSSID[i]);
                        }
                        for(int i = 0; i < extPWD.length; i ++) {
                            if(extPWD[i] == 0) break;
                            pwdBuffer.append((char) extPWD[i]);
                        }
                        // Each string is cut at its first zero byte, so a full 32-byte field with
                        // no zero keeps all 32 bytes.
                        String ssid = new String(extSSID, 0, ssidBuffer.length(), Charset.forName("UTF-8"));
                        String pwd = new String(extPWD, 0, pwdBuffer.length(), Charset.forName("UTF-8"));
                        // Numeric fields are single bytes at offsets 64..67, sign-extended by the
                        // int cast.
                        int mode = (int) data[0 + extSSID.length + extPWD.length];
                        int enctype = (int) data[1 + extSSID.length + extPWD.length];
                        int signal = (int) data[2 + extSSID.length + extPWD.length];
                        int status = (int) data[3 + extSSID.length + extPWD.length];
                        sendCallback(fCallback, RESULT_SUCCESS, ssid, pwd, mode, enctype, signal, status);
                        // No channel check here: any reply of this type from this camera completes
                        // the query.
                        mCamera.unregisterClientIOTCListener(this);
                        return;
                    }
                }
            }

            @Override
            public void receiveSessionInfo(Camera camera, int resultCode) {
            }
            @Override
            public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
            }
            @Override
            public void onTwoWayHandShakingStatus(int fSessionStatus, int fClientNumber) throws InterruptedException {
            }
        });
        mCamera.sendIOCtrl(0, 836,
                AVIOCTRLDEFs.SMsgAVIoctrlGetWifiReq.parseContent());
    }

    /**
     * Checks run before any camera call, in this order: null or empty SSID (-10006), mode outside
     * 0..2 (-10025), encryption outside 1..10 (-10026, so DEF_ENC_INVALID is rejected), then
     * connection and service bit on channel 0.
     */
    public void setConfig(final String fSSID, String fPWD, final int fMode, final int fType,
                              final int fID, final ErrorsCallback fCallback) {
        if(fSSID == null || fSSID.length() == 0) {
            sendCallback(fID, fCallback, -10006);
            return;
        }
        // A null password becomes an empty one so it can still be encoded into the request.
        if(fPWD == null) fPWD = "";
        if(fMode < DEF_MODE_NULL || fMode > DEF_MODE_ADHOC) {
            sendCallback(fID, fCallback, -10025);
            return;
        }
        if(fType < DEF_ENC_NONE || fType > DEF_ENC_WPA2_PSK_AES) {
            sendCallback(fID, fCallback, -10026);
            return;
        }
        if(!mCamera.isConnected(0)) {
            sendCallback(fID, fCallback, -30007);
            return;
        }
        if((mCamera.getChannelServiceType(0) & SUPPORT_WIFI) != 0) {
            sendCallback(fID, fCallback, -30009);
            return;
        }
        mCamera.registerClientIOTCListener(new ClientIOTCListener() {

            @Override
            public void receiveIOCtrlData(Camera camera, int avIndex, int avIOCtrlMsgType, byte[] data) {
                if(!camera.equals(mCamera)) return;
                switch(avIOCtrlMsgType) {
                    case 835: {
                        // The result is the 4-byte value at offset 0; any non-zero value reports
                        // -40012.
                        int result = int32_t.toInteger(data, 0);
                        if(result == 0) {
                            sendCallback(fID, fCallback, RESULT_SUCCESS);
                        } else {
                            sendCallback(fID, fCallback, -40012);
                        }
                        mCamera.unregisterClientIOTCListener(this);
                        return;
                    }
                }
            }

            @Override
            public void receiveSessionInfo(Camera camera, int resultCode) {
            }
            @Override
            public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
            }
            @Override
            public void onTwoWayHandShakingStatus(int fSessionStatus, int fClientNumber) throws InterruptedException {
            }
        });
        // getBytes() with no argument encodes with the platform default charset, while replies are
        // decoded as UTF-8.
        mCamera.sendIOCtrl(0, 834, AVIOCTRLDEFs.SMsgAVIoctrlSetWifiReq
                .parseContent(fSSID.getBytes(), fPWD.getBytes(), (byte) fMode, (byte) fType));
    }

    /**
     * Each report starts its own thread; a null callback makes it do nothing.
     */
    private void sendCallback(final int fID, final ErrorsCallback fCallback, final int fErr) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(fCallback != null) {
                    fCallback.getErrors(fID, fErr);
                }
            }
        }).start();
    }

    /**
     * List report for queryAPList, also delivered on a fresh thread.
     */
    private void sendCallback(final WiFiConfigCallback fCallback, final int fErr, final ArrayList<APInfo> fList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(fCallback != null) {
                    fCallback.getAPList(fErr, fList);
                }
            }
        }).start();
    }

    /**
     * Settings report for queryConfig, delivered on a fresh thread.
     */
    private void sendCallback(final WiFiConfigCallback fCallback, final int fErr, final String fSSID,
                              final String fPwd,final int fMode, final int fEnc,
                              final int fSignal, final int fStatus) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(fCallback != null) {
                    fCallback.getConfig(fErr, fSSID, fPwd, fMode, fEnc, fSignal, fStatus);
                }
            }
        }).start();
    }
}
