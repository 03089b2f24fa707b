/*
 * Keeps one process-wide cloud camera connection shared by all registrants. The first register
 * call fetches UID, user and password as JSON from a URL on a background thread. It then calls
 * init to create and connect the Camera, and hands that Camera to every registrant listed at that
 * moment. Registrants added while the fetch is pending or after it completes are only stored in
 * the list. Removing the last registrant disconnects and clears the flag, so the next register
 * fetches again. Channel status reports other than 1 or 2 trigger reconnect.
 */
package com.tutk.kalaymodule.avmodule.util;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ClientIOTCListener;
import com.tutk.VALI.aidl.OnPasswordChangedListener;
import com.tutk.VALI.util.ConnectionHelper;
import com.tutk.VALI.util.IdentityInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudCamera {

	private final static String TAG_API = "VSaaS_API";

	/**
	 * Changed only under the class lock in register and unregister. The fetch thread copies it
	 * under the same lock before calling out.
	 */
	private static ArrayList<CloudCameraRegister> mRegisters = new ArrayList<CloudCameraRegister>();

	private static String mUID = "";
	private static String mUser = "";
	private static String mPwd = "";

	public static Camera mCamera = null;

	/**
	 * Set by the first register and cleared by a failed fetch or the last unregister. While it is
	 * set, further register calls start no new fetch.
	 */
	private static volatile boolean mHasRegistered = false;

	private static String mAuthKey = "";

	private static ClientIOTCListener mListener = new ClientIOTCListener() {

		@Override
		public void receiveSessionInfo(Camera camera, int resultCode) {

		}

		@Override
		public void receiveIOCtrlData(Camera camera, int resultCode, int cmd, byte[] data) {

		}

		@Override
		public void receiveChannelInfo(Camera camera, int channel, int resultCode) {
			// statuses 1 and 2 are left alone, every other status reconnects
			if (resultCode != 1 && resultCode != 2) {
				reconnect();
			}
		}

		@Override
		public void onTwoWayHandShakingStatus(int i, int i1) throws InterruptedException {

		}
	};

	/**
	 * Stores the credentials and replaces mCamera with a new Camera on every call, registering the
	 * status listener on it. Channel 0 is used throughout. If ability info exists for channel 0,
	 * an identity and token derived from it replace the stored user and password.
	 */
	public static void init(String fUID, String fUser, String fPwd, String fAuthKey) {

		mUID = fUID;

		mUser = fUser;

		mPwd = fPwd;

		mAuthKey = fAuthKey;

		mCamera = new Camera(mUID);

		mCamera.registerClientIOTCListener(mListener);

		if (mCamera.getAbilityInfo(0) != null) {
			IdentityInfo identityInfo = mCamera.createIdentityInfo(0);
			mCamera.connect(0, identityInfo.getIdentity(), identityInfo.getToken(), mAuthKey,
					ConnectionHelper.SecurityType.Token);
		} else {
			mCamera.connect(0, mUser, mPwd, mAuthKey, ConnectionHelper.SecurityType.Token);
		}

	}

	/**
	 * Does nothing before init has created a camera. Otherwise it drops channel 0 and reconnects
	 * the same Camera object, choosing credentials exactly as init does.
	 */
	public static void reconnect() {

		if (mCamera != null) {
			mCamera.disconnect();
			if (mCamera.getAbilityInfo(0) != null) {
				IdentityInfo identityInfo = mCamera.createIdentityInfo(0);
				mCamera.connect(0, identityInfo.getIdentity(), identityInfo.getToken(), mAuthKey,
						ConnectionHelper.SecurityType.Token);
			} else {
				mCamera.connect(0, mUser, mPwd, mAuthKey, ConnectionHelper.SecurityType.Token);
			}
		}

	}

	public int changePasswordByAuthKey(int channel, String strAuthName,
									   String strNewPwd, OnPasswordChangedListener listener) {
		return mCamera.changePasswordByAuthKey(channel, strAuthName, strNewPwd, listener);
	}

	public static synchronized void register(final CloudCameraRegister fRegister, final String fURL) {

		mRegisters.add(fRegister);

		if (!mHasRegistered) {

			mHasRegistered = true;

			new Thread(new Runnable() {

				@Override
				public void run() {

					String vBody = null;
					try {
						ResponseBody vResponseBody = HttpHelper.doHttpGet(fURL).body();
						if (vResponseBody != null) {
							vBody = vResponseBody.string();
						}
					} catch (IOException vE) {
						vE.printStackTrace();
					}

					// A failed or empty response leaves registrants waiting with no callback, and
					// clears the flag so a later register retries.
					if (vBody == null) {
						synchronized (CloudCamera.class) {
							mHasRegistered = false;
						}
						return;
					} else {
						try {
							JSONObject vJSONObject = new JSONObject(vBody);
							String vUID = vJSONObject.getString("UID");
							String vUser = vJSONObject.getString("USER");
							String vPwd = vJSONObject.getString("PASSWORD");
							// The value is unused. getInt throws JSONException when CHANNEL is
							// absent or not numeric, which skips init and all callbacks while
							// mHasRegistered stays true.
							vJSONObject.getInt("CHANNEL");

							init(vUID, vUser, vPwd, "00000000");

							ArrayList<CloudCameraRegister> vRegisters;
							synchronized (CloudCamera.class) {
								// Iterating over a copy lets getCamera implementations call
								// register or unregister without a concurrent-modification error.
								vRegisters = new ArrayList<CloudCameraRegister>(mRegisters);
							}
							for (Iterator<CloudCameraRegister> vIterator = vRegisters.iterator(); vIterator.hasNext();) {
								CloudCameraRegister vRegister = vIterator.next();
								vRegister.getCamera(mCamera);
							}

						} catch (JSONException vE) {
							vE.printStackTrace();
						}
					}

				}
			}).start();
		}

	}

	public static synchronized void unregister(CloudCameraRegister fRegister) {

		if (mRegisters.size() > 0) {

			// Removes only the first entry equal to fRegister. The loop breaks right after
			// removing, so the for-each iterator never advances over the changed list.
			for (CloudCameraRegister vRegister : mRegisters) {
				if (vRegister.equals(fRegister)) {
					mRegisters.remove(vRegister);
					break;
				}
			}

		}

		if (mRegisters.size() == 0) {
			// Disconnects only if init has created a camera.
			if (mCamera != null) {
				mCamera.disconnect();
			}
			mHasRegistered = false;
		}

	}

	public interface CloudCameraRegister {

		public void getCamera(Camera fCamera);

	}

}
