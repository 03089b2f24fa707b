/*
 * Reads and writes a camera channel's motion-detection sensitivity over IO-control messages, and
 * reports each outcome through a callback on a new thread. querySens and setSens both check the
 * channel first: the delegate check, then the connection, then the service-type bit. Each then
 * creates a 20-second timeout Timer kept in mTimer, registers a one-shot listener on the camera,
 * and sends the request on AV channel 0 with the target channel in the payload. The matching reply
 * cancels that request's own timer, delivers the result and unregisters the listener; with no
 * reply, the timer reports -40017.
 */
package com.tutk.kalaymodule.avmodule.feature;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ClientIOTCListener;
import com.tutk.avioctrldefine.AVIOCTRLDEFs;
import com.tutk.avioctrldefine.int32_t;
import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.basis.Feature;
import com.tutk.kalaymodule.error.ErrorsCallback;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class MotionDetect extends Feature {
  
  // Defines
  private static final String TAG = "MotionDetect";
  /**
   * Bit in the channel service type that gates motion detection: both requests go ahead only when
   * this bit is clear.
   */
  private final int SUPPORT_MOTION = 0x40;
  /**
   * SENS_OFF and SENS_MAX are inclusive bounds checked by setSens, so 0 and 100 pass while -1 or
   * 101 is rejected with -10024.
   */
  private final int SENS_OFF = 0;
  private final int SENS_MAX = 100;
  private final int RESULT_SUCCESS = 0;
  /**
   * Reply wait in seconds; times 1000 it gives the 20000 ms Timer delay.
   */
  private final int TIMEOUT_SEC = 20;
  
  // Variables
  private Camera mCamera = null;
  private AVDelegate mAVDelegate = null;
  /**
   * Timer of the most recent query or set request, shared by both methods: a later request
   * replaces the reference, and a failed validation cancels whatever it holds.
   */
  private Timer mTimer;
  
  public MotionDetect(AVDelegate avDelegate, Camera camera) {
    super(TAG);
    mCamera = new WeakReference<>(camera).get();
    mAVDelegate = new WeakReference<>(avDelegate).get();
  }
  
  /**
   * Returns true when bit 0x40 of the channel's service type is clear, the same condition
   * querySens and setSens need before sending.
   */
  public boolean getSupported(int fCH) {
    return (mCamera.getChannelServiceType(fCH) & SUPPORT_MOTION) == 0;
  }
  
  public void querySens(final int fCH, final MotionDetectCallback fCallback) {
    if (!mAVDelegate.checkChannel(fCH)) {
      // Cancels the timeout of any earlier pending request before reporting -30010 with
      // sensitivity 0.
      if (mTimer != null) {
        mTimer.cancel();
      }
      sendCallback(fCH, fCallback, -30010, 0);
      return;
    }
    if (!mCamera.isConnected(fCH)) {
      if (mTimer != null) {
        mTimer.cancel();
      }
      sendCallback(fCH, fCallback, -30007, 0);
      return;
    }
    
    if ((mCamera.getChannelServiceType(fCH) & SUPPORT_MOTION) != 0) {
      if (mTimer != null) {
        mTimer.cancel();
      }
      sendCallback(fCH, fCallback, -30009, 0);
      return;
    }
    
    // The timer is created and armed before the request is sent; the listener cancels this
    // request's own timer.
    final Timer timer = new Timer();
    mTimer = timer;
    // Fires after 20000 ms unless the reply listener cancels this timer first, and reports -40017
    // with sensitivity 0.
    TimerTask timeoutTask = new TimerTask() {
      @Override
      public void run() {
        sendCallback(fCH, fCallback, -40017, 0);
      }
    };
    timer.schedule(timeoutTask, TIMEOUT_SEC * 1000);
    mCamera.registerClientIOTCListener(new ClientIOTCListener() {
      @Override
      public void receiveIOCtrlData(Camera camera, int avChannel, int AvIOCtrlMsgType, byte[] data) {
        if (camera.equals(mCamera)) {
          // 807: get motion detection response
          if (AvIOCtrlMsgType == 807) {
            // The reply carries the channel number at offset 0 and the sensitivity in byte 4; a
            // reply for another channel is ignored and the listener stays registered for the right
            // one.
            int channelNo = int32_t.toInteger(data, 0);
            // The byte widens to int as a signed value, which holds the whole 0 to 100 sensitivity
            // range.
            int sens = data[4];
            if (channelNo == fCH) {
              timer.cancel();
              sendCallback(fCH, fCallback, RESULT_SUCCESS, sens);
              // Unregistering after the callback makes the listener one-shot, so a later 807 reply
              // is not delivered again for this request.
              mCamera.unregisterClientIOTCListener(this);
            }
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
    });
    // 806: get motion detection request
    mCamera.sendIOCtrl(0,
        806,
        AVIOCTRLDEFs.SMsgAVIoctrlGetMotionDetectReq.parseContent(fCH));
  }
  
  public void setSens(final int fCH, final int fSens, final int fID, final ErrorsCallback fCallback) {
    // The range check comes before any channel state, so fSens 150 fails here with -10024 even
    // when the channel is disconnected.
    if ((fSens < SENS_OFF || fSens > SENS_MAX)) {
      if (mTimer != null) {
        mTimer.cancel();
      }
      sendCallback(fID, fCallback, -10024);
      return;
    }
    
    if (!mAVDelegate.checkChannel(fCH)) {
      if (mTimer != null) {
        mTimer.cancel();
      }
      sendCallback(fID, fCallback, -30010);
      return;
    }
    if (!mCamera.isConnected(fCH)) {
      if (mTimer != null) {
        mTimer.cancel();
      }
      sendCallback(fID, fCallback, -30007);
      return;
    }
    
    if ((mCamera.getChannelServiceType(fCH) & SUPPORT_MOTION) != 0) {
      if (mTimer != null) {
        mTimer.cancel();
      }
      sendCallback(fID, fCallback, -30009);
      return;
    }
    
    final Timer timer = new Timer();
    mTimer = timer;
    TimerTask timeoutTask = new TimerTask() {
      @Override
      public void run() {
        sendCallback(fID, fCallback, -40017);
      }
    };
    timer.schedule(timeoutTask, TIMEOUT_SEC * 1000);
    mCamera.registerClientIOTCListener(new ClientIOTCListener() {
      @Override
      public void receiveIOCtrlData(Camera camera, int avChannel, int AvIOCtrlMsgType, byte[] data) {
        if (camera.equals(mCamera)) {
          // 805: set motion detection response
          if (AvIOCtrlMsgType == 805) {
            // This listener matches on message type only, not channel, so any 805 reply from this
            // camera completes the request; a nonzero result code in the first four bytes becomes
            // -40011.
            timer.cancel();
            int result = int32_t.toInteger(data, 0);
            if (result == RESULT_SUCCESS) {
              sendCallback(fID, fCallback, RESULT_SUCCESS);
            } else {
              sendCallback(fID, fCallback, -40011);
            }
            mCamera.unregisterClientIOTCListener(this);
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
    });
    // 804: set motion detection request
    mCamera.sendIOCtrl(0,
        804,
        AVIOCTRLDEFs.SMsgAVIoctrlSetMotionDetectReq.parseContent(fCH, fSens));
  }
  
  
  
  // Logic
  // Send callback
  private void sendCallback(final int fID, final ErrorsCallback fCallback, final int fErr) {
    // Delivers on a new thread, so the caller, timer thread or listener never blocks on the
    // callback; a null callback is skipped.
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
   * Sensitivity form: passes the channel, error code and sensitivity to getSens on a new thread;
   * every error path passes sensitivity 0.
   */
  private void sendCallback(final int fCH, final MotionDetectCallback fCallback, final int fErr, final int fMode) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        if (fCallback != null) {
          fCallback.getSens(fCH, fErr, fMode);
        }
      }
    }).start();
  }
}
