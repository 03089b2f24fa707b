/*
 * Obtains a shared Camera from CloudCamera, attaches a session and channel listener to it, and
 * reports connection status changes to a subclass. setServer registers a callback with CloudCamera
 * using the server address plus a fixed path. If CloudCamera already holds a camera, it is adopted
 * at once; otherwise the callback delivers one later. Either way the listener is registered and
 * getCameraReady is called. Listener events are turned into an int that is stored in mConnection
 * and passed to getConnectionChanged, and disconnect detaches both registrations.
 */
package com.tutk.kalaymodule.avmodule.basis;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ClientIOTCListener;
import com.tutk.kalaymodule.avmodule.util.CloudCamera;

/**
 * TUTK - Cache Service - CloudCameraService
 * <p>
 * This class refer to service, and app can control camera by TUTK Cloud settings.
 * <code>getCameraReady()</code> is called when app is able to control camera.
 * <code>getConnectionChanged(int status)</code> indicates status of connection.
 * </p>
 */
public abstract class CloudCameraService extends Service {

    /**
     * Connection status
     */
    private int mConnection = 5;

    /**
     * Set by setServer from CloudCamera's cached camera or by the register callback; while it is
     * null both status getters return 3.
     */
    protected Camera mCamera = null;

    protected CloudCameraService(String name) {
        super(name);
    }

    /**
     * It is called when camera is ready. App is able to control camera.
     */
    protected abstract void getCameraReady();

    /**
     * It is called when the connection status changes.
     *
     * @param sessionMode is connection status
     */
    protected abstract void getConnectionChanged(int sessionMode);

    /**
     * 此方法必定會回傳一次 Camera 物件供後續使用
     */
    private CloudCamera.CloudCameraRegister mCameraRegister = new CloudCamera.CloudCameraRegister() {

        @Override
        public void getCamera(Camera cam) {
            // Replaces any camera adopted earlier, so from now on the listener only accepts events
            // that equal this instance.
            mCamera = cam;
            mCamera.registerClientIOTCListener(mCameraListiner);
            getCameraReady();
        }
    };

    /**
     * 註冊 ServiceIP
     *
     * @param serviceIP example: http://example.com:8000
     */
    private static final String METHOD_GET_CLOUD_SERVER = "/api/get/uid";
    public void setServer(String serviceIP) {
        mCamera = CloudCamera.mCamera;
        CloudCamera.register(mCameraRegister, serviceIP + METHOD_GET_CLOUD_SERVER);

        // With a camera already cached, this repeats the callback's registration. If channel 0 is
        // connected, status becomes 1 without waiting for an event; otherwise mConnection keeps
        // its value until a listener event sets it.
        if (mCamera != null) {
            mCamera.registerClientIOTCListener(mCameraListiner);
            getCameraReady();

            if (mCamera.isConnected(0)) {
                mConnection = 1;
            } else {
                CloudCamera.reconnect();
            }
        }
    }

    /**
     * 取得連線狀態，無 Camera 時回傳 3
     */
    public int getConnectionStatus() {
        // The value comes from the last listener event or from setServer, and starts at 5.
        return mCamera == null ? 3 : mConnection;
    }

    /**
     * 取得連線模式 (0, 1, 2)，其餘情況回傳 3
     */
    public int getSessionMode() {
        if (mCamera == null) {
            return 3;
        } else {
            // Any mode outside 0 to 2 collapses to 3; for example, -1 gives 3.
            int mode = mCamera.getSessionMode();
            return (mode == 0
                    || mode == 1
                    || mode == 2) ? mode : 3;
        }
    }

    /**
     * 服務中斷
     */
    public void disconnect() {
        // Acts only once a camera was obtained; mCamera itself is kept.
        if (mCamera != null) {
            mCamera.unregisterClientIOTCListener(mCameraListiner);
            CloudCamera.unregister(mCameraRegister);
        }
    }

    /**
     * 請勿覆寫。
     */
    private ClientIOTCListener mCameraListiner = new ClientIOTCListener() {

        @Override
        public void onTwoWayHandShakingStatus(int tryTimes, int maxTimes) throws InterruptedException {
        }

        @Override
        public void receiveSessionInfo(Camera camera, int resultCode) {
            // Events from any other Camera that carries this listener are ignored.
            if (!camera.equals(mCamera)) return;

            // Result 1 maps to 5, result 4 maps to 3, and result 2 returns without touching
            // mConnection or notifying. Every other result maps to 4.
            switch (resultCode) {
                case 1:
                    mConnection = 5;
                    getConnectionChanged(5);
                    break;
                case 4:
                    mConnection = 3;
                    getConnectionChanged(3);
                    break;
                case 2:
                    return;
                default:
                    mConnection = 4;
                    getConnectionChanged(4);
                    break;
            }
        }

        @Override
        public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
            // Only channel 0 of the current camera updates status.
            if (!camera.equals(mCamera) || avChannel != 0) return;

            // Result 1 maps to 5, 5 maps to 2, 2 maps to 1, and anything else maps to 4. For
            // example, result 2 sets status 1, the same value setServer uses for an already
            // connected camera.
            switch (resultCode) {
                case 1:
                    mConnection = 5;
                    getConnectionChanged(5);
                    break;
                case 5:
                    mConnection = 2;
                    getConnectionChanged(2);
                    break;
                case 2:
                    mConnection = 1;
                    getConnectionChanged(1);
                    break;
                default:
                    mConnection = 4;
                    getConnectionChanged(4);
                    break;
            }
        }

        @Override
        public void receiveIOCtrlData(Camera camera, int avChannel, int command, byte[] content) {
        }
    };
}
