/*
 * Changes a device's password by one of two routes and reports the result through ErrorsCallback
 * on a new thread. The four-argument changePassword sends an IO-control request on channel 0 and
 * keeps the callback, request id and a 20-second timeout Timer in fields; the shared listener
 * turns the 819 reply into 0 or -40002. The seven-argument form logs in to a web service for a JWT
 * token, then posts the device UID and new password. It maps the service's JSON code to an error
 * code and, on success, stores the new password in the IPCamera's device info.
 */
package com.tutk.kalaymodule.avmodule.feature;

import android.util.Patterns;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ClientIOTCListener;
import com.tutk.avioctrldefine.AVIOCTRLDEFs;
import com.tutk.avioctrldefine.int32_t;
import com.tutk.kalaymodule.avmodule.accessory.IPCamera;
import com.tutk.kalaymodule.avmodule.basis.Feature;
import com.tutk.kalaymodule.avmodule.util.HttpHelper;
import com.tutk.kalaymodule.error.ErrorsCallback;
import com.tutk.log.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/// This feature requires the IPCamera object too, since the cloud path uses its device information.
public class Password extends Feature {
    /**
     * The change password.
     *
     * @param oldPwd    Current password.
     * @param newPwd    New password.
     * @param requestID The request id.
     * @param callback  The callback instance.
     */
    public void changePassword(final String oldPwd, final String newPwd, final int requestID, final ErrorsCallback callback) {
        // Passwords must be 1 to 32 characters, so a 33-character old password yields -10005; each
        // validation failure also cancels the timeout of any earlier pending request.
        if (oldPwd == null || oldPwd.length() == 0 || oldPwd.length() > 32) {
            if (this.mTimer != null) {
                this.mTimer.cancel();
            }
            sendCallback(requestID, callback, -10005);
            return;
        }

        if (newPwd == null || newPwd.length() == 0 || newPwd.length() > 32) {
            if (this.mTimer != null) {
                this.mTimer.cancel();
            }
            sendCallback(requestID, callback, -10004);
            return;
        }

        // Checks channel 0, the channel the request is sent on.
        if (!Password.this.mCamera.isConnected(0)) {
            if (this.mTimer != null) {
                this.mTimer.cancel();
            }
            sendCallback(requestID, callback, -30007);
            return;
        }

        // Only one IO-control request is tracked: a second call before the reply replaces the
        // callback and id that the listener reports to.
        mCallback = new WeakReference<>(callback).get();
        mRequestID = requestID;
        // The listener is registered before the request is sent, so an immediate reply is not
        // missed.
        this.mCamera.registerClientIOTCListener(this.mCameraListener);
        // 818: set password request
        this.mCamera.sendIOCtrl(0,
                818,
                AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.parseContent(oldPwd, newPwd));
        // The timer is armed after sending; its task uses this call's id and callback rather than
        // the fields, reporting -40017 after 20000 ms unless the 819 reply cancels mTimer first.
        this.mTimer = new Timer();
        TimerTask timeoutTask = new TimerTask() {
            @Override
            public void run() {
                sendCallback(requestID, callback, -40017);
            }
        };
        this.mTimer.schedule(timeoutTask, TIMEOUT_SEC * 1000);
    }

    public void changePassword(final String fURL, final String fUsr, final String fUsrPwd, final String fCurPwd, final String fPwd, final int fID, final ErrorsCallback fCallback) {
        // The HTTP route checks URL form, an e-mail user name and a non-empty account password
        // before the device-password rules; it uses neither mTimer nor the listener.
        if (fURL == null || (fURL.length() == 0) || !Patterns.WEB_URL.matcher(fURL).matches()) {
            sendCallback(fID, fCallback, -10011);
            return;
        }
        if (fUsr == null || (fUsr.length() == 0) || !Patterns.EMAIL_ADDRESS.matcher(fUsr).matches()) {
            sendCallback(fID, fCallback, -10007);
            return;
        }
        if (fUsrPwd == null || (fUsrPwd.length() == 0)) {
            sendCallback(fID, fCallback, -10008);
            return;
        }

        if (fCurPwd == null || fCurPwd.length() == 0 || fCurPwd.length() > 32) {
            sendCallback(fID, fCallback, -10005);
            return;
        }

        if (fPwd == null || fPwd.length() == 0 || fPwd.length() > 32) {
            sendCallback(fID, fCallback, -10004);
            return;
        }

        if (!mCamera.isConnected(0)) {
            sendCallback(fID, fCallback, -30007);
            return;
        }


        // Both HTTP calls run on this background thread, so changePassword returns before any
        // callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                /** Retrieve api token  */
                String token = null;
                try {
                    Response resp;
                    FormBody.Builder body = new FormBody.Builder();
                    body.add(KEY_EMAIL, fUsr);
                    body.add(KEY_PWD, fUsrPwd);

                    // Step one posts email and password to the URL plus /token-auth/. An
                    // IOException here reports -50001; a non-200 status, an empty body or a body
                    // without a token string leaves token null and reports -50006.
                    resp = HttpHelper.doHttpPost(fURL + METHOD_GET_TOKEN, body, null);

                    if (resp.code() == 200) {
                        ResponseBody resp_body = resp.body();
                        if (resp_body != null) {
                            try {
                                String body_str = resp_body.string();
                                JSONObject obj = new JSONObject(body_str);
                                token = obj.getString(KEY_TOKEN);
                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    sendCallback(fID, fCallback, -50001);
                    return;
                }
                if (token == null) {
                    sendCallback(fID, fCallback, -50006);
                    return;
                }

                /** Request the device password change */
                String result_str = null;
                try {
                    HttpHelper.Headers headers = new HttpHelper.Headers();
                    // The token from step one goes in the Authorization header as JWT followed by
                    // the token.
                    headers.add(HEADER_AUTH, HEADER_JWT + token);

                    FormBody.Builder body = new FormBody.Builder();
                    body.add("uid", mIPCam.getDevInfo().getDevUID());
                    body.add("new_pwd", fPwd);

                    Response resp = HttpHelper.doHttpPost(fURL + METHOD_DEVICE_CHANGE_PWD, body, headers);
                    ResponseBody resp_body = resp.body();
                    if (resp_body != null) {
                        result_str = resp_body.string();
                    }
                } catch (IOException e) {
                    // A failed second request leaves result_str null, which is reported below as
                    // -50001.
                    e.printStackTrace();
                }
                Log.i(TAG_API, result_str);
                if (result_str == null) {
                    sendCallback(fID, fCallback, -50001);
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(result_str);
                    // Maps the service's code field: 1 succeeds and updates the stored device
                    // password, -8 becomes the new-password error -10004, -10 and -11 both become
                    // -50016, and any unlisted code gives -50001. A missing code field or a
                    // non-JSON body throws and also gives -50001.
                    if (obj.getInt(KEY_CODE) == RESP_SUCCESS) {
                        mIPCam.getDevInfo().setDevPwd(fPwd);
                        sendCallback(fID, fCallback, 0);
                    } else if (obj.getInt(KEY_CODE) == RESP_UID_INVALID) {
                        sendCallback(fID, fCallback, -50010);
                    } else if (obj.getInt(KEY_CODE) == RESP_NOT_FOUND_USR) {
                        sendCallback(fID, fCallback, -50005);
                    } else if (obj.getInt(KEY_CODE) == RESP_USR_INACTIVE) {
                        sendCallback(fID, fCallback, -50004);
                    } else if (obj.getInt(KEY_CODE) == RESP_DEV_NOT_BIND) {
                        sendCallback(fID, fCallback, -50014);
                    } else if (obj.getInt(KEY_CODE) == RESP_CONNECTION_FAILED) {
                        sendCallback(fID, fCallback, -50015);
                    } else if (obj.getInt(KEY_CODE) == RESP_PWD_ERR) {
                        sendCallback(fID, fCallback, -10004);
                    } else if (obj.getInt(KEY_CODE) == RESP_INF_ERR_SPI) {
                        sendCallback(fID, fCallback, -50016);
                    } else if (obj.getInt(KEY_CODE) == RESP_INF_ERR_ABS) {
                        sendCallback(fID, fCallback, -50016);
                    } else {
                        sendCallback(fID, fCallback, -50001);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    sendCallback(fID, fCallback, -50001);
                }

            }
        }).start();
    }



	private static final String TAG = "Password";
	private static final String TAG_API = "VSaaS_API";

	private final String METHOD_GET_TOKEN = "/token-auth/";
	private final String METHOD_DEVICE_CHANGE_PWD = "/d/i/cam/change_pwd/";
	private final String KEY_CODE = "code";
	private final String KEY_EMAIL = "email";
	private final String KEY_PWD = "password";
	private final String KEY_TOKEN = "token";
	private final String HEADER_AUTH = "Authorization";
	private final String HEADER_JWT = "JWT ";
	/**
	 * Result codes in the change_pwd JSON body, translated to module error codes in the
	 * seven-argument changePassword.
	 */
	private final int RESP_SUCCESS = 1;
	private final int RESP_UID_INVALID = -2;
	private final int RESP_NOT_FOUND_USR = -4;
	private final int RESP_USR_INACTIVE = -5;
	private final int RESP_DEV_NOT_BIND = -6;
	private final int RESP_CONNECTION_FAILED = -7;
	private final int RESP_PWD_ERR = -8;
	private final int RESP_INF_ERR_SPI = -10;
	private final int RESP_INF_ERR_ABS = -11;

	// Defines
	private final int TIMEOUT_SEC = 20;

	//  Variables - Basis
	private Camera   mCamera = null;
	/**
	 * Supplies the device UID for the HTTP request, and receives the new password after a
	 * successful HTTP change.
	 */
	private IPCamera mIPCam = null;

	//  Variables - Change password
	private ErrorsCallback mCallback = null;
	private int            mRequestID = 0;
	/**
	 * Timeout of the pending IO-control request; it is replaced on each request and cancelled by
	 * the 819 reply or by a later validation failure.
	 */
	private Timer          mTimer;

	/**
	 * One listener instance is shared by every IO-control request; it is registered on each call
	 * and removes itself after handling an 819 reply.
	 */
	private ClientIOTCListener mCameraListener = new ClientIOTCListener() {
		@Override
		public void receiveIOCtrlData(Camera camera, int avChannel, int AvIOCtrlMsgType, byte[] data) {
			if (camera.equals(mCamera)) {
				// 819: set password response
				if (AvIOCtrlMsgType == 819) {
					// Only the password reply cancels the pending timeout.
					if (mTimer != null) {
						mTimer.cancel();
					}
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Decodes the result code from the first four bytes: 0 means success
							// and any other value becomes -40002. mRequestID and mCallback are
							// read as they stand when this thread runs.
							int result = int32_t.toInteger(data, 0);
							if (result == 0) {
								sendCallback(mRequestID, mCallback, 0);
							} else {
								sendCallback(mRequestID, mCallback, -40002);
							}
							mCamera.unregisterClientIOTCListener(mCameraListener);
						}
					}).start();
				}
			}
		}

		@Override
		public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		}

		@Override
		public void receiveSessionInfo(Camera camera, int resultCode) {
		}

		@Override
		public void onTwoWayHandShakingStatus(int channelIdx, int timeStamp) throws InterruptedException {
		}
	};

	/**
	 * The constructor.<br />
	 * This constructor creates a wrapper for the change password IO control msg. <br />
	 * <br />
	 *
	 * @param ipCamera Original parent IP camera object.
	 * @param camera   IOTC camera object, which will be used to communicate with device.
	 */
	public Password(IPCamera ipCamera, Camera camera) {
		super(TAG);
		mCamera = new WeakReference<>(camera).get();
		mIPCam = new WeakReference<>(ipCamera).get();
	}


	// Logic
	// Send callback
	private void sendCallback(final int fID, final ErrorsCallback fCallback, final int fErr) {
		// Runs the callback on a new thread and skips a null callback; reports from the listener,
		// the timer and the HTTP thread all pass through here.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (fCallback != null) {
					fCallback.getErrors(fID, fErr);
				}
			}
		}).start();
	}
}
