/*
 * Runs the incoming-call screen for one doorbell device. It plays a ringtone, refuses
 * automatically after 30 seconds, and sends an answerDoorBell command whose value is true to
 * answer or false to refuse. If the device is not online when the screen opens, it starts a
 * reconnection and holds back any answer until the connect callback reports online or a negative
 * state; the callback then repeats the stored choice. mAnswer, mReceivedConnectResult and
 * mCallSent are shared by the buttons, the timer, the connect callback and onDestroy. The result
 * reaches the host through OnResponseListener: onAnswer comes only from a device reply of result
 * 0, and every other outcome calls onRefuse.
 */
package com.tutk.hestia.activity.liveview;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tutk.hestia.base.BaseFragment;
import com.tutk.hestia.custom.observer.ConnectObserver;
import com.tutk.hestia.custom.widget.CustomCircleView;
import com.tutk.hestia.object.DeviceInfo;
import com.tutk.hestia.utils.DeviceUtils;
import com.tutk.hestia.utils.HestiaCommand;
import com.tutk.hestia.utils.IPCameraControlHelp;
import com.tutk.hestia.utils.LogUtils;
import com.tutk.hestia.utils.SPUtil;
import com.tutk.kalayapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveViewAnswerFragment extends BaseFragment {
    private String mUDID;
    /**
     * The last choice passed to doorbellCall, so the connect callback can repeat a pending answer
     * once reconnection finishes.
     */
    private boolean mAnswer = false;
    /**
     * Set just before any command is sent, so onDestroy knows whether a refusal is still owed.
     */
    private boolean mCallSent = false;
    private SoundPool mSoundPool;
    private int mSoundID;
    /**
     * Starts true and is cleared only when onCreateView starts a reconnection; while it is false,
     * an answer returns early without sending anything.
     */
    private boolean mReceivedConnectResult = true;
    private OnResponseListener mOnResponseListener;

    public static LiveViewAnswerFragment newInstance(String udid) {
        Bundle bundle = new Bundle();
        bundle.putString("udid", udid);

        LiveViewAnswerFragment answerFragment = new LiveViewAnswerFragment();
        answerFragment.setArguments(bundle);
        return answerFragment;
    }

    public void setOnResponseListener(OnResponseListener listener) {
        mOnResponseListener = listener;
    }

    private ConnectObserver.ConnectListener mConnectListener = new ConnectObserver.ConnectListener() {
        @Override
        public void connectCallback(String udid, int channel, String arg1, String arg2, int state) {
            // The observer receives callbacks for every device, so events for other UDIDs are
            // ignored.
            if (!udid.equals(mUDID)) {
                return;
            }

            LogUtils.i(TAG, "connectCallback answer = " + mAnswer
                    + " mReceivedConnectResult = " + mReceivedConnectResult
                    + " deviceInfo.state = " + state);

            // Reconnected: if the user has already pressed answer, the answer is sent now that the
            // device is reachable.
            if (state == DeviceInfo.STATE_ONLINE) {
                mReceivedConnectResult = true;
                if (mAnswer) {
                    doorbellCall(true);
                }
            }
            // A negative state counts as a failed reconnection, so a pending answer is turned into
            // a refusal command and onRefuse.
            if (state < 0) {
                mReceivedConnectResult = true;
                if (mAnswer) {
                    doorbellCall(false);
                }
            }
        }

        @Override
        public void connectResult(String udid, int channel, int result) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            mUDID = getArguments().getString("udid");
        }

        View rootView = inflater.inflate(R.layout.fragment_answer, container, false);
        CustomCircleView img_photo = rootView.findViewById(R.id.image_photo);
        TextView tv_device_name = rootView.findViewById(R.id.tv_device_name);
        ImageButton btn_cancel = rootView.findViewById(com.tutk.hausetopia.android.R.id.btn_cancel);
        ImageButton btn_ok = rootView.findViewById(com.tutk.hausetopia.android.R.id.btn_ok);

        DeviceInfo deviceInfo = DeviceUtils.getDeviceInfo(mUDID);
        // No reconnection is needed for an unknown device or one that is already online.
        if (deviceInfo == null || deviceInfo.state == DeviceInfo.STATE_ONLINE) {

        } else {
            // 重联
            IPCameraControlHelp.sendCommandstartReconnection(mUDID, 0, true);
            // Answering is blocked until connectCallback reports a result for this device.
            mReceivedConnectResult = false;
        }

        // Unregistered in onDestroy and again as soon as the answer command's reply arrives.
        ConnectObserver.registerObserver(mConnectListener);
        // 30秒自动消失
        scheduleRunnable(mCancelRunnable, 30000);

        if (deviceInfo != null) {
            tv_device_name.setText(deviceInfo.displayName);
        }

        // Removing the timer first keeps it from sending a second refusal later.
        btn_cancel.setOnClickListener((v) -> {
            removeRunnable(mCancelRunnable);
            doorbellCall(false);
        });
        // The loading dialog is closed by the command reply or by the offline branch of
        // doorbellCall; while a reconnection is pending it stays up until the connect callback
        // triggers one of these.
        btn_ok.setOnClickListener((v) -> {
            runOnUiThread(() -> {
                showLoadingDialog();
                doorbellCall(true);
            });
        });
        startRing();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ConnectObserver.unRegisterObserver(mConnectListener);
        removeRunnable(mCancelRunnable);

        // Refuses on destroy only when no answer or refusal was sent yet, so any ringing stops
        // without a second refusal.
        if (!mCallSent) {
            doorbellCall(false);
        }
    }

    /**
     * Reads the ringtone name stored under the UDID plus "sound" (default "music1") and resolves
     * it as a raw resource; when no such resource exists, nothing plays.
     */
    public void startRing() {
        if (getContext() == null) {
            return;
        }
        String music_name = (String) SPUtil.get(mUDID + "sound", "music1");
        int resId = getContext().getResources().getIdentifier(music_name, "raw", getContext().getPackageName());
        if (resId == 0) {
            return;
        }
        // Releases any earlier pool so only one ringtone plays at a time.
        stopRing();
        AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
        attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);

        SoundPool.Builder builder = new SoundPool.Builder();
        builder.setMaxStreams(1);
        builder.setAudioAttributes(attrBuilder.build());
        mSoundPool = builder.build();

        mSoundID = mSoundPool.load(getContext(), resId, 1);
        // sampleId 是否等于之前生成的sampleId，
        // 是否是成功的load
        mSoundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
            if (status == 0 && mSoundID == sampleId) {
                pool.play(sampleId, 1, 1, 0, -1, 1);
            }
        });
    }

    /**
     * Safe to call repeatedly, because the pool is nulled after release.
     */
    public void stopRing() {
        if (mSoundPool != null) {
            mSoundPool.stop(mSoundID);
            mSoundPool.unload(mSoundID);
            mSoundPool.release();
            mSoundPool = null;
        }
    }

    /**
     * Stores the choice, then stops ringing and returns with nothing sent if the device is
     * unknown. An answer waits while reconnection is pending; if the device is offline, it shows
     * an error, calls onRefuse and sends nothing. Otherwise it sends
     * {"func":"answerDoorBell","args":{"value":answer,"channel":"0"}}. Only an answer passes a
     * reply listener, and a refusal calls onRefuse immediately.
     */
    private void doorbellCall(boolean answer) {
        mAnswer = answer;
        DeviceInfo deviceInfo = DeviceUtils.getDeviceInfo(mUDID);
        if (deviceInfo == null) {
            stopRing();
            return;
        }
        LogUtils.i(TAG, " answer = " + answer + " mReceivedConnectResult = " + mReceivedConnectResult + " deviceInfo.state = " + deviceInfo.state);
        if (answer) {
            // mAnswer stays true here, so connectCallback can call this again when the device
            // reports back.
            if (!mReceivedConnectResult){
                return;
            }
            if (deviceInfo.state != DeviceInfo.STATE_ONLINE) {
                dismissLoadingDialog();
                showToast(R.string.tips_answer_error);
                if (mOnResponseListener != null) {
                    mOnResponseListener.onRefuse();
                }
                return;
            }
        }

        stopRing();
        JSONObject jsonObject = null;
        try {
            JSONObject params = new JSONObject();
            params.put("value", answer);
            params.put("channel", String.valueOf(0));

            jsonObject = new JSONObject();
            jsonObject.put("func", "answerDoorBell");
            jsonObject.put("args", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) return;

        // Set before sending, so a later onDestroy does not send a refusal as well.
        mCallSent = true;
        HestiaCommand.sendCommand(mUDID, jsonObject.toString(), answer ? mCommandListener : null);
        if (!answer) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onRefuse();
            }
        }
    }

    /**
     * Handles the reply to an answer: closes the dialog and stops both the connect observer and
     * the timeout. Result 0 calls onAnswer; 1 shows tips_answer_error, 2 shows
     * tips_answer_already, other codes show no toast; every non-zero code, a null reply and a
     * parse failure all call onRefuse.
     */
    private HestiaCommand.CommandListener mCommandListener = new HestiaCommand.CommandListener() {
        @Override
        public void onResult(JSONObject jsonObject, int errorCode) {
            dismissLoadingDialog();
            ConnectObserver.unRegisterObserver(mConnectListener);
            removeRunnable(mCancelRunnable);

            if (jsonObject == null) {
                showToast(R.string.tips_answer_error);
                if (mOnResponseListener != null) {
                    mOnResponseListener.onRefuse();
                }
                return;
            }

            try {
                int result = jsonObject.getInt("result");
                if (result == 0) {
                    if (mOnResponseListener != null) {
                        mOnResponseListener.onAnswer();
                    }
                } else {
                    if (result == 1) {
                        showToast(R.string.tips_answer_error);
                    } else if (result == 2) {
                        showToast(R.string.tips_answer_already);
                    }
                    if (mOnResponseListener != null) {
                        mOnResponseListener.onRefuse();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast(R.string.tips_answer_error);
                if (mOnResponseListener != null) {
                    mOnResponseListener.onRefuse();
                }
            }
        }
    };

    /**
     * Fires 30 seconds after onCreateView unless a button or onDestroy removes it, and refuses the
     * call.
     */
    private Runnable mCancelRunnable = new Runnable() {
        @Override
        public void run() {
            doorbellCall(false);
        }
    };

    /**
     * Implemented by the host, which receives exactly the outcomes described on doorbellCall and
     * the reply listener.
     */
    public interface OnResponseListener {
        void onAnswer();

        void onRefuse();
    }
}
