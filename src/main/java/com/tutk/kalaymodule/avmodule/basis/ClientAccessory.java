/*
 * Wraps one Camera session to a device, tracking a connection status per channel and the list of
 * stream channels, and reports channel-0 status changes to subclasses through
 * getConnectionChanged. The main constructor creates the Camera, registers an inner
 * ClientIOTCListener and connects channel 0. That listener turns session and channel result codes
 * into DEF_CONNECTION_* values in mConnection. When channel 0 first connects, the listener
 * requests the supported-stream list, and the 809 reply replaces mChannelList and connects each
 * listed channel. reconnect, disconnectWait and disconnect(int) lock on the instance, so they run
 * one at a time, and many other methods forward directly to Camera.
 */
package com.tutk.kalaymodule.avmodule.basis;

import android.content.Context;
import android.util.Log;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ClientIOTCListener;
import com.tutk.VALI.VALIAPIs;
import com.tutk.VALI.ValiConnection;
import com.tutk.VALI.ValiInformation;
import com.tutk.VALI.aidl.OnBleListener;
import com.tutk.VALI.aidl.OnConnectionListener;
import com.tutk.VALI.aidl.OnPasswordChangedListener;
import com.tutk.VALI.util.AbilityInfo;
import com.tutk.VALI.util.ConnectionHelper;
import com.tutk.VALI.util.IdentityInfo;
import com.tutk.VALI.util.ReturnCode;
import com.tutk.avioctrldefine.AVIOCTRLDEFs;
import com.tutk.avioctrldefine.int32_t;
import com.tutk.kalaymodule.devinfomanager.DevInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ClientAccessory extends Accessory implements AVDelegate{
    /**
     * Compared with the constructor's authKey to choose between password login with the default
     * account and token login; it is public and non-final, so changing it changes that choice for
     * later instances.
     */
    public static String DEFAULT_AUTHKEY = "00000000";

    /**
     * Session modes returned by getSessionMode; any other value the Camera reports is mapped to
     * DEF_MODE_NONE.
     */
    public final static int DEF_MODE_P2P = 0;
    public final static int DEF_MODE_RELAY = 1;
    public final static int DEF_MODE_LAN = 2;
    public final static int DEF_MODE_NONE = 3;

    /**
     * Per-channel statuses stored in mConnection; for channel 0 they are also passed to
     * getConnectionChanged.
     */
    public final static int DEF_CONNECTION_CONNECTED = 1;
    public final static int DEF_CONNECTION_WRONG_PWD = 2;
    public final static int DEF_CONNECTION_UNKNOWN_DEV = 3;
    public final static int DEF_CONNECTION_FAILED = 4;
    public final static int DEF_CONNECTION_CONNECTING = 5;

    public final static int DEF_DEFAULT_CHANNEL = 0;

    private final String DEFAULT_AV_ACCOUNT = "admin";
    /**
     * Bit tested against a channel's service type in getMultiStreamSupported; when it is set, that
     * method reports multi-stream as unsupported.
     */
    private final int SERV_TYPE_MULTI_STREAM = 0x800;
    /**
     * Number of failing session results that are only counted; after that, each further failure
     * starts a background disconnect (see receiveSessionInfo).
     */
    private final int RECONNECT_TIMES = 3;

    private String mAccount;
    private String mPassword;

    protected  DevInfo mDevInfo = null;

    protected Camera mCamera = null;
    /**
     * Stream channels known for the device: it starts with channel 0 and is replaced by the 809
     * reply. Both collections are synchronized wrappers, so iterating them requires holding the
     * wrapper's lock.
     */
    protected List<Integer> mChannelList = Collections.synchronizedList(new ArrayList<Integer>());
    protected Map<Integer,Integer> mConnection = Collections.synchronizedMap(new HashMap<Integer, Integer>());

    /**
     * True until the first successful channel-0 connection, so the stream and audio-format
     * requests are sent once per instance and not again after reconnect.
     */
    private boolean mIsInit = true;

    /**
     * Counts failing session results; it only grows in this class and stops at RECONNECT_TIMES.
     */
    private int mReconnectTimes = 0;
    private String mAuthKey = "";

    @Deprecated
    protected ClientAccessory(String parentUID, DevInfo devInfo, String authkey) {
        this(null, parentUID, devInfo, authkey);
    }

    protected ClientAccessory(Context context, String parentUID, DevInfo devInfo, String authkey) {
        this(context, parentUID, devInfo, null, authkey);
    }
    /**
     * Main constructor. With a null devInfo it returns early and leaves mCamera null, a case the
     * null checks in the status, reconnect and disconnect methods allow for.
     */
    protected ClientAccessory(Context context, String parentUID, DevInfo devInfo, ValiConnection.Region region, String authKey) {
        super(parentUID);
        if (devInfo == null) return;
        mDevInfo = devInfo;
        mIsInit = true;
        mAuthKey = authKey;

        // With a null region the Camera is built without one; otherwise the session is created for
        // the given region.
        if (region == null)
            mCamera = new Camera(context, mDevInfo.getDevUID());
        else
            mCamera = new Camera(context, mDevInfo.getDevUID(),region);
        mCamera.registerClientIOTCListener(mCameraListiner);
        boolean connect;
        // A matching key means password login with account admin; any other key is sent as a token
        // under the AVToken account. Both forms send the device password from DevInfo.
        if (authKey.equals(DEFAULT_AUTHKEY)) {
            connect = mCamera.connect(DEF_DEFAULT_CHANNEL, DEFAULT_AV_ACCOUNT, mDevInfo.getDevPwd(), authKey, ConnectionHelper.SecurityType.Password);
        } else {
            connect = mCamera.connect(DEF_DEFAULT_CHANNEL, "AVToken", mDevInfo.getDevPwd(), authKey, ConnectionHelper.SecurityType.Token);
        }
        mCamera.startAcousticEchoCanceler();
        mChannelList.add(DEF_DEFAULT_CHANNEL);
        // Channel 0 is listed and marked CONNECTING after connect has been started; later listener
        // callbacks overwrite this status.
        mConnection.put(DEF_DEFAULT_CHANNEL,DEF_CONNECTION_CONNECTING);
        // A connect call that fails at once is passed to the listener as result code 8, which
        // lands in its default branch: status FAILED, getConnectionChanged, and one retry count.
        // This runs during construction, before subclass field initializers have run.
        if (!connect) {
            mCameraListiner.receiveSessionInfo(mCamera, 8);
        }
    }

    /**
     * Alternative constructor: it builds a DevInfo from parentUID and password, lists channel 0
     * and registers the listener, but starts no connection. mConnection stays empty, so
     * getConnectionStatus answers DEF_MODE_NONE until a callback adds a status.
     */
    protected ClientAccessory(Context context, String parentUID, String account, int port, String ip, String password, int timeout, String selSSID, String selBSSID, OnConnectionListener listener) {
        super(parentUID);
        if (mCamera == null)
            mCamera = new Camera(context, parentUID);
        mDevInfo = new DevInfo(parentUID,password,"",0,"","");
        mChannelList.add(DEF_DEFAULT_CHANNEL);
        mCamera.registerClientIOTCListener(mCameraListiner);
    }

    public void setAccount(String account) {
        mAccount = account;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    /**
     * This and the following instance methods forward directly to mCamera and return its result
     * unchanged.
     */
    public int sendJsonIOCtrl(String uid, int channel, byte[] request, byte[] response, int timeout) {
        return mCamera.sendJsonIOCtrl(uid,channel,request,response,timeout);
    }

    public int sendNebulaCommand(String uid, byte[] request, byte[] response, int responseLength, int timeout) {
        return mCamera.sendNebulaCommand(uid, request, response, responseLength, timeout);
    }

    public int connectByNebula(String uid, String credential, int channel, String account, String password, int authType, String secretKey, String token, boolean isWakeup, boolean isOffDTLS, OnConnectionListener listener) {
        return mCamera.nebulaConnect(uid, credential, channel, account, password, authType, secretKey, token, isWakeup, isOffDTLS, listener);
    }

    public int Connect2(int selector, ConnectionHelper helper, OnConnectionListener callback) {
        return mCamera.Connect2(selector, helper, callback);
    }

    public int bindWithUDID(String udid, String authKey, int channel, String account, String password, String pinCode, String secretKey, OnConnectionListener listener) {
        return mCamera.bindWithUDID(udid, authKey, channel, account, password, pinCode, secretKey, listener);
    }

    public boolean setConnectionListener(int channel, OnConnectionListener listener) {
        return mCamera.setConnectionListener(channel, listener);
    }

    /**
     * The static helpers from here on forward to the matching Camera static methods and need no
     * instance or connection.
     */
    public static int getBleUDID(byte[] udid) {
        return Camera.getBleUDID(udid);
    }

    public static int setBleWiFi(byte[] data, String ssid, String password, int type) {
        return Camera.setBleWiFi(data, ssid, password, type);
    }

    public static int getBleWifiList(byte[] udid, int token) {
        return Camera.getBleWifiList(udid, token);
    }

    public static void restoreBleIOCtrl(String udid, byte[] data, int i, OnBleListener callback) {
        Camera.restoreBleIOCtrl(udid, data, i, callback);
    }

    public static int lanConnect(String udid, String edid, int main_ver) {
        return Camera.lanConnect(udid, edid, main_ver);
    }

    public static int getWiFiList(int main_ver) {
        return Camera.getWiFiList(main_ver);
    }

    public static int recvIOCtrl(int i, byte[] data, int len, int timeout) {
        return Camera.recvIOCtrl(i, data, len, timeout);
    }

    public static int searchUDID(String svr_host, byte[] data, int hello, int timeout) {
        return Camera.searchUDID(svr_host, data, hello, timeout);
    }

    public static int setWiFi(String ssid, String password, int type) {
        return Camera.setWiFi(ssid, password, type);
    }

    public static int lanCtrlStart() {
        return Camera.lanCtrlStart();
    }

    public static void lanCtrlStop() {
        Camera.lanCtrlStop();
    }

    public static void setMasterRegion(ValiConnection.Region r) {
        Camera.setMasterRegion(r);
    }

    public int changePasswordByAuthKey(int channel, String pwd_buf, String authkey_buf, OnPasswordChangedListener listener) {
        return mCamera.changePasswordByAuthKey(channel, pwd_buf, authkey_buf, listener);
    }


    /**
     * This key is used by reconnect and by the channel connects started from the 809 reply;
     * setAuthKey changes what those later connects send, not the session already running.
     */
    public String getAuthKey() {
        return mAuthKey;
    }

    public void setAuthKey(String authKey) {
        mAuthKey = authKey;
    }

    /**
     * Looks up the channel's ability in the ValiInformation held by the Camera.
     */
    public AbilityInfo getAbilityInfo(int channel) {
        return mCamera.getInfo().getAbility(channel);
    }

    public IdentityInfo createIdentityInfo(int channel) {
        return mCamera.createIdentityInfo(channel);
    }

    public ReturnCode deleteIdentityInfo(int channel) {
        return mCamera.deleteIdentityInfo(channel);
    }

    public ValiInformation getInfo() {
        return mCamera.getInfo();
    }

    public static void setMaxCameraLimit(int max_camera_limit, int svr_port) {
        Camera.setMaxCameraLimit(max_camera_limit, svr_port);
    }


    public static String getIOTCAPIsVer() {
        return VALIAPIs.iotcVer;
    }
    public static String getAVAPIsVer() {
        return VALIAPIs.avVer;
    }



    //non static

    public DevInfo getDevInfo(){ return mDevInfo;}

    /**
     * Returns a copy, so callers can iterate while the listener's worker clears or refills
     * mChannelList.
     */
    public ArrayList<Integer> getChannelsList(){
        ArrayList<Integer> channels = new ArrayList<>();
        channels.addAll(mChannelList);
        return channels;
    }

    /**
     * Scans the keys under the map lock, then reads the value. A channel never recorded, or a
     * missing Camera, yields DEF_MODE_NONE.
     */
    public int getConnectionStatus(int channel) {
        if (mCamera == null) {
            return DEF_MODE_NONE;
        }
        boolean has = false;
        synchronized (mConnection) {
            for (int key : mConnection.keySet()) {
                if (channel == key) {
                    has = true;
                    break;
                }
            }
        }

        return has ? mConnection.get(channel) : DEF_MODE_NONE;
    }
    /**
     * Normalizes the Camera's mode; for example, a reported 5 becomes DEF_MODE_NONE. Any exception
     * from the call also yields DEF_MODE_NONE instead of propagating.
     */
    public int getSessionMode() {
        int mode = DEF_MODE_NONE;
        try {
            if (mCamera == null) {
                return mode;
            }
            mode = mCamera.getSessionMode();
            if (mode != DEF_MODE_P2P && mode != DEF_MODE_RELAY && mode != DEF_MODE_LAN) {
                mode = DEF_MODE_NONE;
            }
        } catch (Exception ex) {
            return DEF_MODE_NONE;
        }
        return mode;
    }

    /**
     * Runs on a new thread that holds the instance lock, so it cannot interleave with
     * disconnectWait or disconnect(int). It disconnects, marks channel 0 CONNECTING and notifies,
     * then reconnects channel 0 only; other channels are not reconnected here.
     */
    public void reconnect() {
        if (mCamera != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (ClientAccessory.this) {
                        mCamera.disconnect();
                        mConnection.put(DEF_DEFAULT_CHANNEL,DEF_CONNECTION_CONNECTING);
                        getConnectionChanged(DEF_CONNECTION_CONNECTING);

                        Log.d("AVClient","reconnect");
                        // Token login is chosen when the Camera has ability info for channel 0,
                        // otherwise password login with admin; unlike in the constructor, the auth
                        // key value does not decide.
                        if (mCamera.getAbilityInfo(DEF_DEFAULT_CHANNEL)!=null)
                            mCamera.connect(DEF_DEFAULT_CHANNEL,"AVToken",mDevInfo.getDevPwd(),mAuthKey,ConnectionHelper.SecurityType.Token);
                        else
                            mCamera.connect(DEF_DEFAULT_CHANNEL,DEFAULT_AV_ACCOUNT,mDevInfo.getDevPwd(),mAuthKey,ConnectionHelper.SecurityType.Password);

                    }
                }
            }).start();
        }
    }

    /**
     * Returns at once; the teardown in disconnectWait runs on a new thread.
     */
    public void disconnect() {
        if (mCamera != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    disconnectWait();
                }
            }).start();
        }
    }

    /**
     * Same as disconnect(), then calls the listener on that background thread once disconnectWait
     * returns.
     */
    public void disconnect(OnDisconnectListener onDisconnectListener) {
        if (mCamera != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    disconnectWait();
                    if (onDisconnectListener != null)
                        onDisconnectListener.onDisconnect();
                }
            }).start();
        }
    }

    /**
     * Blocking teardown that holds the instance lock for the whole sequence. The listener is
     * unregistered first, so callbacks caused by the disconnect no longer reach mConnection. Then
     * every recorded channel is set to FAILED, and destroy is called.
     */
    public void disconnectWait() {
        if (mCamera != null) {
            synchronized (this) {
                mCamera.unregisterClientIOTCListener(mCameraListiner);
                mCamera.disconnect();
                synchronized (mConnection) {
                    // Replacing the values of existing keys is not a structural change, so this
                    // loop over keySet does not throw ConcurrentModificationException. The map
                    // lock is held because the wrapper's iterators are not synchronized.
                    for (int channel : mConnection.keySet()) {
                        mConnection.put(channel, DEF_CONNECTION_FAILED);
                    }
                }
                destroy();
            }
        }
    }


    /**
     * Closes one channel and marks it FAILED without calling getConnectionChanged, even for
     * channel 0; the listener stays registered.
     */
    public void disconnect(int channel) {
        if (mCamera != null) {
            synchronized (this) {
                mCamera.disconnect(channel);
                mConnection.put(channel,DEF_CONNECTION_FAILED);
            }
        }
    }

    /**
     * Reads the channel's service type from the Camera. A value with the bit set gives false:
     * 0x801 & 0x800 is nonzero, so false, while 0x001 gives true.
     */
    private boolean getMultiStreamSupported(int channel) {
        boolean bRet = true;
        long ServiceType = mCamera.getChannelServiceType(channel);
        if ((ServiceType & SERV_TYPE_MULTI_STREAM) != 0) {
            bRet = false;
        }
        return bRet;
    }

    @Override
    public String getUID() {
        // In the main constructors this is the device's UID rather than the parentUID given to the
        // superclass; the alternative constructor uses parentUID for both.
        return getDevInfo().getDevUID();
    }


    /**
     * Any channel other than 0 is accepted without a lookup. Channel 0 passes only while it is
     * present in mChannelList, so it fails, for example, between the 809 handler's clear and the
     * worker re-adding channel 0.
     */
    @Override
    public boolean checkChannel(int channel) {
        if (channel!=DEF_DEFAULT_CHANNEL) return true;
        for (int c : getChannelsList()) {
            if (c == channel) return true;
        }
            return false;
    }

    public interface OnDisconnectListener {
        void onDisconnect();
    }

    //===============================================================================


    private ClientIOTCListener mCameraListiner = new ClientIOTCListener() {
        // Session results only ever update channel 0, and events from any Camera other than
        // mCamera are ignored. Code 2 changes nothing, 1 marks CONNECTING, 4 marks UNKNOWN_DEV,
        // and 10 marks FAILED without touching the retry count.
        @Override
        public void receiveSessionInfo(Camera camera, int resultCode) {

            if (camera.equals(mCamera)) {

                switch (resultCode) {
                    case 2:
                        break;
                    case 10:
                        mConnection.put(DEF_DEFAULT_CHANNEL, DEF_CONNECTION_FAILED);
                        getConnectionChanged(DEF_CONNECTION_FAILED);
                        break;
                    case 4:
                        mConnection.put(DEF_DEFAULT_CHANNEL, DEF_CONNECTION_UNKNOWN_DEV);
                        getConnectionChanged(DEF_CONNECTION_UNKNOWN_DEV);
                        // This branch shares the counter with the default branch: the first three
                        // failures raise it to 3, and from the fourth on each such result starts a
                        // thread that disconnects the Camera while the listener stays registered.
                        if (mReconnectTimes < RECONNECT_TIMES) {
                            mReconnectTimes++;
                        }else{
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    mCamera.disconnect();
                                }
                            }).start();
                        }
                        break;
                    case 1:
                        mConnection.put(DEF_DEFAULT_CHANNEL, DEF_CONNECTION_CONNECTING);
                        getConnectionChanged(DEF_CONNECTION_CONNECTING);
                        break;
                    default:
                        mConnection.put(DEF_DEFAULT_CHANNEL, DEF_CONNECTION_FAILED);
                        getConnectionChanged(DEF_CONNECTION_FAILED);
                        if (mReconnectTimes < RECONNECT_TIMES) {
                            mReconnectTimes++;
                        }else{
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    mCamera.disconnect();
                                }
                            }).start();
                        }
                        break;
                }

            }
        }

        // Channel 0 results update mConnection and notify getConnectionChanged; results for other
        // channels only update mConnection, with no notification.
        @Override
        public void receiveChannelInfo(Camera camera, int channelIndex, int resultCode) {
            if (camera.equals(mCamera)) {

                switch (channelIndex) {
                    case DEF_DEFAULT_CHANNEL:
                        switch (resultCode) {
                            case 1:
                                mConnection.put(DEF_DEFAULT_CHANNEL, DEF_CONNECTION_CONNECTING);
                                getConnectionChanged(DEF_CONNECTION_CONNECTING);
                                break;
                            case 2:
                                // The requests are sent from a new thread, keeping the callback
                                // thread free. mIsInit is cleared right away, so a second success
                                // before that thread runs does not resend them.
                                if (mIsInit){
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // ask for the supported streams and the audio output format
                                            mCamera.sendIOCtrl(DEF_DEFAULT_CHANNEL, 808, AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
                                            mCamera.sendIOCtrl(DEF_DEFAULT_CHANNEL, 810, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
                                        }
                                    }).start();
                                    mIsInit = false;
                                }

                                mConnection.put(DEF_DEFAULT_CHANNEL, DEF_CONNECTION_CONNECTED);
                                getConnectionChanged(DEF_CONNECTION_CONNECTED);

                                break;
                            case 5:
                                mConnection.put(DEF_DEFAULT_CHANNEL, DEF_CONNECTION_WRONG_PWD);
                                getConnectionChanged(DEF_CONNECTION_WRONG_PWD);
                                break;
                            default:
                                mConnection.put(DEF_DEFAULT_CHANNEL, DEF_CONNECTION_FAILED);
                                getConnectionChanged(DEF_CONNECTION_FAILED);
                                break;
                        }
                        break;
                    default:

                        switch (resultCode) {
                            case 1:
                                mConnection.put(channelIndex, DEF_CONNECTION_CONNECTING);
                                break;
                            case 2:
                                mConnection.put(channelIndex, DEF_CONNECTION_CONNECTED);
                                break;
                            case 4:
                                mConnection.put(channelIndex, DEF_CONNECTION_UNKNOWN_DEV);
                                break;
                            case 5:
                                mConnection.put(channelIndex, DEF_CONNECTION_WRONG_PWD);
                                break;
                            default:
                                mConnection.put(channelIndex, DEF_CONNECTION_FAILED);
                                break;
                        }
                        break;
                }


            }
        }

        // Only 809 replies on channel 0 are handled; all other types and channels are ignored.
        @Override
        public void receiveIOCtrlData(Camera camera, int channelIndex, int avIOCtrlMsgType, byte[] data) {
            if (camera.equals(mCamera)) {
                if (channelIndex==DEF_DEFAULT_CHANNEL){

                    switch (avIOCtrlMsgType) {
                        // supported stream list: a count followed by 8-byte stream entries
                        case 809: {
                            // At least the 4-byte count is needed; null or shorter data leaves the
                            // channel list unchanged.
                            if (data == null || data.length < 4) break;
                            // The list is cleared on the callback thread before the worker refills
                            // it, so getChannelsList can briefly return an empty or partial list.
                            mChannelList.clear();
                            int s = int32_t.toInteger(data);
                            // The count is capped by the number of entries that fit. 28 bytes hold
                            // (28-4)/8 = 3 entries, so a count of 5 gives 3, and a negative count
                            // gives no iterations.
                            final int num = Math.min(s, (data.length - 4) / 8);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < num; i++) {
                                        byte[] byData = new byte[8];
                                        System.arraycopy(data, 4 + (i * 8), byData, 0, 8);
                                        AVIOCTRLDEFs.SStreamDef tmp = new AVIOCTRLDEFs.SStreamDef(byData);

                                        // Each listed channel is added and connected. Channel 0's
                                        // status is left to the channel-0 callbacks, while other
                                        // channels start as CONNECTING. The login type follows the
                                        // same ability-info rule as reconnect.
                                        mChannelList.add((int)tmp.index);
                                        if (tmp.index != DEF_DEFAULT_CHANNEL)
                                            mConnection.put((int)tmp.index, DEF_CONNECTION_CONNECTING);
                                        if (mCamera.getAbilityInfo(tmp.index)!=null)
                                            mCamera.connect(tmp.index, "AVToken", mDevInfo.getDevPwd(), mAuthKey, ConnectionHelper.SecurityType.Token);
                                        else
                                            mCamera.connect(tmp.index, DEFAULT_AV_ACCOUNT, mDevInfo.getDevPwd(), mAuthKey, ConnectionHelper.SecurityType.Password);
                                    }
                                }
                            }).start();
                            break;
                        }
                    }
                }

            }
        }


        // The handshake status is ignored.
        @Override
        public void onTwoWayHandShakingStatus(int status, int error) throws InterruptedException {

        }
    };//end mCameraListiner



    /**
     * Receives a DEF_CONNECTION_* value on each channel-0 status change: from the listener, from
     * the constructor's immediate-failure path and from reconnect. It runs on whichever thread
     * delivers the callback, or on reconnect's worker thread.
     */
    protected abstract void getConnectionChanged(int DEF_CONNECTION);
    /**
     * Called at the end of disconnectWait while the instance lock is still held.
     */
    protected abstract void destroy();
}
