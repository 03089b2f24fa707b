/*
 * Wraps one camera connection as a client accessory: the constructors pass the device identity and
 * auth key to ClientAccessory, then build six service objects (live view, events, cloud events,
 * settings, status, commands) around the same inherited mCamera, except cloud events, which takes
 * only this object. Identity, ability, info and password calls go straight to mCamera. Connection
 * status arriving through getConnectionChanged is relayed to the registered IPCameraCallback on a
 * fresh thread.
 */
package com.tutk.kalaymodule.avmodule.accessory;

import android.content.Context;

import com.tutk.VALI.ValiConnection;
import com.tutk.VALI.ValiInformation;
import com.tutk.VALI.aidl.OnConnectionListener;
import com.tutk.VALI.aidl.OnPasswordChangedListener;
import com.tutk.VALI.util.AbilityInfo;
import com.tutk.VALI.util.IdentityInfo;
import com.tutk.VALI.util.ReturnCode;
import com.tutk.kalaymodule.avmodule.basis.ClientAccessory;
import com.tutk.kalaymodule.avmodule.service.CloudEvents;
import com.tutk.kalaymodule.avmodule.service.Commands;
import com.tutk.kalaymodule.avmodule.service.DevSettings;
import com.tutk.kalaymodule.avmodule.service.DevStatus;
import com.tutk.kalaymodule.avmodule.service.Events;
import com.tutk.kalaymodule.avmodule.service.LiveView;
import com.tutk.kalaymodule.devinfomanager.DevInfo;

public class IPCamera extends ClientAccessory {
    private static final String TAG = "IPCamera";
    /**
     * The services are public fields and also have getters; each constructor assigns each one
     * once, and every caller shares the same instances.
     */
    public LiveView liveView = null;
    public Events events = null;
    public CloudEvents cloudEvents = null;
    public DevSettings devSettings = null;
    public DevStatus devStatus = null;
    public Commands commands = null;

    /**
     * Receives connection status updates; it may be null, in which case sendCallback delivers
     * nothing.
     */
    private IPCameraCallback mCallback = null;

    /**
     * Delegates with a null Context to the four-argument constructor below, so all setup,
     * including the super call without a region, happens there.
     */
    @Deprecated
    public IPCamera(DevInfo devInfo, String authKey, IPCameraCallback mCallback) {
        this(null, devInfo, authKey, mCallback);
    }

    public IPCamera(Context context, DevInfo devInfo, IPCameraCallback mCallback, ValiConnection.Region region, String authKey) {
        super(context, TAG, devInfo, region, authKey);
        this.mCallback = mCallback;
        // The services are created only after super has run, so they receive mCamera as it stands
        // after the superclass constructor; CloudEvents gets no mCamera.
        liveView = new LiveView(this, mCamera);
        events = new Events(this, mCamera);
        cloudEvents = new CloudEvents(this);
        devSettings = new DevSettings(this, mCamera);
        devStatus = new DevStatus(this, mCamera);
        commands = new Commands(this, mCamera);
    }

    public IPCamera(Context context, DevInfo devInfo, String authKey, IPCameraCallback mCallback) {
        super(context, TAG, devInfo, authKey);
        this.mCallback = mCallback;
        liveView = new LiveView(this, mCamera);
        events = new Events(this, mCamera);
        cloudEvents = new CloudEvents(this);
        devSettings = new DevSettings(this, mCamera);
        devStatus = new DevStatus(this, mCamera);
        commands = new Commands(this, mCamera);
    }
    /**
     * Connects by explicit UID, address and port with account details instead of a DevInfo;
     * mCallback is not assigned on this path, so it stays null.
     */
    public IPCamera(Context context, String uid, String ip, int port, String authKey,
                    String acc, int viewAcc, String pwd, String ctx,
                    OnConnectionListener listener) {
        super(context, uid, ip, port, authKey, acc, viewAcc, pwd, ctx, null);
        liveView = new LiveView(this, mCamera);
        events = new Events(this, mCamera);
        cloudEvents = new CloudEvents(this);
        devSettings = new DevSettings(this, mCamera);
        devStatus = new DevStatus(this, mCamera);
        commands = new Commands(this, mCamera);
    }

    @Override public IdentityInfo createIdentityInfo(int accountType) {
        return mCamera.createIdentityInfo(accountType);
    }

    @Override public ReturnCode deleteIdentityInfo(int id) {
        return mCamera.deleteIdentityInfo(id);
    }

    @Override public String getAuthKey() {
        return super.getAuthKey();
    }

    @Override public void setAuthKey(String authKey) {
        super.setAuthKey(authKey);
    }

    /**
     * Reads the ability for the given account type from the device information object that mCamera
     * returns.
     */
    @Override public AbilityInfo getAbilityInfo(int accountType) {
        return mCamera.getInfo().getAbility(accountType);
    }

    @Override public ValiInformation getInfo() {
        return mCamera.getInfo();
    }

    /**
     * Returns mCamera's int result unchanged, and the listener is passed through untouched.
     */
    @Override public int changePasswordByAuthKey(int accountId,
                                                 String newPassword, String confirmPassword, OnPasswordChangedListener listener) {

        return mCamera.changePasswordByAuthKey(accountId, newPassword, confirmPassword, listener);
    }

    public LiveView getLiveView() {
        return liveView;
    }

    public Events getEvents() {
        return events;
    }

    public CloudEvents getCloudEvents() {
        return cloudEvents;
    }

    public DevSettings getDevSettings() {
        return devSettings;
    }

    public DevStatus getDevStatus() {return devStatus;}

    /**
     * Receive and display statistics are read from mCamera on each call; nothing is cached here.
     */
    public int getRecvFrmbps() {
        return mCamera.getRecvFrmbps();
    }

    public int getRecvFrmPreSec() {
        return mCamera.getRecvFrmPreSec();
    }

    public int getDispFrmPreSec() {
        return mCamera.getDispFrmPreSec();
    }

    public Commands getCommands() {
        return commands;
    }

    /**
     * Each status starts its own thread, so the callback never runs on the caller's thread and two
     * quick changes may arrive out of order; mCallback is read inside run, at delivery time.
     */
    private void sendCallback(final int status) {
        (new Thread(new Runnable() {
            @Override public void run() {
                if( mCallback != null )
                    mCallback.onConnectionStatusChanged(IPCamera.this, status);
            }
        })).start();
    }

    /**
     * Teardown here only disconnects the cloud events service; this method does not touch the
     * other services.
     */
    @Override protected void destroy() {
        cloudEvents.disconnect();
    }

    /**
     * Override of the superclass hook; it forwards the status to sendCallback.
     */
    @Override protected void getConnectionChanged(int connectionStatus) {
        sendCallback(connectionStatus);
    }

    public void setDeviceModel(String model) {
        mCamera.setDeviceModel(model);
    }
}
