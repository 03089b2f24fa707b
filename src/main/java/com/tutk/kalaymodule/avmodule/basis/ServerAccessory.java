/*
 * Runs a device-side Camera for a 20-character UID and a password, tracks connected clients by
 * channel index, and forwards their call and stream events to a subclass through getAVRequest. The
 * constructor creates the camera, listeners, preference-backed attribute set and LiveView only
 * when both credentials pass validation. The device listener adds and removes clients from
 * mClientList according to connect result codes and maps stream request codes to AVRequestType
 * values. The client listener answers two IO-control queries with 8-byte payloads.
 * getCellSiteClient is the shared lookup used by both listeners and by checkChannel.
 */
package com.tutk.kalaymodule.avmodule.basis;

import android.content.Context;
import android.content.SharedPreferences;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ClientIOTCListener;
import com.tutk.IOTC.DeviceIOTCListener;
import com.tutk.avioctrldefine.int32_t;
import com.tutk.kalaymodule.avmodule.info.AVRequestType;
import com.tutk.kalaymodule.avmodule.object.CellSiteClient;
import com.tutk.kalaymodule.avmodule.service.LiveView;
import com.tutk.log.Log;

import java.util.ArrayList;

public abstract class ServerAccessory extends Accessory implements AVDelegate {

    private final String DEFAULT_AV_ACCOUNT = "admin";
    /**
     * Passed as getAVRequest's type argument; the listeners below send 2, 3 and 4.
     */
    protected final int CALLBACK_TYPE_ON_DEVICE_LOGIN = 1;
    protected final int CALLBACK_TYPE_ON_GET_A_CALL = 2;
    protected final int CALLBACK_TYPE_ON_HANG_UP_A_CALL = 3;
    protected final int CALLBACK_TYPE_ON_RECV_AV_REQUEST = 4;
    private static final int SET_SUCCESS = 0;
    private static final int SET_FAILED = -1;
    /**
     * checkUID requires exactly this length.
     */
    private final int FORAMT_UID_LENGTH = 20;

    private Context mContext = null;
    private String mUID;
    private String mPwd;
    private Camera mCamera = null;
    /**
     * Built from this accessory and the camera; stays null when the UID or password fails
     * validation.
     */
    public LiveView liveView = null;

    private CellSiteAttributeSet mAttributeSet = null;

    /**
     * accept connection
     */
    private ArrayList<CellSiteClient> mClientList = new ArrayList<>();

    /**
     * Constructor, give UID and password to login
     *
     * @param serviceName
     *            指定服務名稱
     */
    protected ServerAccessory(String serviceName, Context pContext, String uid, String pwd) {
        super(serviceName);

        mContext = pContext;
        mUID = uid;
        mPwd = pwd;
        // The listeners are registered only inside this branch, so their handlers run only when
        // mCamera and mAttributeSet are set.
        if (checkUID(mUID) && checkPassword(mPwd)) {
            mCamera = new Camera(mUID);
            mCamera.registerDeviceIOTCListener(mDeviceListener);
            mCamera.registerClientIOTCListener(mClientListener);
            mAttributeSet = new CellSiteAttributeSet(pContext);
            liveView = new LiveView(this, mCamera);
        }
    }

    private boolean checkUID(String uid) {
        // A 20-character UID passes; a 19- or 21-character one fails, and no camera is created.
        return uid != null && !uid.isEmpty() && uid.length() == FORAMT_UID_LENGTH;
    }

    private boolean checkPassword(String pwd) {
        return pwd != null && !pwd.isEmpty();
    }

    /**
     * DeviceIOTCListener Callback
     */
    private DeviceIOTCListener mDeviceListener = new DeviceIOTCListener() {

        @Override
        public void onSendStreamRequest(int clientIndex, int resultCode) throws InterruptedException {
            Log.d("ContentValues", String.format("[onSendStreamRequest] clientIndex[%d] state[0x%x]", clientIndex, resultCode));

            // Requests from a channel that never connected with 1001 are dropped before any code
            // is mapped.
            CellSiteClient client = getCellSiteClient(clientIndex);

            if (client == null) return;
            AVRequestType type = null;

            // Codes 2001 to 2004 map to video start, video stop, audio start and audio stop; other
            // codes are ignored.
            switch (resultCode) {
                case 2001:
                    type = AVRequestType.DEF_TYPE_VIDEO_START;
                    getAVRequest(CALLBACK_TYPE_ON_RECV_AV_REQUEST, client, type);
                    break;
                case 2002:
                    type = AVRequestType.DEF_TYPE_VIDEO_STOP;
                    getAVRequest(CALLBACK_TYPE_ON_RECV_AV_REQUEST, client, type);
                    break;
                case 2003:
                    type = AVRequestType.DEF_TYPE_AUDIO_START;
                    getAVRequest(CALLBACK_TYPE_ON_RECV_AV_REQUEST, client, type);
                    break;
                case 2004:
                    type = AVRequestType.DEF_TYPE_AUDIO_STOP;
                    getAVRequest(CALLBACK_TYPE_ON_RECV_AV_REQUEST, client, type);
                    break;
            }
        }

        @Override
        public void onClientConnect(int clientIndex, int resultCode) throws InterruptedException {
            Log.d("ContentValues", String.format("[onClientConnect] clientIndex[%d] state[0x%x]", clientIndex, resultCode));

            CellSiteClient client = getCellSiteClient(clientIndex);

            // A repeated 1001 for a known channel adds nothing. Code 1002 reports a call with the
            // looked-up client, which is null for an unknown channel.
            switch (resultCode) {
                case 1001:
                    if (client == null) {
                        client = new CellSiteClient(clientIndex);
                        mClientList.add(client);
                    }

                    break;
                case 1002:
                    getAVRequest(CALLBACK_TYPE_ON_GET_A_CALL, client, null);
                    break;
                case 1003:
                    if (client != null) {
                        mClientList.remove(client);
                    }

                    // The client is removed first, so checkChannel already returns false for this
                    // index while the hang-up callback runs.
                    getAVRequest(CALLBACK_TYPE_ON_HANG_UP_A_CALL, client, null);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * ClientIOTCListener Callback
     */
    private ClientIOTCListener mClientListener = new ClientIOTCListener() {

        @Override
        public void onTwoWayHandShakingStatus(int tryTimes, int maxTimes) throws InterruptedException {

        }

        @Override
        public void receiveSessionInfo(Camera p1, int resultCode) {

        }

        @Override
        public void receiveChannelInfo(Camera p1, int p2, int resultCode) {

        }

        @Override
        public void receiveIOCtrlData(Camera p1, int clientIndex, int ctrlCode, byte[] data) {
            Log.d("ContentValues", "[receiveIOCtrlData] type: " + ctrlCode);

            CellSiteClient client = getCellSiteClient(clientIndex);

            if (client == null) return;

            // Query 802 is answered with 803 and query 810 with 811, both on the client's channel;
            // other codes are ignored.
            switch (ctrlCode) {
                case 802:
                    // Bytes 0 to 3 hold the channel as encoded by int32_t, byte 4 holds the stored
                    // quality, and bytes 5 to 7 stay zero.
                    byte[] quality = new byte[8];
                    System.arraycopy(int32_t.toByteArray(client.getChannel()), 0, quality, 0, 4);
                    quality[4] = (byte) mAttributeSet.getQuality();
                    mCamera.sendIOCtrl(client.getChannel(), 803, quality);
                    break;
                case 810:
                    int audioFormat = mAttributeSet.getAudioFormat();
                    // Bytes 0 to 3 hold the channel and bytes 4 to 7 hold the audio format, both
                    // encoded by int32_t.
                    byte[] businessData = new byte[8];
                    System.arraycopy(int32_t.toByteArray(client.getChannel()), 0, businessData, 0, 4);
                    System.arraycopy(int32_t.toByteArray(audioFormat), 0, businessData, 4, 4);
                    mCamera.sendIOCtrl(client.getChannel(), 811, businessData);
                    break;
            }
        }
    };

    /**
     * Linear scan that returns the first client whose channel equals the index, or null when none
     * matches.
     */
    private CellSiteClient getCellSiteClient(int clientIndex) {
        for (CellSiteClient client : mClientList) {
            if (clientIndex == client.getChannel()) {
                return client;
            }
        }

        return null;
    }

    private class CellSiteAttributeSet {
        private static final String PREF_CELLSITE = "CELLSITE_PREF";
        private static final String PREF_KEY_STREAM = PREF_CELLSITE + "_KEY_STREAM";

        private SharedPreferences mSharedPreferences = null;

        public CellSiteAttributeSet(Context context) {
            // A private preferences file shared by every instance in the same app.
            mSharedPreferences = context.getSharedPreferences(PREF_CELLSITE, Context.MODE_PRIVATE);
        }

        public int getQuality() {
            // Gives 3 when the key has never been written; nothing in this class writes it.
            return mSharedPreferences.getInt(PREF_KEY_STREAM, 3);
        }

        public int getAudioFormat() {
            // A fixed value, not read from preferences.
            return 140;
        }
    }

    @Override
    public boolean checkChannel(int clientIndex) {
        // True only for channels that connected with 1001 and have not yet hung up with 1003.
        CellSiteClient client = getCellSiteClient(clientIndex);

        return client != null;
    }

    @Override
    public String getUID() {
        return mUID;
    }

    /**
     * type is one of the CALLBACK_TYPE values; avRequestType is null for call and hang-up events.
     */
    protected abstract void getAVRequest (int type, CellSiteClient client, AVRequestType avRequestType);

    protected abstract void getLoginResult(boolean successful);

}
